/*
 * Runs a monster-type skill from one actor against a single second actor as a timed sequence.
 * start applies the equipment bonuses (for Hero attackers only), the hp or mp hit on the target,
 * any drain back to the attacker, the skill's state and the state-8 hp loss, and prepares every
 * label. update then moves phase from 0 to 6: the bonus labels, a ten-tick attack pose, the skill
 * effect near the target, the target's label while it reacts, the drain label, and then the final
 * label. draw shows the piece for the current phase; a null effect makes phase 3 end at once.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.item.Monster;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;

public class PairHitAction extends BaseEffect {

    private int phase = 0;
    protected Animation firstSprite;
    protected Animation secondSprite;
    /**
     * Drain label for the attacker, null unless attack or defense power is negative. If both are
     * negative, neither offset branch ran, so offset is 0 and the mp label replaces the hp one.
     */
    protected Animation hitSprite;
    protected Animation finalSprite;
    private Effect effect;
    private int startX;
    private int startY;
    /**
     * Where the skill effect is drawn: left of the target's x by an eighth of its sprite width and
     * above its y by half its height. A 64x48 sprite at 100,80 gives 92,56.
     */
    private int effectX;
    private int effectY;
    /**
     * From -255 to 0; it stays 0 when neither power is 0.
     */
    private int offset;

    Monster skill;



    public PairHitAction(Actor actor, Actor secondActor, Monster skill) {
        super(actor, secondActor);
        this.skill = skill;

    }



    @Override
    public void start() {

        if (actor instanceof Hero) {

            int offA = 0;
            int offD = 0;
            if (((Hero) actor).getEquipments()[0] != null) {
                offA += ((Prop) (((Hero) actor).getEquipments()[0])).getMaxValue();
                offD += ((Prop) (((Hero) actor).getEquipments()[0])).getMinValue();
            }
            if (((Hero) actor).getEquipments()[1] != null) {
                offA += ((Prop) (((Hero) actor).getEquipments()[1])).getMaxValue();
                offD += ((Prop) (((Hero) actor).getEquipments()[1])).getMinValue();
            }
            ((Hero) actor).setHp(((Hero) actor).getHp() + offA);
            ((Hero) actor).setMp(((Hero) actor).getMp() + offD);
            //这里显示武器攻击的特效
            firstSprite = new Animation(((Hero) actor).getX(), ((Hero) actor).getLabelY(), offA, 0);
            secondSprite = new Animation(((Hero) actor).getX(), ((Hero) actor).getLabelY(), offD, 0);
        }
        startX = actor.getX();
        startY = actor.getY();
        effect = skill.getSpecies();
        // The rewind is skipped when the skill has no effect; draw and update check for null as
        // well.
        if (effect != null) {
            effect.reset();
            effect.setRepeat(2);
        }
        effectX = secondActor.getX() - secondActor.getSprite().getWidth() / 8;
        effectY = secondActor.getY() - secondActor.getSprite().getHeight() / 2;
        // Zero attack power means an mp hit sized by defense power; otherwise, zero defense power
        // means an hp hit.
        if (skill.getAttackPower() == 0) {
            // Low 8 bits of the size only, so offset is in -255..0.
            offset = -(Math.abs(skill.getDefensePower()) & 0x000000ff);
            secondActor.setMp(secondActor.getMp()+offset);
        } else if (skill.getDefensePower() == 0) {
            offset = -(Math.abs(skill.getAttackPower()) & 0x000000ff);
            secondActor.setHp(secondActor.getHp()+offset);
        }
        // A drain gives the attacker the size of the target's loss: offset -12 shows +12 and adds
        // 12.
        if (skill.getAttackPower() < 0) {
            hitSprite = new Animation(startX, actor.getLabelY(), -offset, 0);
            actor.setHp(actor.getHp()-offset);
        }
        if (skill.getDefensePower() < 0) {
            hitSprite = new Animation(startX, actor.getLabelY(), -offset, 0);
            actor.setMp(actor.getMp()-offset);
        }

        Hero.battleLog.record(skill.getLogType(), skill.getLogValue());

        // The state id is the skill level; immunity blocks only the state, not the stat loss.
        if (!secondActor.isImmune(skill.getLevel()))
            secondActor.addState(skill.getLevel(), skill.getKind());

        // The label's level depends only on canShowState, not on immunity, and the label shows
        // offset whether hp or mp was hit.
        if (secondActor.canShowState())
            currentSprite = new Animation(effectX, secondActor.getLabelY(), offset, skill.getLevel());
        else
            currentSprite = new Animation(effectX, secondActor.getLabelY(), offset, 0);

        // attribute 8 costs the actor a quarter of its hp
        if (actor.hasState(8) &&
                actor.getStateRounds(8) >= 0&& !actor.isImmune(8)) {
            // The same quarter-hp cost applies here: hp 100 shows -25 and leaves 75.
            finalSprite = new Animation(actor.getLabelX(), actor.getLabelY(), actor.getHp()*3/4-actor.getHp(), 0);
            actor.setHp(actor.getHp()*3/4);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (phase == 0) {
            if (firstSprite != null)
                firstSprite.draw(canvas);
        } else if (phase == 1) {
            if (secondSprite != null)
                secondSprite.draw(canvas);
        } else if (phase == 3) {
            if (effect != null)
                effect.draw(canvas, effectX, effectY);
        } else if (phase == 4) {
            currentSprite.draw(canvas);
        } else if (phase == 5) {
            // Phase 5 draws only when there is a drain, and update swaps hitSprite into
            // currentSprite.
            if (hitSprite != null)
                currentSprite.draw(canvas);
        } else if (phase == 6) {
            if (finalSprite != null)
                finalSprite.draw(canvas);
        }
    }



    @Override
    public boolean update(long t) {
        // Runs first on each call; the phases below read the inherited tick and reset it.
        super.update(t);

        switch (phase) {
            case 0:
                if (firstSprite != null) {
                    if (firstSprite.update(t)) break;
                }
                phase = 1;
                tick = 0;
                break;
            case 1:
                if (secondSprite != null) {
                    if (secondSprite.update(t)) break;
                }
                phase = 2;
                tick = 0;
                break;
            case 2:
                if (tick < 10) {
                    if (actor instanceof Hero) {
                        // Frames 6 to 8 over ten ticks: tick*3/10 is 0 for ticks 0-3, 1 for ticks
                        // 4-6 and 2 for ticks 7-9.
                        actor.getSprite().setFrame(tick*3/10 + 6);
                    } else {
                        // A non-Hero attacker stays 2,2 from its start until phase 3 moves it
                        // back.
                        actor.setPosition(startX+2, startY+2);
                    }
                    break;
                }
                phase = 3;
                break;
            case 3:
                if (effect != null) {
                    // With no effect, phase 3 passes straight to the reactions.
                    if (effect.update(t)) break;
                }
                phase = 4;
                if (actor instanceof Hero) {
                    ((Hero)actor).resetPose();
                } else {
                    actor.getSprite().moveBy(-2, -2);
                }

                // A Hero target takes frame 10; any other target is shifted 2,2, and phase 4
                // undoes the shift.
                if (this.secondActor instanceof Hero) {
                    this.secondActor.getSprite().setFrame(10);
                } else {
                    this.secondActor.getSprite().moveBy(2, 2);
                }
                break;

            case 4:
                // Holds while the target's label plays; only then does the target return.
                if (currentSprite.update(t)) break;
                phase = 5;
                if (this.secondActor instanceof Hero) {
                    ((Hero) this.secondActor).resetPose();
                } else {
                    this.secondActor.getSprite().moveBy(-2, -2);
                }
                break;

            case 5:

                if (this.hitSprite != null) {
                    // While there is a drain, currentSprite becomes the drain label. Without one,
                    // currentSprite still holds the target label, which already reported done in
                    // phase 4.
                    currentSprite = hitSprite;
                }

                if (currentSprite.update(t)) break;
                // The Hero target's pose is reset a second time before the final label.
                if (this.secondActor instanceof Hero) {
                    ((Hero) this.secondActor).resetPose();
                }
                phase = 6;
                break;

            case 6:
                if (finalSprite != null && finalSprite.update(t)) break;
                // false ends the action; all other paths return true.
                return false;
            default:
                break;
        }
        return true;
    }
}
