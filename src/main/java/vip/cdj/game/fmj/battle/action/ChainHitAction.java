/*
 * Runs one equipment-driven attack as a timed sequence. start applies every stat change and builds
 * the labels up front, then repeated update calls move phase from 0 to 5 while draw shows what
 * belongs to the current phase. A Hero attacker first shows its two equipment bonuses, then poses
 * for ten ticks. The targets then react while the pending labels play, and a state-8 label ends
 * it. start must run before update or draw, since the sprites and startX/startY are set there;
 * update returns true while running and false once phase 5 is done.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.List;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.item.Equipment;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;

public class ChainHitAction extends SequenceAction {

    /**
     * Step of the sequence, 0 to 5. Only update advances it, and draw picks what to show from it.
     * Phase 2 draws nothing, and phase 3 lasts a single update.
     */
    private int phase = 0;
    /**
     * Labels for the attacker's hp and mp bonus from equipment. They stay null when the attacker
     * is not a Hero, and phases 0 and 1 then pass straight on.
     */
    protected Animation firstSprite;
    protected Animation secondSprite;
    /**
     * Label for the state-8 hp loss; it stays null unless start found that state.
     */
    protected Animation finalSprite;
    /**
     * Where the attacker stood at start. A non-Hero attacker is held 2,2 off this point during
     * phase 2.
     */
    private int startX;
    private int startY;

    /**
     * Hp change for each target, the negated skill flags: flags 5 give -5.
     */
    private int offset;

    Equipment skill;



    public ChainHitAction(Actor actor, List actors, Equipment skill) {
        super(actor, actors);
        this.skill = skill;

    }



    @Override
    public void start() {

        if (actor instanceof Hero) {

            int offA = 0;
            int offD = 0;
            // Slots 0 and 1 are read as Props. Each adds its max value to the hp bonus and its min
            // value to the mp bonus, so slots with max 3 and 2 give offA 5. An empty slot adds
            // nothing.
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
        offset= -skill.getFlags();

        // The state is inflicted unless the target is immune, and a label is added only for
        // living targets that are not.
        for (Actor actor : (List<Actor>) actors) {
            if (!actor.isImmune(skill.getStateId()))
                actor.addState(skill.getStateId(), skill.getKind());
            // This runs before the hp change below, so isAlive sees each target as it was before
            // this hit. The label shows offset, not a difference in hp.
            if(actor.isAlive()&&!actor.isImmune(skill.getStateId())) {
                pendingEffects.add(
                        new Animation(actor.getX(), actor.getLabelY(), offset, skill.getStateId()));
            }
        }
        // Every listed target takes offset, immune or not; immunity only blocks the state.
        for(int i=0;i<actors.size();i++)
            ((Actor) actors.get(i)).setHp(((Actor) actors.get(i)).getHp()+offset);

        Hero.battleLog.record(skill.getLogType(), skill.getLogValue());


        // attribute 8 costs the actor a quarter of its hp
        if (actor.hasState(8) &&
                actor.getStateRounds(8) >= 0&& !actor.isImmune(8)) {
            // Hp 10 shows -3 and leaves 7 (30/4).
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
                // Reached at once when firstSprite is null. tick is reset so that phase 2 counts
                // its ten ticks from 0.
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
                        // tick*3/10+6 steps through frames 6 to 8: ticks 0-3 give 6, ticks 4-6
                        // give 7 and ticks 7-9 give 8.
                        actor.getSprite().setFrame(tick*3/10 + 6);
                    } else {
                        actor.setPosition(startX+2, startY+2);
                    }
                    break;
                }
                phase = 3;
                break;
            case 3:
                // The attacker returns to rest first, then the targets react before the labels
                // play.
                phase = 4;
                if (actor instanceof Hero) {
                    ((Hero)actor).resetPose();
                } else {
                    actor.getSprite().moveBy(-2, -2);
                }
                // Targets that can't be interrupted switch to frame 10. The others are shifted
                // 2,2, and phase 4 shifts them back.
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
                // Holds until the pending labels report done.
                if (updatePendingEffects(t)) break;
                if (isInterruptible()) {
                    for (Actor actor : (List<Actor>) actors) {
                        actor.getSprite().moveBy(-2, -2);
                    }
                } else {
                    for (Actor actor : (List<Actor>) actors) {
                        ((Hero)actor).resetPose();
                    }
                }
                phase = 5;
                break;
            case 5:
                if (finalSprite != null && finalSprite.update(t)) break;
                // Returning false ends the action; every other path returns true.
                return false;
            default:
                break;
        }
        return true;
    }


}
