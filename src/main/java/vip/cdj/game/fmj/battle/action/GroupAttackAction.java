/*
 * Runs one actor's skill against a list of targets as a frame-driven sequence. start() applies
 * equipment bonuses, the skill on each living target and the state-8 hp loss, and queues hp-change
 * animations. update() then walks states 0 to 5 and draw() renders the matching one. The states
 * are: equipment hp, equipment mp, a ten-tick wind-up, the skill effect, the queued hp changes,
 * and the death effect, after which update() returns false.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.List;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.skill.AreaSkill;
import vip.cdj.game.fmj.skill.ChainSkill;
import vip.cdj.game.fmj.skill.Skill;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;

public class GroupAttackAction extends GroupAction {


	/**
	 * the effect that to show before action.
	 */	
	protected Animation startEffect;
	
	/**
	 * the effect that to show after action. 
	 */	
	protected Animation endEffect;
	
	/**
	 * the effect that to show die effect. 
	 */	
	protected Animation deathEffect;
	
	/**
	 * Set from the actor's own position in start(); during the wind-up, a non-hero actor is held 2
	 * pixels right and down of it.
	 */
	int targetX;
	int targetY;
	private int state = 0;
	
	Effect effect;
	Skill skill;
	public GroupAttackAction(Actor actor, List actors, Skill skill) {
		super(actor, actors);
		this.skill = skill;
	}
	
	@Override
	public void start() {
		if (actor instanceof Hero) {
            int hpBonus = 0;
            int mpBonus = 0;
    		if (((Hero)actor).getEquipments()[0] != null) {
    			hpBonus += ((Prop)((Hero)actor).getEquipments()[0]).getMaxValue();
    			mpBonus += ((Prop)((Hero)actor).getEquipments()[0]).getMinValue();
    		}
    		if (((Hero)actor).getEquipments()[1] != null) {
    			hpBonus += ((Prop)((Hero)actor).getEquipments()[1]).getMaxValue();
    			mpBonus += ((Prop)((Hero)actor).getEquipments()[1]).getMinValue();
    		}
    		((Hero)actor).setHp(((Hero)actor).getHp() + hpBonus);
    		((Hero)actor).setMp(((Hero)actor).getMp() + mpBonus);
    		startEffect = new Animation(((Hero)actor).getX(), ((Hero)actor).getLabelY(), hpBonus, 0);
    		endEffect = new Animation(((Hero)actor).getX(), ((Hero)actor).getLabelY(), mpBonus, 0);
    	}
    	this.targetX = actor.getX();
    	this.targetY = actor.getY();
    	// The skill must supply an effect here; it repeats twice and plays in state 3.
    	this.effect = skill.getEffect();    	
    	effect.start();
    	effect.setRepeat(2);
    	// Hp is read before the skill applies, for at most the first three targets; the list must
    	// hold at least one actor.
    	int oldHp1 = ((Actor)actors.get(0)).getHp();
    	int oldHp2 = 0;
    	int oldHp3 = 0;
    	if (actors.size() > 1) {
    		oldHp2 = ((Actor)actors.get(1)).getHp();
    	}
    	if (actors.size() > 2) {
    		oldHp3 = ((Actor)actors.get(2)).getHp();
    	}
    	
    	// For a ChainSkill, shift ends as getValue() after the last living target, and each queued
    	// animation receives that value; AreaSkill leaves it at 0.
    	int shift = 0;
    	if (skill instanceof AreaSkill) {
    		for (int i = 0; i < actors.size(); i++) {
    			if (((Actor)actors.get(i)).isAlive()) {
    				((AreaSkill)skill).apply(actor, (Actor)actors.get(i));
    			}
    		}
    	} else if (skill instanceof ChainSkill)  {
    		for (int i = 0; i < actors.size(); i++) {
    			if (((Actor)actors.get(i)).isAlive()) {
    				((ChainSkill)skill).apply(actor, (Actor)actors.get(i));
    				shift = ((ChainSkill)skill).getValue();
    			}
    		}
    	}
    	// Only the first three living targets get an animation, showing hp after the skill minus
    	// hp before, so 200 to 150 shows -50. Any later targets are still hit but get no
    	// animation.
    	if (((Actor)actors.get(0)).isAlive()) {
            pendingEffects.add(new Animation(((Actor)actors.get(0)).getX(), ((Actor)actors.get(0)).getLabelY(), ((Actor)actors.get(0)).getHp() - oldHp1, shift));
    	}
    	if (actors.size() > 1) {
        	if (((Actor)actors.get(1)).isAlive()) {
                pendingEffects.add(new Animation(((Actor)actors.get(1)).getX(), ((Actor)actors.get(1)).getLabelY(), ((Actor)actors.get(1)).getHp() - oldHp2, shift));
        	}
    	}
    	if (actors.size() > 2) {
    		if (((Actor)actors.get(2)).isAlive()) {
    	           pendingEffects.add(new Animation(((Actor)actors.get(2)).getX(), ((Actor)actors.get(2)).getLabelY(), ((Actor)actors.get(2)).getHp() - oldHp3, shift));
    		}
    	}

		// The same quarter-hp loss as in AttackAction: 100 hp becomes 75 and deathEffect shows
		// -25.
		if (actor.hasState(8) &&
				actor.getStateRounds(8) >= 0 && 
				!actor.isImmune(8)) {
    		deathEffect = new Animation(actor.getLabelX(), actor.getLabelY(), actor.getHp() * 3 / 4 - actor.getHp(), 0 );
    		actor.setHp(actor.getHp() * 3 / 4);
		}
	}
	
	 @Override
	 public void draw(Canvas g) {
	    	if (state == 0) {
	    		if (startEffect != null) {
	    			startEffect.draw(g);
	    		}
	    	} else if (state == 1) {
	    		if (endEffect != null) {
	    			endEffect.draw(g);
	    		}
	    	} else if (state == 3) {
	    		// The effect is drawn at fixed screen points rather than at the targets: one point
	    		// for area skills and three for chain skills.
	    		effect.draw(g, 58, 50);
        		if (skill instanceof ChainSkill) {
		    		effect.draw(g, 90, 50);
		    		effect.draw(g, 110, 40);
        		}
	    	} else if (state == 4) {
	    		drawPendingEffects(g);
	    	} else if (state == 5) {
	            if (deathEffect != null) {
	    		    deathEffect.draw(g);
	            }
	    	}
	    }

	    @Override
	    public boolean update(long elapsedTime) {
	    	super.update(elapsedTime);
	    	switch (state) {
	    	case 0:
	    		if (startEffect == null || !startEffect.update(elapsedTime)) {
	        		state = 1;
	        		tick = 0;
	    		}
	    		break;
	    	case 1:
	    		if (endEffect == null || !endEffect.update(elapsedTime)) {
	                state = 2;
	        		tick = 0;
	    		}
	    		break;
	    	case 2:
	    		// A hero's frame is 6 + tick*3/10, giving frames 6 to 8 over the ten ticks.
	    		if (tick < 10) {
	    			if (actor instanceof Hero) {
	    				actor.getGauge().setFrame(6 + tick * 3 / 10);
	    			} else {
	    				actor.setPosition(targetX + 2, targetY + 2);
	    			}
	    		} else {
	    			state = 3;
	    		}
	    		break;
	    	case 3:
	    		if(!effect.update(elapsedTime)){
	    			state = 4;
	    			if(actor instanceof Hero){
	    				((Hero)actor).resetPose();
	    			}
	    			else{
				    	actor.getGauge().shift(-2, -2);
	    			}
	    		}
	    		break;
	    	case 4:
	    		// The inherited updatePendingEffects plays the animations queued in start().
	    		if (!updatePendingEffects(elapsedTime)) {
	    			state = 5;
	    		}
	    		break;
	    	case 5:
	    		// Ends the action when there is no death effect or once the death effect has
	    		// finished.
	    		if (deathEffect == null || !deathEffect.update(elapsedTime))
	    			return false;
	    	}
	        return true;
	    }


	@Override
	public int getDepth() {
		return super.getDepth();
	}
}
