package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.List;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.skill.BattleContext;
import vip.cdj.game.fmj.skill.Skill;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Caster;
import vip.cdj.game.fmj.sprite.Gauge;
import vip.cdj.game.fmj.sprite.Hero;

public class RushAttack extends SingleTargetAction {

	/**
	 * Case 0, animation of the pre-effect is occuring.
	 * Case 1, animation of the hit-effect is occuring.
	 * Case 2, the actor gets ready to cast the skill.
	 * Case 3, the actor is about to rush to his target.
	 * Case 4, bursting animation of the actor occuring.
	 * Case 5, bursting animation of the target occuring. (or lack of)
	 * Case 6, target bursted.
	 * Case 7, the finishing effect is shown.
	 */
	private int state = 0;
	// the pre-effect showing the hp gained from equipment
	protected Animation preEffect;
	// the hit-effect 
	protected Animation hitEffect;
	// the finishing-effect
	protected Animation finishEffect;
	// the actor's x and y 
	private int originX, originY;
	// how much the x increases in each rush step
	private float stepX;
	// how much the y increases in each rush step
	private float stepY;
	// how many steps to complete a rush
	private int duration = 5;
	// flag indicate the first render
	private boolean firstFrame = true;
	// the effect of the actor
	private Effect animation;
	// the skill;
	private BattleContext skill;
	
	/**
	 * Constructor of RushAttack action.
	 * @param actor The attacking actor.
	 * @param targets List of target.
	 * @param skill The skill for the attack.
	 */
	public RushAttack(Actor actor, List targets, Skill skill) {
		super(actor, targets);
		// skill must be a BattleContext, or this cast throws ClassCastException.
		this.skill=(BattleContext)skill;
	}
	
