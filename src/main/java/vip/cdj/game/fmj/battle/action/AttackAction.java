/*
 * Runs one actor's attack on one target as a sequence of per-frame states. start() applies the
 * game effects up front and builds the Animation objects that report them: equipment hp and mp
 * bonuses, skill results, steals and the actor's quarter-hp loss under state 8. For plain attacks,
 * start() hands this work to setup(). update() then advances the integer state and draw() renders
 * the animation for that state. A skill attack passes through states 0, 1, 2, 4, 5 and then 6 or
 * 7; a setup() attack passes through 0, 1, 3 and 7, and update() returns false once the sequence
 * is over.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.item.Inventory;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.skill.BattleContext;
import vip.cdj.game.fmj.skill.Skill;
import vip.cdj.game.fmj.skill.TargetSkill;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Caster;
import vip.cdj.game.fmj.sprite.Gauge;
import vip.cdj.game.fmj.sprite.Hero;
import vip.cdj.game.fmj.screen.GamePanel;

/**
 * Attack of one actor on one target, run as a state machine over the
 * draw and update calls: equipment animations, the attack itself,
 * the damage animations and finally the death animation.
 */
public class AttackAction extends BaseEffect{

    /* ------------------------------ Instance variables ------------------------------  */


    /** The current execution state. */
    private int state = 0;
    
    /**
     * Number of stealable cards the Caster target holds when start() runs, or 0 if it has no steal
     * item. A positive value makes state 5 wait for a hit or 400 ms instead of moving on to state
     * 6.
     */
    int cardCount = 0;

    /** The effect animation of the skill. */
    private Effect effect;
    
    /**
     * Actor position captured in start() or setup(). State 2 holds a non-hero actor 2 pixels off
     * this spot, and state 3 steps from it toward the target.
     */
    private int startX;
    
    private int startY;
    
    private int targetX;
    
    private int targetY;
    
    /**
     * Per-tick movement toward the target, set only by setup(): the distance divided by duration.
     * For example, moving from x 100 to x 40 with duration 5 gives -12 per tick.
     */
    private float stepX;
    
    private float stepY;
    
    /**
     * Milliseconds summed in state 5, counted only after moveEffect has finished, and compared
     * with 400 to end the wait for a steal text.
     */
    private long elapsed;
    
    /** The lists of text. */
    private List damageTexts;
    
    /** Set by {@link DamageText#onHit(int)}. */
    boolean hit = false;
    
    private Skill skill;
    
    /**
     * Ticks spent stepping toward the target in state 3; also the divisor for stepX, stepY and the
     * gauge frame.
     */
    private int duration = 5;
    
	/**
	 * Shared by every instance; used only for the steal roll in start().
	 */
	private static Random random = new Random();
    
