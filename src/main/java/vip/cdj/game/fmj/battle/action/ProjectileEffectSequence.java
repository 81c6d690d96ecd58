/*
 * Plays one item or skill used on a group of targets. A field initializer captures the first
 * target's hp and mp, and start() captures the second's and third's. start() then applies the
 * handler and calls addEffectFor, which turns each captured value into hp and mp change animations
 * in the inherited pendingEffects and queuedEffects lists. Only the first three targets get
 * numbers. update() is called once per frame and walks states 0 to 5 (caster bonus numbers, a
 * ten-tick wind-up, all hp numbers, all mp numbers, then the trail) and returns false only at the
 * end.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.List;

import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;
import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.PercentRestorer;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.item.Restorer;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Effect;

/**
 * Group version of the attack sequence. The handler is applied to every target in start(), then
 * per-target hp and mp animations play in states 3 and 4.
 */
public class ProjectileEffectSequence extends GroupAction {
    protected Animation startFrame;
    protected Animation secondFrame;
    protected Animation trailFrame;
    MapObject handler;
    Effect spriteAnimation;

    private int startX;
    private int startY;
    /**
     * Runs from 0 to 5 in order, one step fewer than the single-target sequences, because the
     * wind-up also resets the caster.
     */
    private int state = 0;

    /**
     * Field initializers run after the super constructor. So actors is already filled, and the
     * first target's hp and mp are captured before start() applies the handler.
     */
    int firstX = ((Actor) actors.get(0)).getHp(), firstY = ((Actor) actors.get(0)).getMp(), secondX = 0, secondY = 0, thirdX = 0, thirdY = 0;

    public ProjectileEffectSequence(Actor source, List targets, MapObject handler) {
        super(source, targets);
        this.handler = handler;
    }

    /**
     * Only delegates to GroupAction.
     */
    @Override
    public int getDepth() {
        return super.getDepth();
    }

    @Override
    public void start() {

        // Only a hero caster gets the bonus number animations; for any other caster, states 0 and
        // 1 end on their first update.
        if (actor instanceof Hero) {
            int suit_x = 0;
            int suit_y = 0;
            if (((Hero) actor).getEquipment()[0] != null) {
                suit_x += ((Prop) ((Hero) actor).getEquipment()[0]).getMaxValue();
                suit_y += ((Prop) ((Hero) actor).getEquipment()[0]).getMinValue();
            }
            if (((Hero) actor).getEquipment()[1] != null) {
                suit_x += ((Prop) ((Hero) actor).getEquipment()[1]).getMaxValue();
                suit_y += ((Prop) ((Hero) actor).getEquipment()[1]).getMinValue();
            }
            ((Hero) actor).setHp(((Hero) actor).getHp() + suit_x);
            ((Hero) actor).setMp(((Hero) actor).getMp() + suit_y);

            startFrame = new Animation(((Hero) actor).getX(), ((Hero) actor).getBaseY(), suit_x, 0);
            secondFrame = new Animation(((Hero) actor).getX(), ((Hero) actor).getBaseY(), suit_y, 0);
        }

        startX = actor.getX();
        startY = actor.getY();

        // The second and third targets' hp and mp are taken before the handler is applied, so
        // addEffectFor can measure how far it changed them.
        if (actors.size() > 1) {
            secondX = ((Actor) actors.get(1)).getHp();
            secondY = ((Actor) actors.get(1)).getMp();
        }
        if (actors.size() > 2) {
            thirdX = ((Actor) actors.get(2)).getHp();
            thirdY = ((Actor) actors.get(2)).getMp();
        }

        // Every target is cast to Hero, so the list must hold heroes; dead targets are skipped
        // here.
        if (handler instanceof Restorer) {
            for (int i = 0; i < actors.size(); i++) {
                if (((Hero) actors.get(i)).isAlive())
                    ((Restorer) handler).apply((Hero) actors.get(i));
            }
        } else if (handler instanceof PercentRestorer) {
            // Unlike the Restorer branch, this applies the handler to each target, whether alive
            // or not.
            for (int i = 0; i < actors.size(); i++) {
                ((PercentRestorer) handler).apply((Hero) actors.get(i));
            }
        }

        // Built from the same AnimationFactory arguments as the single-target default and started
        // with a repeat of 2.
        spriteAnimation = (Effect) AnimationFactory.create(5, 2, 1);
        spriteAnimation.start();
        spriteAnimation.setRepeat(2);

        // Dead targets get no number animations, so both lists can hold fewer entries than there
        // are targets; any other handler type adds no entries at all.
        if (handler instanceof Restorer) {
            if (((Actor) actors.get(0)).isAlive())
                addEffectFor(0);

            if (actors.size() > 1) {
                if (((Actor) actors.get(1)).isAlive())
                    addEffectFor(1);
            }
            if (actors.size() > 2) {
                if (((Actor) actors.get(2)).isAlive())
                    addEffectFor(2);
            }
        } else if (handler instanceof PercentRestorer) {
            // With a PercentRestorer, each of the first three targets gets numbers, dead or alive.
            addEffectFor(0);
            if (actors.size() > 1)
                addEffectFor(1);
            if (actors.size() > 2)
                addEffectFor(2);
        }

        // Example: hp 100 becomes 75 and the trail animation gets -25.
        if (actor.hasState(8) && actor.getStateRounds(8) >= 0 && !actor.isImmune(8)) {
            trailFrame = new Animation(actor.getBaseX(), actor.getBaseY(), actor.getHp() * 3 / 4 - actor.getHp(), 0);
            actor.setHp((actor.getHp() * 3 / 4));
        }
    }

