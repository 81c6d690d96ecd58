/*
 * Plays a one-target skill as a six-step animation in which update() and draw() share the phase
 * field. start() applies equipment bonuses and the skill up front and prepares the number
 * animations; update() then steps through the HP and MP bonus readouts (phases 0 and 1), the
 * caster's wind-up (2), the skill effect over the target (3), the target's change in value (4) and
 * an optional self-damage readout (5), returning false when phase 5 ends.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.skill.AreaSkill;
import vip.cdj.game.fmj.skill.ChainSkill;
import vip.cdj.game.fmj.skill.DelayedSkill;
import vip.cdj.game.fmj.skill.Skill;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;

public class ShotAction extends BaseEffect {
	private int phase = 0;
	Skill skill;
	Effect animator;
	int startX;
	int startY;
	protected Animation leftEffect;
	protected Animation rightEffect;
	protected Animation tailEffect;
	int offsetX;
	int offsetY;

	public ShotAction(Actor caster, Actor target, Skill skill) {
		super(caster, target);
		this.skill = skill;
	}

	@Override
	public void start() {
		startX = actor.getX();
		startY = actor.getY();

		if (actor instanceof Hero) {
			// Each filled equipment slot, 0 and 1, adds its max value to HP and its min value to
			// MP before the skill runs, and the two totals are shown in phases 0 and 1.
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

		animator = skill.getEffect();
		animator.reset();
		animator.setRepeat(2);

		// HP before the skill, so the phase 4 readout is the change it caused: 100 before and 70
		// after gives -30.
		int x1 = target.getHp();
		int validActor = 0;
		if (skill instanceof AreaSkill) {
			if (target.isAlive()) {
				((AreaSkill) skill).apply(actor, target);
			} else {
				x1 = target.getHp() - ((AreaSkill) skill).getValue();
			}
		} else if (skill instanceof DelayedSkill) {
			// A delayed skill is applied only to a target that is not alive.
			if (!target.isAlive()) {
				((DelayedSkill) skill).apply(actor, target);
			}
		} else if (skill instanceof ChainSkill) {
			((ChainSkill) skill).apply(actor, target);
			validActor = ((ChainSkill) skill).getValue();
		}

		// Centres the effect on the target sprite, shifted 2 pixels further left.
		offsetX = target.getX() - target.getSprite().getWidth() / 2 - 2;
		offsetY = target.getY() - target.getSprite().getHeight() / 2;

		if (skill instanceof AreaSkill) {
			bodyEffect = new Animation(target.getX(), target.getTop(),
					((AreaSkill) skill).getValue(), validActor);
		} else {
			bodyEffect = new Animation(target.getX(), target.getTop(), target.getHp() - x1,
					validActor);
		}

		// State 8, when active and not resisted, costs the caster a quarter of its HP after the
		// skill; integer division keeps three quarters rounded down, so 10 HP becomes 7 and the
		// readout shows -3.
		if (actor.hasState(8) && actor.getStateRounds(8) >= 0 && !actor.isImmune(8)) {
			tailEffect = new Animation(actor.getLeft(), actor.getTop(), actor.getHp() * 3 / 4 - actor.getHp(),
					0);
			actor.setHp(actor.getHp() * 3 / 4);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (phase == 0) {
			if (leftEffect != null) {
				leftEffect.draw(canvas);
			}
		} else if (phase == 1) {
			if (rightEffect != null) {
				rightEffect.draw(canvas);
			}
		} else if (phase == 3) {
			if (skill instanceof ChainSkill) {
				animator.draw(canvas, offsetX, offsetY);
			} else {
				animator.draw(canvas, offsetX, offsetY);
			}
		} else if (phase == 4) {
			bodyEffect.draw(canvas);
		} else if (phase == 5) {
			if (tailEffect != null) {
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
					if(leftEffect==null||!leftEffect.update(elapsedTime)){
						phase = 1;
						tick = 0;
					}
					break;
				case 1:
					if(rightEffect==null||!rightEffect.update(elapsedTime)){
						phase = 2;
						tick = 0;
					}
					break;
				case 2:
					if (tick < 10) {
						if (actor instanceof Hero) {
							// tick*3/10 truncates, giving frame 6 for ticks 0-3, 7 for 4-6 and 8
							// for 7-9.
							actor.getSprite().setFrame(6 + tick * 3 / 10);
						} else {
							// A non-hero is nudged 2 pixels down and right for the wind-up; phase
							// 3 moves it back by -2, -2 when the effect ends.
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
					if (!bodyEffect.update(elapsedTime)) {
						phase = 5;
					}
					break;
				case 5:
					if (tailEffect == null || !tailEffect.update(elapsedTime)) {
						// Only here does update return false, telling the caller the action is
						// over.
						result = false;
					}
					break;
				}

		return result;
	}
}