    /* ------------------------------ Instance constructors ------------------------------  */	
    /**
     * @param actor the attacking actor
     * @param target the attacked actor
     * @param skill the skill used for the attack
     */
    public AttackAction(Actor actor, Actor target, Skill skill) {
        super(actor, target);
        this.skill = skill;
    }
    /* ------------------------------ Instance methods ------------------------------  */	
    @Override
    public void start() {
    	// A plain attack (no skill), or an actor with state 1, 4 or 2, is built by setup() and none
    	// of the skill, steal or effect setup below runs.
    	if (skill == null || this.actor.hasState(1) || 
    			this.actor.hasState(4) ||
    			this.actor.hasState(2)) {
    		setup();
    		return;
    	}
    	// Equipment slots 0 and 1 add their max values to the hero's hp and their min values to
    	// its mp; for example, max values 5 and 3 add 8 hp. startEffect and endEffect show these
    	// two amounts in states 0 and 1.
    	if (this.actor instanceof Hero) {
            int hpBonus = 0;
            int mpBonus = 0;
    		if (((Hero)this.actor).getEquipments()[0] != null) {
    			hpBonus += ((Prop)((Hero)this.actor).getEquipments()[0]).getMaxValue();
    			mpBonus += ((Prop)((Hero)this.actor).getEquipments()[0]).getMinValue();
    		}
    		if (((Hero)this.actor).getEquipments()[1] != null) {
    			hpBonus += ((Prop)((Hero)this.actor).getEquipments()[1]).getMaxValue();
    			mpBonus += ((Prop)((Hero)this.actor).getEquipments()[1]).getMinValue();
    		}
    		((Hero)actor).setHp(((Hero)actor).getHp() + hpBonus);
    		((Hero)actor).setMp(((Hero)actor).getMp() + mpBonus);
    		startEffect = new Animation(((Hero)actor).getX(), ((Hero)actor).getLabelY(), hpBonus, 0);
    		endEffect = new Animation(((Hero)actor).getX(), ((Hero)actor).getLabelY(), mpBonus, 0);
    	}
    	this.startX = this.actor.getX();
    	this.startY = this.actor.getY();
        // A skill without its own effect falls back to an effect from the factory. Either way the
        // effect is started and set to repeat twice, and state 4 plays it.
        if (skill.getEffect() != null) {
            effect = skill.getEffect();
        } else {
    	    effect = (Effect)AnimationFactory.create(5, 2, 1);
        }
        
    	effect.start();
    	effect.setRepeat(2);
        // Read before the skill applies, so the moveEffect number is the hp change: for example,
        // 120 before and 90 after shows -30.
        int oldHp = this.target.getHp();
        
    	// The effect is drawn 2 pixels left of the target and half its gauge height above its y;
    	// for example, y 100 with gauge height 40 gives 80.
    	this.targetX = this.target.getX() - 2;
    	this.targetY = this.target.getY() - this.target.getGauge().getHeight()/2;
        
    	if (skill instanceof BattleContext) {
            if (!this.actor.hasState(1) && 
                !this.actor.hasState(4) && 
                !this.actor.hasState(2)) {
	    		((BattleContext)skill).apply(this.actor, target);
            }
            // A negative drain is masked with 32767, keeping its low 15 bits, and that amount is
            // added to the actor's hp. leadEffect shows getDrainAmount() rather than that masked
            // sum.
            if (((BattleContext)skill).getHpDrain() < 0) {
	    		this.actor.setHp(this.actor.getHp()+ (((BattleContext)skill).getHpDrain() & 32767));
                leadEffect = new Animation(this.startX, this.actor.getLabelY(), ((BattleContext)skill).getDrainAmount(), 0); 
	    	}
            // The status is added before the immunity test. moveEffect carries the status code
            // when the target is not immune and is affected, or when the code has any bit of 0xe0
            // set, such as 32, 64 or 128.
            target.addState(((BattleContext)skill).getStatusEffect(), ((BattleContext)skill).getStatusRounds());
            if ((!target.isImmune(((BattleContext)skill).getStatusEffect()) &&
                    target.isAffected()) ||
                    (((BattleContext)skill).getStatusEffect() & 0xe0) > 0
    		) {
	    		moveEffect = new Animation(targetX, this.target.getLabelY(), this.target.getHp() - oldHp, ((BattleContext)skill).getStatusEffect());
    		} else {
	    		moveEffect = new Animation(targetX, this.target.getLabelY(), this.target.getHp() - oldHp, 0);
    		}
    	}else if(skill instanceof TargetSkill){
            if(!this.actor.hasState(1)&&
                    !this.actor.hasState(4)&&
                    !this.actor.hasState(2)&&
                    !actor.hasState(1)&&
                    !actor.hasState(4)&&
                    !actor.hasState(2)){
	    		((TargetSkill)skill).apply(this.actor,target);
            }
    		moveEffect = new Animation(targetX, this.target.getLabelY(), 0, 0);
    	}
        else {
            moveEffect = new Animation(targetX, this.target.getLabelY(), 0, 0);
        }
        // The steal chance is the larger of 30 and the actor's speed, minus 10, capped at 100;
        // speed 50 gives 40 and speed 20 gives 20. A card is taken when nextInt(90) falls below
        // the chance, so a chance of 40 succeeds for 40 of the 90 values, and 90 or more always
        // succeeds.
        int chance = 30;
        if (this.actor.getSpeed() > 30) {
            chance = this.actor.getSpeed();
        }
        chance -= 10;
        if (chance > 100) {
            chance = 100;
        } else if (chance < 0) {
            chance = 20;
        }
        Inventory inv = new Inventory();
    	List addedItems = new LinkedList();
		damageTexts = new LinkedList();
		if (target instanceof Caster) {
			MapObject spellCard = ((Caster)target).getStealItem();
            if (spellCard != null) {
                cardCount = ((Caster) target).getStealCount();
            } else {
                cardCount = 0;
            }
			if (spellCard != null && random.nextInt(90) < chance 
					&& cardCount > 0) {
				((Caster)target).stealOne();
				inv.add(spellCard.getItemType(), spellCard.getItemId(), 1);
				// The local inventory only feeds the text below; the shared hero inventory gets the
				// one stolen card.
				Hero.inventory.add(spellCard.getItemType(), spellCard.getItemId(), 1);
			}
			// Side items come before main items, and only the first entry becomes a DamageText,
			// showing the steal message with the item's label. With no steal the list stays empty
			// and no text is added.
			addedItems.addAll(inv.getSideItems());
			addedItems.addAll(inv.getMainItems());
            if(addedItems.size() > 0){
                MapObject obj = (MapObject) addedItems.remove(0);
                damageTexts.add(new DamageText(this,"偷得 " + obj.getLabel()));
            }
		}
		// Under state 8 the actor loses a quarter of its hp, rounded by integer division: 100
		// becomes 75 and deathEffect shows -25, while 10 becomes 7 and shows -3. State 7 plays
		// this animation after the attack.
		if (actor.hasState(8) &&
				actor.getStateRounds(8) >= 0 && 
				!actor.isImmune(8)) {
    		deathEffect = new Animation(actor.getLabelX(), actor.getLabelY(), actor.getHp() * 3 / 4 - actor.getHp(), 0 );
    		actor.setHp(actor.getHp() * 3 / 4);
		}
    }
 
