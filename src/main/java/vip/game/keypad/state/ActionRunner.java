/*
 * Runs actions from a shared queue one at a time. update polls an action when none is held and
 * checks it with advanceTask, calls start once, then ticks it until update returns false, when it
 * calls end and polls the next. GameState supplies the caster for interruptible actions.
 */
package vip.game.keypad.state;

import android.graphics.Canvas;

import java.util.Queue;

import vip.cdj.game.fmj.battle.action.Action;
import vip.cdj.game.fmj.battle.action.BaseEffect;
import vip.cdj.game.fmj.battle.action.RetreatSequence;
import vip.cdj.game.fmj.sprite.Caster;

public class ActionRunner {
    private Action current;
    private Queue queue;
    private GameState entities;
    private boolean started = true;

    public ActionRunner(Queue queue, GameState entities) {
        this.queue = queue;
        this.entities = entities;
    }

    private boolean advanceTask() {
        // Polls past inactive actions; an empty queue leaves current null and returns false.
        while (!current.isActive()) {
            current = (Action) queue.poll();
            if (current == null) {
                return false;
            }
        }

        // An incomplete action is blocked if multi-target, passes if not interruptible, and
        // otherwise needs a caster from GameState, which it is given unless it is a
        // RetreatSequence.
        if (!current.isComplete()) {
            if (current.isMultiTarget()) {
                return false;
            }

            if (!current.isInterruptible()) {
                return true;
            }

            Caster caster = entities.getCaster();
            if (caster == null) {
                return false;
            }

            if (!(current instanceof RetreatSequence)) {
                ((BaseEffect) current).setCaster(caster);
            }
        }

        return true;
    }

    public void reset() {
        current = null;
        started = true;
    }

    public void draw(Canvas c) {
        if (current != null) {
            current.draw(c);
        }
    }

    public boolean update(long elapsedTime) {
        if (current == null) {
            current = (Action) queue.poll();
            if (current == null) {
                return false;
            }
            // Started below, after advanceTask has checked it.
            started = true;
        }
        if (started) {
            // On false, started stays true, so the next update checks again.
            if (!advanceTask()) {
                return false;
            }
            current.start();
            started = false;
        }
        // The next action is polled here but started only on the following call.
        if (!current.update(elapsedTime)) {
            current.end();
            current = (Action) queue.poll();
            if (current == null) {
                return false;
            }
            started = true;
        }

        return true;
    }
}