	/**
	 * Start the RushAttack action, compute the damage and make next state ready.
	 * If the actor is a hero, adds the hp and mp bonuses of his equipment.
	 * @see vip.cdj.game.fmj.battle.action.SingleTargetAction#start()
	 */
	@Override
	public void start() {
		// Any of flags 1, 4 or 2 sends the action through prepare() instead of applying the skill.
		if (actor.hasState(1) || actor.hasState(4)
				|| actor.hasState(2))
			prepare();
		else {
			if (actor instanceof Hero) {
				int hpBonus=0;
				int mpBonus=0;
				// Empty slots 0 and 1 add nothing. Max values are added to hp and min values to
				// mp, e.g. 30 + 20 gives hpBonus = 50.
				if (((Hero) actor).getEquipment()[0] != null) {
					hpBonus += ((Prop) ((Hero) actor).getEquipment()[0])
							.getMaxValue();
					mpBonus += ((Prop) ((Hero) actor).getEquipment()[0])
							.getMinValue();
				}
				if (((Hero) actor).getEquipment()[1] != null) {
					hpBonus += ((Prop) ((Hero) actor).getEquipment()[1])
							.getMaxValue();
					mpBonus += ((Prop) ((Hero) actor).getEquipment()[1])
							.getMinValue();
				}
				
				((Hero) actor).setHp(((Hero) actor).getHp() + hpBonus);
				((Hero) actor).setMp(((Hero) actor).getMp() + mpBonus);
				// preEffect shows the hp gain in state 0 and hitEffect shows the mp gain in state
				// 1.
				preEffect = new Animation(((Hero) actor).getX(), ((Hero) actor)
						.getDrawY(), hpBonus, 0);
				hitEffect = new Animation(((Hero) actor).getX(), ((Hero) actor)
						.getDrawY(), mpBonus, 0);
			}

			// apply effects
			for (Actor t : (List<Actor>)actors)
				if (!(t.isImmune(skill.getStatusEffect()))||(skill.getStatusEffect()&0xe0)>0){
					t.addState(skill.getStatusEffect(),skill.getStatusRounds());
				}
			this.originX=actor.getX();
			this.originY=actor.getY();
			
			animation=skill.getEffect();
			
			int origin,origin2,origin3;
			// These hp values are read after addState but before skill.applyToAll, so the numbers
			// queued below show only the change made by skill.apply. Up to three targets are
			// recorded; any further targets get no pending effect.
			origin=((Actor) actors.get(0)).getHp();
			if(actors.size()>1)
			origin2=((Actor) actors.get(1)).getHp();
			else
			origin2=0;
			if(actors.size()>2)
			origin3=((Actor) actors.get(2)).getHp();
			else
			origin3=0;
	
			animation.start();
			animation.setRepeat(2);

			if (!actor.hasState(1)&&!actor.hasState(4)
					&&!actor.hasState(2))
			skill.applyToAll(actor,this.actors);
			
			// negative delta: the hp change is kept in the low 15 bits
			if(skill.getHpDrain()<0){
				// Only the low 15 bits are added, so hp rises by 0 to 32767.
				actor.setHp(actor.getHp()+(skill.getHpDrain()&0x7fff));
				queuedEffects.add(new Animation(originX, actor.getDrawY(),
					skill.getDrainAmount(), 0));
			}

			//the first is target
			if (((Actor) actors.get(0)).isKnockable()
					&&!(((Actor) actors.get(0)).isImmune(skill.getStatusEffect()))
					&&((Actor) actors.get(0)).isAffected()) 
				pendingEffects.add(new Animation(((Actor) actors.get(0)).getX(), ((Actor) actors.get(0))
						.getDrawY(), ((Actor) actors.get(0)).getHp()-origin, skill.getStatusEffect())) ;
			else 
				pendingEffects.add(new Animation(((Actor) actors.get(0)).getX(), ((Actor) actors.get(0))
						.getDrawY(), ((Actor) actors.get(0)).getHp()-origin, 0));
			if(actors.size()>1){
			if (((Actor) actors.get(1)).isKnockable()
					&&!(((Actor) actors.get(1)).isImmune(skill.getStatusEffect()))
					&&((Actor) actors.get(1)).isAffected()) 
				pendingEffects.add(new Animation(((Actor) actors.get(1)).getX(), ((Actor) actors.get(1))
						.getDrawY(), ((Actor) actors.get(1)).getHp()-origin2, skill.getStatusEffect())) ;
			else 
				pendingEffects.add(new Animation(((Actor) actors.get(1)).getX(), ((Actor) actors.get(1))
						.getDrawY(), ((Actor) actors.get(1)).getHp()-origin2, 0));
			}
			if(actors.size()>2){
			if (((Actor) actors.get(2)).isKnockable()
					&&!(((Actor) actors.get(2)).isImmune(skill.getStatusEffect()))
					&&((Actor) actors.get(2)).isAffected()) 
				pendingEffects.add(new Animation(((Actor) actors.get(2)).getX(), ((Actor) actors.get(2))
						.getDrawY(), ((Actor) actors.get(2)).getHp()-origin3, skill.getStatusEffect())) ;
			else 
				pendingEffects.add(new Animation(((Actor) actors.get(2)).getX(), ((Actor) actors.get(2))
						.getDrawY(), ((Actor) actors.get(2)).getHp()-origin3, 0));
			}
			int lost;
			if (actor.hasState(8)&&actor.getStateRounds(8)>=0
					&&!actor.isImmune(8)) {
				// Integer division: with hp 100 the effect shows -25 and hp becomes 75.
				lost=(actor.getHp() * 3) / 4 - actor.getHp();
				finishEffect = new Animation(actor.getDrawX(), actor.getDrawY(),
						lost, 0);
			
				actor.setHp((actor.getHp() * 3) / 4);
			}
		}
	}
	