	/**
	 * Shows the equipment hp bonus during state 0; it is null for non-hero actors, so state 0 ends
	 * on its first update.
	 */
	protected Animation startEffect;
	
	/**
	 * Shows the equipment mp bonus during state 1; it is null when the actor is not a hero.
	 */
	protected Animation endEffect;
	
	/**
	 * the effect that to show die effect. 
	 */	
    protected Animation deathEffect;
	
    @Override
    public void draw(Canvas g) {
    	// Each state draws only its own animation. State 2 draws nothing extra, and states 3 and 6
    	// draw through the inherited drawMove and drawDamage.
    	if (state == 0) {
    		if (startEffect != null) {
    			startEffect.draw(g);
    		}
    	} else if (state == 1) {
    		if (endEffect != null) {
    			endEffect.draw(g);
    		}
    	}else if(state == 4){
    		// An exception from the effect is printed and the frame continues without it.
    		try{
				effect.draw(g,targetX,targetY);
            }catch(Exception e){
                e.printStackTrace();
            }
    	}else if(state == 3){
            drawMove(g);
    	}else if(state == 5){
            if (moveEffect != null) {
    			moveEffect.draw(g);
            }
            // Texts are drawn only for TargetSkill attacks, each cast to GamePanel to draw.
            if(damageTexts != null && skill instanceof TargetSkill){
                for (Iterator iterator = damageTexts.iterator(); iterator
						.hasNext();) {
					GamePanel damageText = (GamePanel) iterator.next();
					damageText.draw(g);
				}
            }
    	}else if(state == 6){
    		drawDamage(g);
    	}else if (state == 7) {
            if (deathEffect != null) {
    		    deathEffect.draw(g);
            }
    	}
    }

