/*
 * Plays a skill against a list of targets in six phases: HP and MP equipment bonus readouts, the
 * caster's wind-up, the skill effect, one damage number per target, and then an optional
 * self-damage number. start() applies the bonuses and the skill at once and fills the inherited
 * pendingEffects. update() advances the phase field that draw() also reads, and phase 4 lasts
 * until updatePendingEffects reports that every number has finished.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.List;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.skill.AreaSkill;
import vip.cdj.game.fmj.skill.ChainSkill;
import vip.cdj.game.fmj.skill.Skill;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;

public class StrikeAction extends BatchAction {
	private int phase = 0;
	Skill skill;
	Effect animator;
	protected Animation leftEffect;
    protected Animation rightEffect;
    protected Animation tailEffect;
	int startX;
	int startY;

	public StrikeAction(Actor caster, List actors, Skill skill) {
		super(caster, actors);
		this.skill = skill;
	}

	@Override
	public void start() {
		if (actor instanceof Hero) {
			int hpBonus = 0, mpBonus = 0;
			if (((Hero) actor).getEquipments()[0] != null) {
				hpBonus += ((Prop) ((Hero) actor).getEquipments()[0]).getMaxValue();
				mpBonus += ((Prop) ((Hero) actor).getEquipments()[0]).getMinValue();
			}
			if (((Hero) actor).getEquipments()[1] != null) {
				hpBonus += ((Prop) ((Hero) actor).getEquipments()[1]).getMaxValue();
				mpBonus += ((Prop) ((Hero) actor).getEquipments()[1]).getMinValue();
			}
			 ((Hero) actor).setHp( ((Hero) actor).getHp() + hpBonus);
			 ((Hero) actor).setMp( ((Hero) actor).getMp() + mpBonus);
			leftEffect = new Animation( ((Hero) actor).getX(), ((Hero) actor)
					.getTop(), hpBonus, 0);
			rightEffect = new Animation( ((Hero) actor).getX(), ((Hero) actor)
					.getTop(), mpBonus, 0);
		}
		startX = actor.getX();
		startY = actor.getY();

		animator = skill.getEffect();
		animator.reset();
		animator.setRepeat(2);

		// HP of the first three targets before the skill, so each readout can show its change; the
		// list must hold at least one target. Targets past the third still take the skill but get
		// no number.
		int x1 = ((Actor) actors.get(0)).getHp();
		int x2 = 0, x3 = 0;
		if (actors.size() > 1) {
			x2 = ((Actor) actors.get(1)).getHp();
		}
		if (actors.size() > 2) {
			x3 = ((Actor) actors.get(2)).getHp();
		}

		int validActor = 0;
		if (skill instanceof AreaSkill) {
			// Only living targets are hit; dead ones keep their HP.
			for (int i = 0; i < actors.size(); i++) {
				if (((Actor) actors.get(i)).isAlive()) {
					((AreaSkill) skill).apply(actor, (Actor) actors.get(i));
				}
			}
		} else if (skill instanceof ChainSkill) {
			for (int i = 0; i < actors.size(); i++) {
				if (((Actor) actors.get(i)).isAlive()) {
					((ChainSkill) skill).apply(actor, (Actor) actors.get(i));
					// Overwritten on each hit, so every readout carries the value from the last
					// living target hit.
					validActor = ((ChainSkill) skill).getValue();
				}
			}
		}

		// Readouts are added only for targets still alive after the skill, so a target killed by
		// it shows no number.
		if (((Actor) actors.get(0)).isAlive()) {
			pendingEffects.add(new Animation(((Actor) actors.get(0)).getX(),
					((Actor) actors.get(0)).getTop(), ((Actor) actors.get(0)).getHp()
							- x1, validActor));
		}
		if (actors.size() > 1) {
			if (((Actor) actors.get(1)).isAlive()) {
				pendingEffects.add(new Animation(((Actor) actors.get(1)).getX(),
						((Actor) actors.get(1)).getTop(), ((Actor) actors.get(1))
								.getHp() - x2, validActor));
			}
		}
		if (actors.size() > 2) {
			if (((Actor) actors.get(2)).isAlive()) {
				pendingEffects.add(new Animation(((Actor) actors.get(2)).getX(),
						((Actor) actors.get(2)).getTop(), ((Actor) actors.get(2))
								.getHp() - x3, validActor));
			}
		}

		// State 8, unless resisted, takes a quarter of the caster's HP: 100 becomes 75 and the
		// readout shows -25.
		if (actor.hasState(8) && actor.getStateRounds(8) >= 0 && !actor.isImmune(8)) {
			tailEffect = new Animation(actor.getLeft(), actor.getTop(), actor.getHp() * 3 / 4 - actor.getHp(),
					0);
			actor.setHp(actor.getHp() * 3 / 4);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (phase == 0) {
			if(leftEffect!=null){
				leftEffect.draw(canvas);
			}
		}else if(phase == 1){
			if(rightEffect!=null){
				rightEffect.draw(canvas);
			}
		} else if (phase == 3) {
			if (skill instanceof ChainSkill) {
				// A chain skill draws the effect at three fixed offsets; any other skill draws it
				// at one.
				animator.draw(canvas, -10, -20);
				animator.draw(canvas, 90, 50);
				animator.draw(canvas, 110, 40);
			} else {
				animator.draw(canvas, -10, -20);
			}
		} else if (phase == 4) {
			drawPendingEffects(canvas);
		} else if (phase == 5) {
			if(tailEffect!=null){
				tailEffect.draw(canvas);
			}
		}
	}

	@Override
	public boolean update(long elapsedTime) {
		boolean result = true;
			super.update(elapsedTime);
			switch (phase) {
			case 0:
				if(leftEffect==null || !leftEffect.update(elapsedTime)){				
					phase = 1;
					tick = 0;
				}
				break;
			case 1:
				if(rightEffect==null || !rightEffect.update(elapsedTime)){				
					phase = 2;
					tick = 0;
				}
				break;
			case 2:
				// For a hero the pose runs through frames 6, 7 and 8 as tick goes from 0 to 9.
				if (tick < 10) {
					if (actor instanceof Hero) {
						actor.getSprite().setFrame(6 + tick * 3 / 10);
					} else {
						actor.setPosition(startX + 2, startY + 2);
					}
				} else {
					phase = 3;
				}
				break;
			case 3:
				if (!animator.update(elapsedTime)) {
					phase = 4;
					if (actor instanceof Hero) {
						((Hero) actor).resetPose();
					} else {
						actor.getSprite().move(-2, -2);
					}
				}
				break;
			case 4:
				// If no readout was added, the empty list returns false at once and phase 5 runs
				// on the next update.
				if (!updatePendingEffects(elapsedTime)) {
					phase = 5;
				}
				break;
			case 5:
				if(tailEffect==null || !tailEffect.update(elapsedTime)){
					result = false;
				}
				break;
			}

		return result;
	}
	
	@Override
	public int getDepth(){
		return super.getDepth();
	}
}