    /**
     * pendingEffects gets the hp change since it was captured, and queuedEffects gets the
     * mp change. For example, hp moving from 40 to 52 gives 12. Indexes other than 0, 1 and 2 add
     * nothing.
     */
    public void addEffectFor(int index) {
        switch (index) {
            case 0:
                // Each case reads the target after the handler ran and subtracts the value
                // captured before it. Calling this before start() has captured index 1 or 2 would
                // measure against 0.
                pendingEffects.add(new Animation(((Actor) actors.get(0)).getX(), ((Actor) actors.get(0)).getBaseY(), ((Actor) actors.get(0)).getHp() - firstX, 0));
                queuedEffects.add(new Animation(((Actor) actors.get(0)).getX(), ((Actor) actors.get(0)).getBaseY(), ((Actor) actors.get(0)).getMp() - firstY, 0));
                break;
            case 1:
                pendingEffects.add(new Animation(((Actor) actors.get(1)).getX(), ((Actor) actors.get(1)).getBaseY(), ((Actor) actors.get(1)).getHp() - secondX, 0));
                queuedEffects.add(new Animation(((Actor) actors.get(1)).getX(), ((Actor) actors.get(1)).getBaseY(), ((Actor) actors.get(1)).getMp() - secondY, 0));
                break;
            case 2:
                pendingEffects.add(new Animation(((Actor) actors.get(2)).getX(), ((Actor) actors.get(2)).getBaseY(), ((Actor) actors.get(2)).getHp() - thirdX, 0));
                queuedEffects.add(new Animation(((Actor) actors.get(2)).getX(), ((Actor) actors.get(2)).getBaseY(), ((Actor) actors.get(2)).getMp() - thirdY, 0));
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (state == 0) {
            if (startFrame != null) {
                startFrame.draw(canvas);
            }
        } else if (state == 1) {
            if (secondFrame != null) {
                secondFrame.draw(canvas);
            }
        } else if (state == 3) {
            // The hp numbers of all listed targets are drawn together during state 3, and their mp
            // numbers during state 4.
            drawPendingEffects(canvas);
        } else if (state == 4) {
            drawQueuedEffects(canvas);
        } else if (state == 5) {
            if (trailFrame != null) {
                trailFrame.draw(canvas);
            }
        }
    }

    @Override
    public boolean update(long elapsedTime) {
        super.update(elapsedTime);
        switch (state) {
            case 0:
                if (startFrame != null &&
                        startFrame.update(elapsedTime)) {
                    break;
                } else {
                    state = 1;
                    tick = 0;
                }
                break;
            case 1:
                if (secondFrame != null &&
                        secondFrame.update(elapsedTime)) {
                    break;
                } else {
                    state = 2;
                    tick = 0;
                }
                break;
            case 2:
                if (tick < 10) {
                    if (actor instanceof Hero) {
                        // A hero's pose steps from frame 6 to frame 8 as tick climbs to 9.
                        actor.getSprite().setFrame(6 + tick * 3 / 10);
                    } else {
                        actor.moveTo(startX + 2, startY + 2);
                    }
                    break;
                } else {
                    // The wind-up ends by resetting the caster here; a non-hero is moved straight
                    // back to its start position rather than shifted.
                    state = 3;
                    if (actor instanceof Hero) {
                        ((Hero) actor).resetPose();
                    } else {
                        actor.moveTo(startX, startY);
                    }
                }
                break;
            case 3:
                // Stays in state 3 while updatePendingEffects reports work left; both branches
                // break, so update() goes on to return true.
                if (!updatePendingEffects(elapsedTime)) {
                    state = 4;
                    break;
                } else {
                    break;
                }
            case 4:
                if (!updateQueuedEffects(elapsedTime)) {
                    // After the mp numbers, the trail plays in state 5.
                    state = 5;
                }
                break;
            case 5:
                if (trailFrame != null && trailFrame.update(elapsedTime)) {
                    break;
                }
                // The only false return, ending the sequence once the trail has finished or was
                // never made.
                return false;
        }
        return true;
    }
}
