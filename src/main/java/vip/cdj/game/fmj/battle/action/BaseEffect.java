package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Caster;

/**
 * Base for the actions of one actor on one target. target and secondActor name the same actor;
 * the Animation fields are the numbers the subclasses show over the target (and leadEffect the
 * drain shown over the actor).
 */
public abstract class BaseEffect extends Action {
    protected Actor target;
    protected Actor secondActor;

    protected Animation moveEffect;
    protected Animation leadEffect;
    protected Animation frame;
    protected Animation altFrame;
    protected Animation currentSprite;
    protected Animation bodyEffect;

    public BaseEffect(Actor actor, Actor target) {
        this.actor = actor;
        this.target = target;
        this.secondActor = target;
    }

    /** Retargets the action at a living enemy when its own target has fallen. */
    public void setCaster(Caster caster) {
        target = caster;
        secondActor = caster;
    }

    protected void drawMove(Canvas canvas) {
        if (moveEffect != null) {
            moveEffect.draw(canvas);
        }
    }

    protected boolean updateMove(long elapsed) {
        return moveEffect != null && moveEffect.update(elapsed);
    }

    protected void drawDamage(Canvas canvas) {
        if (leadEffect != null) {
            leadEffect.draw(canvas);
        }
    }

    protected boolean updateDamage(long elapsed) {
        return leadEffect != null && leadEffect.update(elapsed);
    }

    /** True while the target is alive. */
    @Override
    public boolean isComplete() {
        return target != null && target.isAlive();
    }

    @Override
    public boolean isInterruptible() {
        return target instanceof Caster;
    }

    @Override
    public boolean isMultiTarget() {
        return false;
    }

    /** A fallen target is hidden, a living (or revived) one shown. */
    @Override
    public void end() {
        if (target != null) {
            target.setVisible(target.isAlive());
        }
    }
}
