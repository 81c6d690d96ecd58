/*
 * Plays one melee hit as a seven-state animation, with update() called once per frame. start()
 * must run first. It adds the hero caster's equipment bonus to its hp and mp, takes the config's
 * flags off the target's hp, logs the hit, and gives the target the config's state unless the
 * target is immune. It may also cost the caster a quarter of its hp. update() then steps through
 * the bonus numbers, a ten-tick wind-up, a one-update hit pose, the damage number and the optional
 * trail, and returns false only at the end; draw() shows the animation for the current state.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;
import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.item.Equipment;
import vip.cdj.game.fmj.item.Prop;

/**
 * 近战攻击的序列
 *
 */
public class HitEffectSequence extends BaseEffect {
    protected Animation horizontalFrame;
    protected Animation verticalFrame;
    protected Animation replaceFrame;//替换的帧动画
    protected Animation trailFrame;//离开状态的帧动画
    /**
     * Supplies the damage through getFlags, the state with its duration, and the type and index
     * written to the battle log.
     */
    Equipment config;

    private int startX;//攻击人发起时的x
    private int startY;//攻击人发起时的y
    private int centerX;//目标帧动画的位置信息
    private int baseY;//目标帧动画的位置信息
    /**
     * Signed hp change applied to the target in start() and shown by frame; it is always the
     * negated flags.
     */
    private int offsetX;

    /**
     * Runs from 0 to 6 in order, and each case in update() only moves it forward by one.
     */
    private int state = 0;//当前状态

    public HitEffectSequence(Actor source, Actor target, Equipment config) {
        super(source, target);
        this.config = config;
    }

    @Override
    public void start() {
        // Non-hero actors get no bonus, so horizontalFrame and verticalFrame stay null and states
        // 0 and 1 each end on their first update.
        if (actor instanceof Hero) {
            int suit_x = 0;
            int suit_y = 0;
            // Equipment slots 0 and 1 must each be null or a Prop. Their max values add up to the
            // hp bonus and their min values to the mp bonus.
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

            // These two number animations show the hp bonus and the mp bonus at the caster's
            // position in states 0 and 1.
            horizontalFrame = new Animation(((Hero) actor).getX(), ((Hero) actor).getBaseY(), suit_x, 0);
            verticalFrame = new Animation(((Hero) actor).getX(), ((Hero) actor).getBaseY(), suit_y, 0);
        }

        startX = actor.getX();
        startY = actor.getY();
        centerX = target.getX() - target.getSprite().getWidth() / 8;//目标帧动画的位置信息
        baseY = target.getY() - target.getSprite().getHeight() / 2;//目标帧动画的位置信息
        // The target loses hp by the config flags; for example, flags 4 takes 4 hp.
        offsetX = -config.getFlags();
        target.setHp(target.getHp() + offsetX);
        Hero.battleLog.record(config.getType(), config.getIndex());
        // An immune target gets no state, and its hit animation gets 0 instead of the state id.
        if (!target.isImmune(config.getStateId())) {
            //攻击赋予状态
            target.addState(config.getStateId(), config.getDuration());
            frame = new Animation(centerX, target.getBaseY(), offsetX, config.getStateId());
        } else {
            frame = new Animation(centerX, target.getBaseY(), offsetX, 0);
        }
        //反弹
        if (actor.hasState(8) && actor.getStateRounds(8) >= 0 && !actor.isImmune(8)) {
            // The shown change is computed before hp is cut. With integer division, hp 10 becomes
            // 7 and the animation gets -3.
            trailFrame = new Animation(actor.getBaseX(), actor.getBaseY(), actor.getHp() * 3 / 4 - actor.getHp(), 0);
            actor.setHp((actor.getHp() * 3 / 4));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // States 2 and 5 have no branch, so they draw nothing from this method.
        if (state == 0) {
            if (horizontalFrame != null) {
                horizontalFrame.draw(canvas);
            }
        } else if (state == 1) {
            if (verticalFrame != null) {
                verticalFrame.draw(canvas);
            }
        } else if (state == 3) {
            //攻击的抖动显示
        } else if (state == 4) {
            frame.draw(canvas);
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
                // A missing or finished bonus animation moves on at once. tick is cleared so that
                // the wait in state 2 starts from 0.
                if (horizontalFrame != null &&
                        horizontalFrame.update(elapsedTime)) {
                    break;
                } else {
                    //起始水平的移动完毕切换到下一个状态
                    state = 1;
                    tick = 0;//计时清零
                }
                break;
            case 1:
                if (verticalFrame != null &&
                        verticalFrame.update(elapsedTime)) {
                    break;
                } else {
                    //起始垂直的移动完毕切换到下一个状态
                    state = 2;
                    tick = 0;//计时清零
                }
                break;
            case 2:
                // tick is inherited from BaseEffect and nothing in this class increases it, so the
                // length of the wait depends on the base update.
                if (tick < 10) {//等待10帧
                    if (actor instanceof Hero) {
                        // For a hero, tick 0–3 shows frame 6, tick 4–6 frame 7, and tick 7–9 frame
                        // 8.
                        actor.getSprite().setFrame(6 + tick * 3 / 10);
                    } else {
                        // A non-hero is held at startX+2, startY+2, and state 3 pairs this with a
                        // -2,-2 shift.
                        actor.moveTo(startX + 2, startY + 2);
                    }
                    break;
                } else {
                    state = 3;//等待结束，开始进入下一个状态
                }
                break;
            case 3:
                // State 3 lasts a single update: it resets the caster and puts the target into its
                // hit look.
                state = 4;
                if (actor instanceof Hero) {
                    ((Hero) actor).resetPose();
                } else {
                    actor.getSprite().shift(-2, -2);
                }
                //如果受击的是英雄，改变受击的状态
                if (target instanceof Hero) {
                    target.getSprite().setFrame(10);
                } else {
                    // The 2,2 shift on a non-hero target is reversed when the damage number
                    // finishes in state 4.
                    target.getSprite().shift(2, 2);
                }
                break;
            case 4:
                if (!frame.update(elapsedTime)) {
                    state = 5;
                    if (target instanceof Hero) {
                        ((Hero) target).resetPose();
                    } else {
                        target.getSprite().shift(-2, -2);//复位敌人的露出
                    }
                }
                break;
            case 5:
                // When a replacement animation is set, it takes over frame before frame is played
                // again in this state.
                if (replaceFrame != null) {
                    frame = replaceFrame;
                }
                if (!frame.update(elapsedTime)) {
                    state = 6;
                }
                break;
            case 6:
                if (trailFrame != null && trailFrame.update(elapsedTime)) {
                    break;
                }
                // The only false return, reached once the trail has finished or was never created;
                // it ends the sequence.
                return false;
        }
        return true;
    }
}