	/**
	 * Draw statuses according to the state-code.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(state==0){
			if (preEffect != null)
				preEffect.draw(canvas);			
		}else if (state==1){
			if (hitEffect != null)
				hitEffect.draw(canvas);
		}else if (state==4) {
			// The burst offset depends on whether the first target is a hero.
			if (actors.get(0) instanceof Hero) {
				animation.draw(canvas, 20, 12);
			} else {
				animation.draw(canvas, -10, -20);
			}
		} else if (state==3) {
			drawPendingEffects(canvas);
		}else if (state==5) {
			drawPendingEffects(canvas);
		} else if (state==6) {
			drawQueuedEffects(canvas);
		}else if (state==7) {
			if (finishEffect != null)
				finishEffect.draw(canvas);
		}
	}

	/**
	 * Update according to the time elapsed.
	 * @see vip.cdj.game.fmj.battle.action.SingleTargetAction#update(long)
	 */
	@Override
	public boolean update(long elapsed) {
		super.update(elapsed);
		// Returns true while the action is still running and false once it has ended.
		switch (state) {
		case 0: // pre-burst
			// cannot rush when stun, skip all following states.
			if (actor.hasState(1))
				return false;

			if (preEffect != null && preEffect.update(elapsed)) 
				break;
			
			state++;
			tick = 0;
			break;
			
		case 1: // pre-burst
			if (hitEffect != null && hitEffect.update(elapsed)) 
				break;

			tick = 0;
			// Any of flags 1, 4 or 2 skips state 2 and goes to the rush (state 3); otherwise state
			// 2 follows.
			if (actor.hasState(1)
					||actor.hasState(4)
					||actor.hasState(2))
				state+=2;
			else
				state++;
			break;
		case 2:// actor gets ready to cast
			if (tick < 10) {
				if (actor instanceof Hero)
					actor.getGauge().setFrame((tick * 3) / 10 + 6);
				else
					actor.setPosition(originX + 2, originY + 2);
			} else
				state +=2;
			break;
			
		// start() calls prepare() under the same flag test that routes state 1 here, and prepare()
		// is what sets stepX and stepY.
		case 3:// rush to target
			if (tick < duration) {
				actor.setPosition((int) (originX + stepX * tick), (int) (originY + stepY * tick));
				// adjust the gauge if caster
				if (actor instanceof Caster) {
					
					Gauge gauge = actor.getGauge();
					int val = (gauge.getFrameCount() * tick) / duration + 1;
					gauge.setFrame(val);

				}
				// or hero
				else if (actor instanceof Hero) {
					
					// With duration 5 this is tick + 1, so the gauge goes 1 to 5 over the rush.
					actor
							.getGauge()
							.setFrame((tick * 5) / duration + 1);
				}
			} else if (tick > duration) {
				if (!updatePendingEffects(elapsed)) {
					state=7;
					// adjust the gauge if monster
					if (actors.get(0) instanceof Hero)
						((Hero)actors.get(0)).playPose();
					else
						((Actor) actors.get(0)).getGauge().shift(-2, -2);
				}
			} else {
				// Runs once, when tick equals duration: the actor snaps back to its origin.
				if (firstFrame) {
					firstFrame = false;
					actor.setPosition(originX, originY);
					// adjust the gauge if caster
					if (actor instanceof Caster) {
						actor.getGauge().setFrame(1);
					}
					// or hero
					else if (actor instanceof Hero) 
						((Hero)actor).playPose();
					
					// adjust the gauge if monster
					if (actors.get(0) instanceof Hero)
						((Actor) actors.get(0)).getGauge().setFrame(10);
					else
						((Actor) actors.get(0)).getGauge().shift(2, 2);
				}
			}
			break;

		// The animation is created only in start()'s non-prepare branch; the flag test in state 1
		// sends the other branch past states 2 and 4.
		case 4:// burst at target
			if (!animation.update(elapsed)) {
				state++;
				//heroes end with action
				if (actor instanceof Hero)
					((Hero) actor).playPose();
				// monster re-style
				else
					actor.getGauge().shift(-2, -2);
				
				// gauge
				if (actors.get(0) instanceof Hero)
					for (Actor t : (List<Actor>)actors)
						t.getGauge().setFrame(10);
				// mons
				else
					for (Actor t : (List<Actor>)actors)
						t.getGauge().shift(2, 2);
			}
			break;

		case 5:// show loss of damge
			if (!updatePendingEffects(elapsed)) {
				state++;
				//heroes hiding style
				if (actors.get(0) instanceof Hero)
					for (Actor t : (List<Actor>)actors)
						((Hero)t).playPose();
				else
					for (Actor t : (List<Actor>)actors)
						t.getGauge().shift(-2, -2);
			}
			break;

		case 6:// show the queued effects
			if (!updateQueuedEffects(elapsed))
				state++;
			break;

		case 7:// finishing effect
			// The action ends here once there is no finishing effect, or once it has finished
			// playing.
			if (finishEffect == null || !finishEffect.update(elapsed)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the depth of the parent action.
	 * @see vip.cdj.game.fmj.battle.action.SingleTargetAction#getDepth()
	 */
	@Override
	public int getDepth() {
		return super.getDepth();
	}

	/**
	 * Generate the hp,mp,damage,rush strategy etc in advance.
	 */
	public void prepare() {
		// stacking up the hp and mp only when hero
		if (actor instanceof Hero) {
			int hpBonus=0;
			int mpBonus=0;
			if (((Hero) actor).getEquipment()[0] != null) {
				hpBonus += ((Prop) ((Hero) actor).getEquipment()[0])
						.getMaxValue();
				mpBonus += ((Prop) ((Hero) actor).getEquipment()[0])
						.getMinValue();
			}
			if (((Hero) actor).getEquipment()[1] != null) {
				hpBonus += ((Prop) ((Hero) actor).getEquipment()[1])
						.getMaxValue();
				mpBonus += ((Prop) ((Hero) actor).getEquipment()[1])
						.getMinValue();
			}
			
			((Hero) actor).setHp(((Hero) actor).getHp() + hpBonus);
			((Hero) actor).setMp(((Hero) actor).getMp() + mpBonus);
			preEffect = new Animation(((Hero) actor).getX(), ((Hero) actor)
					.getDrawY(), hpBonus, 0);
			hitEffect = new Animation(((Hero) actor).getX(), ((Hero) actor)
					.getDrawY(), mpBonus, 0);
		}

		// the actor loses a quarter of his hp
		if (actor.hasState(8)&&actor.getStateRounds(8)>=0
				&& !actor.isImmune(8)) {
			int lost=(actor.getHp() * 3) / 4 - actor.getHp();

			finishEffect = new Animation(actor.getDrawX(), actor.getDrawY(),
					lost, 0);

			actor.setHp((actor.getHp() * 3) / 4);
		}

		if (!actor.hasState(1)&&actor.hasState(4)
				&&actor.getStateRounds(4)>=0) {

			// The actor becomes its own only target, so stepX and stepY below come out as 0.
			actors.clear();
			actors.add(actor);
		} else if (actor.getStateRounds(4)<0) {
			actor.removeState(4);
		}
		
		this.originX=actor.getX();
		this.originY=actor.getY();
		this.stepX=(float)(((Actor) actors.get(0)).getX()-actor.getX()) /duration;
		this.stepY=(float)(((Actor) actors.get(0)).getY()-actor.getY()) /duration;
		
		int val=0;

		// compute damage of the target
		if (actor instanceof Hero){
			val = DamageCalc.computeOffset(actor.getAttack(), ((Actor) actors.get(0)).getDefense());
		}else
			val = DamageCalc.computeVariance(actor.getAttack(), ((Actor) actors.get(0)).getDefense(),actor.getLevel());
		
		// val is worked out from the first target and dealt to it alone, so the boost and that
		// target's guard factor below are taken once. Each int compound assignment truncates.
		for (int i=0;i<1;i++){
			Actor enemy=(Actor) actors.get(i);
			// both the actor and enemy's abilities take effect
			if (actor.hasState(32)
					&& actor.getStateRounds(32)>= 0) {
				//hero boost attack 
				if (actor instanceof Hero){
					val*=1.20d;
				//monster increases defense
				}else{
					val*=0.6d;
				}
			}
			if (enemy.hasState(64)
					&& enemy.getStateRounds(64)>= 0) {
				//defending hero's reduce ffense
				if (enemy instanceof Hero){
					val*=0.6d;
				//defending monster's boost defense
				}else{
					val*=1.2d;
				}
			}
		}

		// The floor of 1 applies before the random 0 to 9 is added, so the damage is at least 1.
		if (val <= 0)
			val = 1;
		
		//random shuffle
		val+=(int)(Math.random()*10);
		
		// no damage while state 1 is active, clear it once its timer has run out
		if (actor.hasState(1) && actor.getStateRounds(1)>= 0) {
			val = 0;
		} else if (actor.getStateRounds(1)<0)
			actor.removeState(1);
		
		// record the effect of the burst
		if (((Actor) actors.get(0)).getHp() - val > 0)
			((Actor) actors.get(0)).setHp(((Actor) actors.get(0)).getHp() - val);
		else
			((Actor) actors.get(0)).setHp(0);
		
		// clear state 2 once its timer has run out
		if ((!actor.hasState(2)||actor.getStateRounds(2)<0)
				&&	actor.getStateRounds(2)<0) {
			actor.removeState(2);
		}

		//the first is target
		pendingEffects.clear();
		pendingEffects.add(new Animation(((Actor) actors.get(0)).getX(), ((Actor) actors.get(0))
				.getDrawY(),-val, 0));
	}
}