    @Override
    public boolean update(long elapsedTime) {
        // Runs before the switch on every frame, including the frame that ends the action.
        super.update(elapsedTime);
    	switch (state) {
    	case 0:
    		// While the actor has state 1, this returns false, the same value that ends the
    		// sequence in state 7.
    		if (actor.hasState(1)) {
    			return false;
    		}
    		if (startEffect == null || !startEffect.update(elapsedTime)) {
        		state = 1;
        		tick = 0;
    		}
    		break;
    	case 1:
    		if (endEffect == null || !endEffect.update(elapsedTime)) {
                // The same test as start(): actions built by setup() go to state 3, which
                // uses the stepX and stepY that only setup() computes.
                if (skill != null && !actor.hasState(1) && 
                        !actor.hasState(4) &&
                        !actor.hasState(2)) {
                    state = 2;
                } else {
                    state = 3;
                }
        		tick = 0;
    		}
    		break;
    	case 2:
    		// Ten ticks of wind-up. A hero's gauge frame is 6 + tick*3/10, so ticks 0-3 show frame
    		// 6, ticks 4-6 show 7 and ticks 7-9 show 8; any other actor is held 2 pixels right and
    		// down of its start.
    		if (tick < 10) {
    			if (actor instanceof Hero) {
    				actor.getGauge().setFrame(6 + tick * 3 / 10);
    			} else {
    				actor.setPosition(startX + 2, startY + 2);
    			}
    		} else {
    			state = 4;
    		}
    		break;
    	case 3:
    		// Three phases keyed on tick. Before duration, the actor steps toward the target and
    		// its frame advances. At exactly duration, firstFrame allows a one-time reset. After
    		// duration, updateMove runs until it returns false, then the target's pose is restored
    		// and state 7 begins. With duration 5 and a 4-frame Caster, tick 3 gives frame 1 +
    		// 12/5 = 3.
    		if (tick < duration) {
                actor.setPosition((int)(startX + stepX * tick), (int)(startY + stepY * tick));
                if (actor instanceof Caster) {
                    Gauge gauge = actor.getGauge();
                    gauge.setFrame(1 + gauge.getFrameCount() * tick / duration);
                } else if (actor instanceof Hero) {
    		        actor.getGauge().setFrame(1 + tick * 5 / duration);
                }
    		} else if (tick > duration) {
    			if (!updateMove(elapsedTime)) {
    				state = 7;
    				if (target instanceof Hero) {
	    				((Hero) target).resetPose();
    				} else {
		                target.getGauge().shift(-2, -2); 
    				}
    			}
    		} else {
    			// The firstFrame check stops the reset from repeating if tick stays at duration
    			// for more than one update. The target's frame 10 or 2-pixel nudge set here is
    			// undone when updateMove ends.
    			if (firstFrame) {
                    firstFrame = false;
                    actor.setPosition(startX, startY);
                    if (actor instanceof Caster) {
                        actor.getGauge().setFrame(1);
                    } else if (actor instanceof Hero) {
		    			((Hero)actor).resetPose();
                    }
                    if (target instanceof Hero) {
                        target.getGauge().setFrame(10); 
                    } else {
                        target.getGauge().shift(2, 2); 
                    }
    			}
    		}
    		break;
    	case 4:
    		// When the skill effect finishes, the actor's pose or 2-pixel offset is undone, and
    		// the target takes its hit frame or offset, which state 5 later undoes.
    		if(!effect.update(elapsedTime)){
    			state = 5;
    			if(actor instanceof Hero){
    				((Hero)actor).resetPose();
    			}
    			else{
			    	actor.getGauge().shift(-2, -2);
    			}
    			if (target instanceof Hero) {
	    			target.getGauge().setFrame(10); 
    			} else {
                    target.getGauge().shift(2, 2); 
    			}
    		}
    		break;
    	case 5:
    		// Once moveEffect ends, a TargetSkill attack with a card count above 0 stays in state
    		// 5 until a DamageText hit or until more than 400 ms has passed. In that case a
    		// non-hero target's offset is undone only after 400 ms. Otherwise the offset is undone
    		// at once and state 6 follows. hit is cleared on every pass.
    		if(!moveEffect.update(elapsedTime)){
				elapsed += elapsedTime;
    			if (target instanceof Hero) {
    				((Hero)target).resetPose();
    			}
    			else if (skill instanceof TargetSkill && 
						(damageTexts != null && cardCount > 0) ) {
					if (elapsed > 400) {
						target.getGauge().shift(-2, -2); 
					}
                } else {
	                target.getGauge().shift(-2, -2); 
                }
    			if (skill instanceof TargetSkill 
    					&& (damageTexts != null && cardCount > 0) ) {
					if (elapsed > 400 || hit) {
						state = 7;
					}
				} else {
					state = 6;
				}
    			hit = false;
    		}
    		break;
    	case 6:
    		if(!updateDamage(elapsedTime)){
    			state = 7;
    		}
    		break;
    	case 7:
    		// Returns false, ending the action, when there is no death effect or once the death
    		// effect has finished.
    		if (deathEffect == null)
    			return false;
    		if(!deathEffect.update(elapsedTime)){
    			return false;
    		}
    	}
        return true;
    }

