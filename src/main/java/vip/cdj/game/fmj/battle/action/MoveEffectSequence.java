/*
 * Plays one item or skill use on a single target as a seven-state animation. start() must run
 * before update() and draw(). It adds the hero caster's equipment bonus to its hp and mp, applies
 * the handler to the target and measures what changed, and builds the cast effect and the two
 * number animations. It may also cost the caster a quarter of its hp. update() is called once per
 * frame and returns false only after the last state; states 0 and 1 show the caster's bonus, state
 * 2 is a ten-tick wind-up, and state 6 plays the trail.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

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
 * Single-target version. The handler is applied in start(), and the hp and mp changes it makes to
 * the target are replayed in states 4 and 5, after the cast animation in state 3.
 */
public class MoveEffectSequence extends BaseEffect {
    protected Animation startFrame;
    protected Animation secondFrame;
    protected Animation trailFrame;
    /**
     * Chooses what start() does. A Restorer supplies its own effect and changes hp and mp, a
     * PercentRestorer changes only hp, and any other handler changes nothing and gets the default
     * effect.
     */
    MapObject handler;
    /**
     * Cast effect set in start() and stepped in state 3 until it reports that it is done.
     */
    Effect animation;
    int startX, startY, centerX, centerY;

    private int state = 0;

    public MoveEffectSequence(Actor source, Actor target, MapObject handler) {
        super(source, target);
        this.handler = handler;
    }

    @Override
    public void start() {

        // Only a hero caster gets the bonus. For other casters, startFrame and secondFrame stay
        // null and states 0 and 1 end on their first update.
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

        int totalX = 0;
        int totalY = 0;
        // Both restorer branches cast target to Hero, so a non-hero target with such a handler
        // fails with a ClassCastException.
        if (handler instanceof Restorer) {
            animation = ((Restorer) handler).getEffect();

            // Hp and mp are recorded before apply, so totalX and totalY hold only what the
            // restorer changed. For example, mp moving from 80 to 70 gives -10.
            int lastX = target.getHp();
            int lastY = target.getMp();

            ((Restorer) handler).apply((Hero) target);

            totalX = target.getHp() - lastX;
            totalY = target.getMp() - lastY;
        } else if (handler instanceof PercentRestorer) {
            // Only hp is tracked here, so totalY stays 0 and altFrame animates no change.
            animation = (Effect) AnimationFactory.create(5, 2, 1);

            int lastX = target.getHp();

            ((PercentRestorer) handler).apply((Hero) target);

            totalX = target.getHp() - lastX;
        } else {
            // Other handlers leave totalX and totalY at 0, so both number animations show 0.
            animation = (Effect) AnimationFactory.create(5, 2, 1);
        }

        // Started here with a repeat of 2, so it is already running when state 3 first updates it.
        animation.start();
        animation.setRepeat(2);
        centerX = target.getX() - target.getSprite().getWidth() / 2;
        centerY = target.getY() - target.getSprite().getHeight() / 2;

        // Both numbers appear at the target's x and base y; frame and altFrame are inherited from
        // BaseEffect.
        frame = new Animation(target.getX(), target.getBaseY(), totalX, 0);
        altFrame = new Animation(target.getX(), target.getBaseY(), totalY, 0);

        // Same trail rule as the other sequences: hp 100 becomes 75 and the trail gets -25.
        if (actor.hasState(8) && actor.getStateRounds(8) >= 0 && !actor.isImmune(8)) {
            trailFrame = new Animation(actor.getBaseX(), actor.getBaseY(), actor.getHp() * 3 / 4 - actor.getHp(), 0);
            actor.setHp((actor.getHp() * 3 / 4));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // States 2 and 3 have no branch, so this method does not draw the cast effect itself.
        if (state == 0) {
            if (startFrame != null) {
                startFrame.draw(canvas);
            }
        } else if (state == 1) {
            if (secondFrame != null) {
                secondFrame.draw(canvas);
            }
        } else if (state == 4) {
            frame.draw(canvas);
        } else if (state == 5) {
            altFrame.draw(canvas);
        } else if (state == 6) {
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
                        // A hero's pose steps from frame 6 to frame 8 as tick climbs to 9, and it
                        // is reset only when the cast effect ends.
                        actor.getSprite().setFrame(6 + tick * 3 / 10);
                    } else {
                        // A non-hero is held at startX+2, startY+2, and the -2,-2 shift in state 3
                        // pairs with it.
                        actor.moveTo(startX + 2, startY + 2);
                    }
                    break;
                } else {
                    state = 3;
                }
                break;
            case 3:
                // The caster keeps its wind-up pose for the whole cast effect and is reset when
                // the effect ends.
                if (!animation.update(elapsedTime)) {
                    state = 4;
                    //施法停止
                    if (actor instanceof Hero) {
                        ((Hero) actor).resetPose();
                    } else {
                        actor.getSprite().shift(-2, -2);//复位敌人的露出
                    }
                }
                break;
            case 4:
                if (!frame.update(elapsedTime)) {
                    state = 5;
                }
                break;
            case 5:
                if (!altFrame.update(elapsedTime)) {
                    state = 6;
                }
                break;
            case 6:
                if (trailFrame != null && trailFrame.update(elapsedTime)) {
                    break;
                }
                // Ends the sequence once the trail is done or absent; the trail exists only if
                // start() found state 8 on the caster.
                return false;
        }
        return true;
    }
}
