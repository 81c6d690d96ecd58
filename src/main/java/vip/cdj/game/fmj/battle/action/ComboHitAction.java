/*
 * Runs a monster-type skill against the listed targets as a timed sequence. start shows the Hero
 * attacker's equipment bonuses and takes hp or mp from each target according to the skill's attack
 * and defense power. It also passes any drain back to the attacker, adds the skill's state and
 * queues labels for the drain and for the first three targets. update then moves phase from 0 to
 * 5: the bonus labels, a ten-tick attack pose, the skill effect at three fixed points, the pending
 * labels while the targets react, and a closing state-8 label. draw follows the same phases, and
 * start must run before either.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.List;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.item.Monster;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;

public class ComboHitAction extends SequenceAction{
    private int phase = 0;
    protected Animation firstSprite;
    protected Animation secondSprite;
    protected Animation finalSprite;
    /**
     * Skill animation taken from the skill's species; it is drawn and advanced only in phase 3.
     */
    private Effect effect;
    private int startX;
    private int startY;

    /**
     * Stat change for each target, from -255 to 0. It stays 0 when attack and defense power are
     * both nonzero, because neither branch then runs.
     */
    private int offset;

    Monster skill;



    public ComboHitAction(Actor actor, List actors, Monster skill) {
        super(actor, actors);
        this.skill = skill;
        }



    @Override
    public void start() {
        // The attacker is cast to Hero with no instanceof check, so this action expects a Hero
        // attacker.
        int offA = 0;
        int offD = 0;
        if(((Hero)actor).getEquipments()[0] != null){
            offA += ((Prop)((Hero)actor).getEquipments()[0]).getMaxValue();
            offD +=  ((Prop)((Hero)actor).getEquipments()[0]).getMinValue();
        }
        if(((Hero)actor).getEquipments()[1]!= null) {
            offA += ((Prop)((Hero)actor).getEquipments()[1]).getMaxValue();
            offD +=  ((Prop)((Hero)actor).getEquipments()[1]).getMinValue();
        }

        actor.setHp(actor.getHp()+offA);
        actor.setMp(actor.getMp()+offD);
        //这里显示武器攻击的特效
        firstSprite = new Animation(actor.getX(), actor.getLabelY(), offA, 0);
        secondSprite = new Animation(actor.getX(), actor.getLabelY(), offD, 0);

        startX = actor.getX();
        startY = actor.getY();
        effect = skill.getSpecies();
        // Hp of the first three targets before the hit, so at least one target must be listed. The
        // labels below show hp now minus these values: with a=50 and an hp offset of -10, the
        // label reads -10.
        int a = ((Actor) actors.get(0)).getHp();
        effect.reset();
        effect.setRepeat(2);
        int b = 0;
        int c = 0;

        // A missing second or third target leaves b or c at 0, and its label is skipped below.
        if(actors.size()>1)
            b =   ((Actor) actors.get(1)).getHp();
        if(actors.size()>2)
            c =   ((Actor) actors.get(2)).getHp();
        // Zero attack power means an mp hit sized by defense power; otherwise, zero defense power
        // means an hp hit. When both are 0, the first branch runs with offset 0.
        if (skill.getAttackPower() == 0) {
            // Only the low 8 bits of the size count, so offset stays in -255..0. Defense power 300
            // gives 300 & 255 = 44, an offset of -44; -10 gives -10.
            offset = -(Math.abs(skill.getDefensePower()) & 0x000000ff);
            // Every listed target takes the same offset, including any beyond the third, which get
            // no label.
            for (int i = 0; i < actors.size(); i++)
                ((Actor) actors.get(i)).setMp(((Actor) actors.get(i)).getMp()+offset);
        } else if (skill.getDefensePower() == 0) {
            // A negative attack power (a drain) takes its size: -10 gives an offset of -10.
            offset = -(Math.abs(skill.getAttackPower()) & 0x000000ff);
            for (int i = 0; i < actors.size(); i++)
                ((Actor) actors.get(i)).setHp(((Actor) actors.get(i)).getHp()+offset);
        }

        Hero.battleLog.record(skill.getLogType(), skill.getLogValue());

        // A target immune to the state does not get it.
        for(Actor actor : (List<Actor>) actors) {
            // The skill level serves as the state id here and in the labels below, with the skill
            // kind passed along.
            if (!actor.isImmune(skill.getLevel()))
                actor.addState(skill.getLevel(), skill.getKind());
        }

        // With negative attack power the actor gains what the targets lose. Offset -10 becomes a
        // +10 label and hp +10.
        if (skill.getAttackPower() < 0) {
            // The gain equals one target's loss, not the sum over all targets: three targets each
            // at -10 still give the attacker +10.
            pendingEffects.add(new Animation(startX, actor.getLabelY(), -offset, 0));
            actor.setHp(actor.getHp()-offset);
        }
        // A defense-power drain returns the same amount as mp.
        if (skill.getDefensePower() < 0) {
            pendingEffects.add(new Animation(startX, actor.getLabelY(), -offset, 0));
            actor.setMp(actor.getMp()-offset);
        }

        // A living target gets a level-0 label when the state can't be shown or it is immune.
        if (((Actor) actors.get(0)).isAlive()) {
            if (!((Actor) actors.get(0)).isImmune(skill.getLevel())&&((Actor) actors.get(0)).canShowState())
                pendingEffects.add(new Animation(((Actor) actors.get(0)).getX(), ((Actor) actors.get(0)).getLabelY(), ((Actor) actors.get(0)).getHp()-a, skill.getLevel()));
            else
                pendingEffects.add(new Animation(((Actor) actors.get(0)).getX(), ((Actor) actors.get(0)).getLabelY(), ((Actor) actors.get(0)).getHp()-a, 0));
        }else {
            pendingEffects.add(new Animation(((Actor) actors.get(0)).getX(), ((Actor) actors.get(0)).getLabelY(), ((Actor) actors.get(0)).getHp()-a, 0));
        }
        // The second and third targets repeat the same label choice, using b and c as their
        // earlier hp.
        if(actors.size()>1) {if (((Actor) actors.get(1)).isAlive()) {
            if (!((Actor) actors.get(1)).isImmune(skill.getLevel())&&((Actor) actors.get(1)).canShowState())
                pendingEffects.add(new Animation(((Actor) actors.get(1)).getX(), ((Actor) actors.get(1)).getLabelY(), ((Actor) actors.get(1)).getHp()-b, skill.getLevel()));
            else
                pendingEffects.add(new Animation(((Actor) actors.get(1)).getX(), ((Actor) actors.get(1)).getLabelY(), ((Actor) actors.get(1)).getHp()-b, 0));
        } }
        if(actors.size()>2) {if (((Actor) actors.get(2)).isAlive()) {
            if (!((Actor) actors.get(2)).isImmune(skill.getLevel())&&((Actor) actors.get(2)).canShowState())
                pendingEffects.add(new Animation(((Actor) actors.get(2)).getX(), ((Actor) actors.get(2)).getLabelY(), ((Actor) actors.get(2)).getHp()-c, skill.getLevel()));
            else
                pendingEffects.add(new Animation(((Actor) actors.get(2)).getX(), ((Actor) actors.get(2)).getLabelY(), ((Actor) actors.get(2)).getHp()-c, 0));
        } }




        // attribute 8 costs the actor a quarter of its hp
        if (actor.hasState(8) &&
                actor.getStateRounds(8) >= 0 && !actor.isImmune(8)) {
            // Hp 100 shows -25 and leaves 75. Hp 10 shows -3 and leaves 7 (30/4).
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

            // These three points are fixed screen positions, used whatever the number or place of
            // the targets.
            effect.draw(canvas, 10, 20);
            effect.draw(canvas, 50, 10);
            effect.draw(canvas, 90, 10);

        } else if (phase == 4) {
            drawPendingEffects(canvas);
        } else if (phase == 5) {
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
                // A null label lets the phase pass at once. tick is reset so that phase 2 counts
                // from 0.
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
                        // Frame 6 for ticks 0-3, 7 for ticks 4-6 and 8 for ticks 7-9.
                        actor.getSprite().setFrame(tick*3/10 + 6);
                    } else {
                        // A non-Hero attacker stays 2,2 off its start until phase 3 moves it back.
                        actor.setPosition(startX+2, startY+2);
                    }
                    break;
                }
                phase = 3;
                break;
            case 3:
                // Phase 3 holds while the effect still runs; only after it ends do the attacker
                // and targets react.
                if (effect.update(t)) break;
                phase = 4;
                if (actor instanceof Hero) {
                    ((Hero)actor).resetPose();
                } else {
                    actor.getSprite().moveBy(-2, -2);
                }
                // Targets that can't be interrupted take frame 10. Interruptible ones are shifted
                // 2,2 and shifted back in phase 4.
                if (!isInterruptible()) {
                    for (Actor actor : (List<Actor>) actors) {
                        actor.getSprite().setFrame(10);
                    }
                } else {
                    for (Actor actor : (List<Actor>) actors) {
                        actor.getSprite().moveBy(2, 2);
                    }
                }
                break;
            case 4:
                // Holds until all queued labels, the drain labels included, report done.
                if (updatePendingEffects(t)) break;
                if (isInterruptible()) {
                    for (Actor actor : (List<Actor>) actors) {
                        actor.getSprite().moveBy(-2, -2);
                    }
                } else {
                    // This branch casts every target to Hero.
                    for (Actor actor : (List<Actor>) actors) {
                        ((Hero)actor).resetPose();
                    }
                }
                phase = 5;
                break;
            case 5:
                if (finalSprite != null && finalSprite.update(t)) break;
                // false marks the end of the action; all other paths return true.
                return false;
            default:
                break;
        }
        return true;
    }
}