    /**
     * Guards the one-time reset at tick == duration in state 3.
     */
    private boolean firstFrame = true;

    /**
     * Applies a direct hit: equipment bonuses, the state-8 hp loss, target choice, movement steps
     * and the damage itself, with moveEffect left to show the damage. It must run before update
     * reaches state 3, which reads stepX and stepY.
     */
    public void setup() {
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
    	
		if (actor.hasState(8) &&
				actor.getStateRounds(8) >= 0 && 				
				!actor.isImmune(8)) {
    		deathEffect = new Animation(actor.getLabelX(), actor.getLabelY(), actor.getHp() * 3 / 4 - actor.getHp(), 0 );
    		actor.setHp(actor.getHp() * 3 / 4);
		}
		
    	// While state 4 has rounds of 0 or more and state 1 is absent, the actor attacks itself;
    	// when state 4's rounds are negative, state 4 is removed.
    	if (!actor.hasState(1) && actor.hasState(4) && actor.getStateRounds(4) >= 0) {
    		target = actor;
    	} else if (actor.getStateRounds(4) < 0) {
    		actor.removeState(4);
    	}
    	this.startX = actor.getX();
    	this.startY = actor.getY();
    	this.stepX = (target.getX() - actor.getX()) / (float)duration;
    	this.stepY = (target.getY() - actor.getY()) / (float)duration;
    	
    	int damage = 0;
    	// Heroes and other actors use different DamageCalc formulas; only the second formula takes
    	// the actor's level.
    	if (actor instanceof Hero) {
	        damage = DamageCalc.computeOffset(actor.getAttack(), target.getDefense());
    	} else {
	        damage = DamageCalc.computeVariance(actor.getAttack(), target.getDefense(), actor.getLevel());
    	}

    	// Compound assignment with a double truncates back to int: 10 * 1.5 gives 15, and 7 * 0.6
    	// = 4.2 becomes 4. State 32 on the actor raises a hero's damage and lowers anyone else's,
    	// while state 64 on the target works the other way round by side.
    	if (actor.hasState(32) && actor.getStateRounds(32) >= 0) {
    		if (actor instanceof Hero) {
    			damage *= 1.5;
    		} else {
    			damage *= 0.6;
    		}
    	}

    	if (target.hasState(64)  
        		&& target.getStateRounds(64) >= 0) {
    		if (target instanceof Hero) {
    			damage *= 0.6;
    		} else {
    			damage *= 1.5;
    		}
    	}
        
    	// Damage is floored at 1 before 0 to 9 random points are added, so the hit is at least 1
    	// unless state 1 zeroes it below.
    	if (damage <= 0) {
    		damage = 1;
    	}
    	damage += (int)(Math.random() * 10);
    	
		if (actor.hasState(1) && actor.getStateRounds(1) >= 0) {
			// No damage while state 1 lasts: neither the target's offset nor moveEffect changes.
			damage = 0;
		} else if (actor.getStateRounds(1) < 0) {
			actor.removeState(1);
		}

		// Target hp is clamped at 0; for example, 30 hp taking 45 damage ends at 0.
		if (target.getHp() - damage > 0) {
			target.setHp(target.getHp() - damage); 
		} else {
			target.setHp(0); 
		}
		
    	if ((!actor.hasState(2) || actor.getStateRounds(2) < 0) && actor.getStateRounds(2) < 0) {
    		actor.removeState(2);
    	}
        // The damage is negated so the animation reports it as an hp loss.
        moveEffect = new Animation(target.getLabelX(), target.getLabelY(), - damage, 0);
    }
}
