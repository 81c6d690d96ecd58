/*
 * Plays one party attack against one target or several as an eight-step animation run by update
 * and draw. start must run first. It applies the context's status and damage, adds equipment
 * bonuses to the attacking hero, and builds the number sprites and movement offsets that later
 * steps read. update then moves the step counter from 0 to 7. It uses the inherited tick to slide
 * every hero toward a formation anchor, play fighting frames and the effect, put heroes back, and
 * show hp changes, drain and status-8 loss. It returns false once step 7 finishes.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.skill.BattleContext;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;

public class CombatSequence extends Action
{
    /**
     * The hero party. start reads indices 0 and 1, and the per-hero arrays have three rows, so the
     * list must hold two or three heroes.
     */
    List actors;
    Actor target;
    Animation singleSprite;
    Effect effect;
    protected Animation firstSprite;
    protected Animation secondSprite;
    protected Animation knockbackSprite;
    protected Animation finalSprite;
    /**
     * Set by the constructor: true for the Actor form and false for the List form. It decides
     * whether the rest of the class reads target or actorList.
     */
    boolean singleTarget;
    private BattleContext context;
    /**
     * A fresh copy of the targets in the List form, so later changes to the caller's list don't
     * change who is hit. It is null in the single-target form.
     */
    List actorList;
    private List targetSprites;
    private List damageSprites;
    /**
     * Each hero's per-tick step toward its anchor, one sixth of the distance, so six ticks cover
     * it.
     */
    private float[][] offsets;
    /**
     * Each hero's combat position when start ran, restored after the effect. Row 2 holds (70, 54)
     * when only two heroes exist.
     */
    private int[][] targetPositions;
    private int effectX;
    private int effectY;
    /**
     * Current step 0-7 of update. draw shows whatever belongs to the same step.
     */
    private int step = 0;
    int[][] anchorPositions = { { 92, 52 }, { 109, 63 }, { 126, 74 } };
    /**
     * Index in actors of the hero whose equipment bonuses and status 8 are applied.
     */
    private int attackerIndex;

    /**
     * Multi-target form. start calls context directly on this path, so context must be non-null.
     */
    public CombatSequence( List actors, List targets, BattleContext context, int attackerIndex )
    {
        this.actors = actors;
        actorList = new LinkedList();
        actorList.addAll( targets );
        singleTarget = false;
        this.context = context;
        this.attackerIndex = attackerIndex;
    }

    /**
     * Single-target form. context may be null, in which case start takes a flat 10 hp and loads a
     * default effect.
     */
    public CombatSequence( List actors, Actor target, BattleContext context, int attackerIndex )
    {
        this.actors = actors;
        this.target = target;
        singleTarget = true;
        this.context = context;
        this.attackerIndex = attackerIndex;
    }

    public void start()
    {
        // With a context, each non-immune target first gets the context's status for its round
        // count. Without one, no status is added.
        if ( context != null )
            if ( singleTarget )
            {
                if ( !target.isImmune( context.getStatusEffect() ) )
                {
                    target.addState( context.getStatusEffect(), context.getStatusRounds() );
                }
            }
            else
            {

                for ( Iterator iterator = actorList.iterator(); iterator.hasNext(); )
                {
                    Actor each = (Actor) iterator.next();
                    if ( !each.isImmune( context.getStatusEffect() ) )
                    {
                        each.addState( context.getStatusEffect(), context.getStatusRounds() );
                    }
                }
            }

        // Sums the hp and mp bonuses of equipment slots 0 and 1 and adds both to the attacker at
        // once. firstSprite and secondSprite then show the two totals, such as +5 and +0.
        int hpBonus = 0;
        int mpBonus = 0;

        if ( ( (Hero) actors.get( attackerIndex ) ).getEquipments()[ 0 ] != null )
        {
            hpBonus += ( (Prop) ( (Hero) actors.get( attackerIndex ) ).getEquipments()[ 0 ] ).getHpBonus();
            mpBonus += ( (Prop) ( (Hero) actors.get( attackerIndex ) ).getEquipments()[ 0 ] ).getMpBonus();
        }

        if ( ( (Hero) actors.get( attackerIndex ) ).getEquipments()[ 1 ] != null )
        {
            hpBonus += ( (Prop) ( (Hero) actors.get( attackerIndex ) ).getEquipments()[ 1 ] ).getHpBonus();
            mpBonus += ( (Prop) ( (Hero) actors.get( attackerIndex ) ).getEquipments()[ 1 ] ).getMpBonus();
        }

        ( (Hero) actors.get( attackerIndex ) ).setHp( ( (Hero) actors.get( attackerIndex ) ).getHp() + hpBonus );
        ( (Hero) actors.get( attackerIndex ) ).setMp( ( (Hero) actors.get( attackerIndex ) ).getMp() + mpBonus );
        firstSprite = new Animation( ( (Hero) actors.get( attackerIndex ) ).getCombatX(),
                                     ( (Hero) actors.get( attackerIndex ) ).getCombatTop(), hpBonus, 0 );
        secondSprite = new Animation( ( (Hero) actors.get( attackerIndex ) ).getCombatX(),
                                      ( (Hero) actors.get( attackerIndex ) ).getCombatTop(), mpBonus, 0 );
        // Formation anchors, each 17 right and 11 down from the one before.
        int[][] anchors = { { 92, 52 }, { 109, 63 }, { 126, 74 } };
        int[] offsetDims = { 3, 2 };
        offsets = (float[][]) Array.newInstance( Float.TYPE, offsetDims );
        int[] positionDims = { 3, 2 };
        targetPositions = (int[][]) Array.newInstance( Integer.TYPE, positionDims );

        int i;

        // Records the positions of heroes 0 and 1. Row 2 takes hero 2, or the fixed spot (70, 54)
        // with only two heroes. Both passes write the same row 2 values.
        for ( i = 0; i < 2; ++i )
        {
            targetPositions[ i ][ 0 ] = ( (Hero) actors.get( i ) ).getCombatX();
            targetPositions[ i ][ 1 ] = ( (Hero) actors.get( i ) ).getCombatY();
            if ( actors.size() > 2 )
            {
                targetPositions[ 2 ][ 0 ] = ( (Hero) actors.get( 2 ) ).getCombatX();
                targetPositions[ 2 ][ 1 ] = ( (Hero) actors.get( 2 ) ).getCombatY();
            }
            else
            {
                targetPositions[ 2 ][ 0 ] = 70;
                targetPositions[ 2 ][ 1 ] = 54;
            }
        }

        // Rotates the anchors so the attacker gets anchor 0 and the others follow. With
        // attackerIndex 1, hero 0 uses anchor 2, hero 1 anchor 0 and hero 2 anchor 1. Dividing by
        // 6 makes tick 6 land on the anchor: going from x 110 to 92 the step is -3.
        for ( i = 0; i < 3; ++i )
        {
            offsets[ i ][ 0 ] = (float) ( anchors[ ( i + 3 - attackerIndex ) % 3 ][ 0 ]
                                          - targetPositions[ i ][ 0 ] );
            offsets[ i ][ 0 ] /= 6.0F;
            offsets[ i ][ 1 ] = (float) ( anchors[ ( i + 3 - attackerIndex ) % 3 ][ 1 ]
                                          - targetPositions[ i ][ 1 ] );
            offsets[ i ][ 1 ] /= 6.0F;
        }

        if ( singleTarget )
        {
            effectX = target.getCombatX();
            // The effect is centred half a sprite height above the target's combat y.
            effectY = target.getCombatY() - target.getFightingSprite().getHeight() / 2;
            int statusEffect = 0;
            int hpBefore = target.getHp();
            // Without a context, hpBefore is rebuilt from the new hp plus 10, so the sprite shows
            // -10 whatever setHp stores.
            if ( context != null )
            {
                context.apply( actor, target );
                statusEffect = context.getStatusEffect();
            }
            else
            {
                target.setHp( target.getHp() - 10 );
                hpBefore = target.getHp() + 10;
            }

            // The status icon shows only when the target is affected and not immune. statusEffect
            // stays 0 without a context.
            if ( target.isAffected() && !target.isImmune( statusEffect ) )
            {
                singleSprite = new Animation( effectX, target.getCombatTop(), target.getHp() - hpBefore, statusEffect );
            }
            else
            {
                singleSprite = new Animation( effectX, target.getCombatTop(), target.getHp() - hpBefore, 0 );
            }
        }
        else
        {
            // Multi-target effects play at the fixed point (58, 20) rather than over a target.
            effectX = 58;
            effectY = 20;
            // Hp of up to three targets is saved before applyToAll so each sprite can show its
            // change. Targets past the third get no sprite.
            int firstHpBefore = ( (Actor) actorList.get( 0 ) ).getHp();
            int secondHpBefore = 0;
            int thirdHpBefore = 0;
            targetSprites = new LinkedList();
            damageSprites = new LinkedList();
            if ( actorList.size() > 1 )
            {
                secondHpBefore = ( (Actor) actorList.get( 1 ) ).getHp();
            }

            if ( actorList.size() > 2 )
            {
                thirdHpBefore = ( (Actor) actorList.get( 2 ) ).getHp();
            }

            context.applyToAll( actor, actorList );
            // After minus before, so damage reads negative: 60 down to 45 gives -15.
            int hpChange = ( (Actor) actorList.get( 0 ) ).getHp() - firstHpBefore;
            // a negative value means part of the damage is drained back to the attacker
            if ( context.getHpDrain() < 0 )
            {
                ( (Hero) actors.get( attackerIndex ) )
                        .setHp( ( (Hero) actors.get( attackerIndex ) ).getHp() + ( context.getHpDrain() & 32767 ) );
                // The hp added above keeps the low 15 bits of the drain (& 32767), so -32748 adds
                // 20. This sprite shows getDrainAmount instead.
                damageSprites.add( new Animation( ( (Hero) actors.get( attackerIndex ) ).getCombatX(),
                                                  ( (Hero) actors.get( attackerIndex ) ).getCombatTop(), context.getDrainAmount(), 0 ) );
            }

            // A dead target shows only its hp change, never the status icon.
            if ( ( (Actor) actorList.get( 0 ) ).isAlive() && ( (Actor) actorList.get( 0 ) ).isAffected()
                 && !( (Actor) actorList.get( 0 ) ).isImmune( context.getStatusEffect() ) )
            {
                targetSprites.add( new Animation( ( (Actor) actorList.get( 0 ) ).getCombatX(),
                                                  ( (Actor) actorList.get( 0 ) ).getCombatY(), hpChange, context.getStatusEffect() ) );
            }
            else
            {
                targetSprites.add( new Animation( ( (Actor) actorList.get( 0 ) ).getCombatX(), ( (Actor) actorList.get( 0 ) ).getCombatY(),
                                                  hpChange, 0 ) );
            }

            if ( actorList.size() > 1 )
            {
                // For the second and third targets both branches give zero or less: 40 to 25 gives
                // -15, and 40 to 55 also gives -15.
                if ( ( (Actor) actorList.get( 1 ) ).getHp() - secondHpBefore < 0 )
                {
                    hpChange = ( (Actor) actorList.get( 1 ) ).getHp() - secondHpBefore;
                }
                else
                {
                    hpChange = secondHpBefore - ( (Actor) actorList.get( 1 ) ).getHp();
                }

                if ( ( (Actor) actorList.get( 1 ) ).isAlive() && ( (Actor) actorList.get( 1 ) ).isAffected()
                     && !( (Actor) actorList.get( 1 ) ).isImmune( context.getStatusEffect() ) )
                {
                    targetSprites.add( new Animation( ( (Actor) actorList.get( 1 ) ).getCombatX(),
                                                      ( (Actor) actorList.get( 1 ) ).getCombatTop(), hpChange, context.getStatusEffect() ) );
                }
                else
                {
                    targetSprites.add( new Animation( ( (Actor) actorList.get( 1 ) ).getCombatX(),
                                                      ( (Actor) actorList.get( 1 ) ).getCombatY(), hpChange, 0 ) );
                }
            }

            if ( actorList.size() > 2 )
            {
                if ( ( (Actor) actorList.get( 2 ) ).getHp() - thirdHpBefore < 0 )
                {
                    hpChange = ( (Actor) actorList.get( 2 ) ).getHp() - thirdHpBefore;
                }
                else
                {
                    hpChange = thirdHpBefore - ( (Actor) actorList.get( 2 ) ).getHp();
                }

                if ( ( (Actor) actorList.get( 2 ) ).isAlive() && ( (Actor) actorList.get( 2 ) ).isAffected()
                     && !( (Actor) actorList.get( 2 ) ).isImmune( context.getStatusEffect() ) )
                {
                    targetSprites.add( new Animation( ( (Actor) actorList.get( 2 ) ).getCombatX(),
                                                      ( (Actor) actorList.get( 2 ) ).getCombatTop(), hpChange, context.getStatusEffect() ) );
                }
                else
                {
                    targetSprites.add( new Animation( ( (Actor) actorList.get( 2 ) ).getCombatX(),
                                                      ( (Actor) actorList.get( 2 ) ).getCombatY(), hpChange, 0 ) );
                }
            }
        }

        if ( context == null )
        {
            effect = (Effect) AnimationFactory.load( 5, 2, 240 );
        }
        else
        {
            effect = context.getEffect();
        }

        // Started here with four repeats. Step 4 of update waits until it stops.
        effect.start();
        effect.setRepeatCount( 4 );
        // Status 8 costs the attacker a quarter of its hp unless it also has status 1 or is
        // immune: 50 hp shows -13 and leaves 37. Negative rounds clear the status instead.
        if ( !( (Hero) actors.get( attackerIndex ) ).hasState( 1 ) && ( (Hero) actors.get( attackerIndex ) ).hasState( 8 )
             && ( (Hero) actors.get( attackerIndex ) ).getStateRounds( 8 ) >= 0
             && !( (Hero) actors.get( attackerIndex ) ).isImmune( 8 ) )
        {
            knockbackSprite = new Animation( ( (Hero) actors.get( attackerIndex ) ).getCombatLeft(),
                                             ( (Hero) actors.get( attackerIndex ) ).getCombatTop(),
                                             ( (Hero) actors.get( attackerIndex ) ).getHp() * 3 / 4 - ( (Hero) actors.get( attackerIndex ) ).getHp(), 0 );
            ( (Hero) actors.get( attackerIndex ) ).setHp( ( (Hero) actors.get( attackerIndex ) ).getHp() * 3 / 4 );
        }
        else if ( ( (Hero) actors.get( attackerIndex ) ).getStateRounds( 8 ) < 0 )
        {
            ( (Hero) actors.get( attackerIndex ) ).removeState( 8 );
        }
    }

    /**
     * Steps 2 and 3 draw nothing here because the heroes themselves move and change frames. Step 6
     * has sprites only in the multi-target form, and only when drain occurred.
     */
    public void draw( Canvas canvas )
    {
        if ( step == 0 )
        {
            if ( firstSprite != null )
            {
                firstSprite.draw( canvas );
            }
        }
        else if ( step == 1 )
        {
            if ( secondSprite != null )
            {
                secondSprite.draw( canvas );
            }
        }
        else if ( step == 4 )
        {
            effect.draw( canvas, effectX, effectY );
        }
        else if ( step == 5 )
        {
            this.drawTargets( canvas );
        }
        else if ( step == 6 )
        {
            if ( damageSprites != null )
            {
                this.drawDamage( canvas );
            }
        }
        else if ( step == 7 )
        {
            if ( knockbackSprite != null )
            {
                knockbackSprite.draw( canvas );
            }
        }
    }

    public boolean update( long tpf )
    {
        // Advances tick before the switch, so each step sees this frame's tick.
        super.update( tpf );
        switch ( step )
        {
        case 0:
            // A null or finished bonus sprite ends the step. tick is reset so the slide in step 2
            // starts at 0.
            if ( firstSprite == null || !firstSprite.update( tpf ) )
            {
                step = 1;
                tick = 0;
            }
            break;
        case 1:
            if ( secondSprite == null || !secondSprite.update( tpf ) )
            {
                step = 2;
                tick = 0;
            }
            break;
        case 2:
            // Ticks 0 through 6 place each hero at start + offset × tick, reaching the anchor at
            // 6. tick is not reset on leaving, so step 3 begins at 7.
            if ( tick <= 6 )
            {
                for ( int i = 0; i < actors.size(); ++i )
                {
                    ( (Hero) actors.get( i ) )
                            .setCombatPos( (int) ( (float) targetPositions[ i ][ 0 ] + offsets[ i ][ 0 ] * (float) tick ),
                                           (int) ( (float) targetPositions[ i ][ 1 ] + offsets[ i ][ 1 ] * (float) tick ) );
                }
            }
            else
            {
                step = 3;
            }
            break;
        case 3:
            // The frame is 6 + (tick − 6) × 3 / 10 in integer math: ticks 7-9 give 6, ticks 10-12
            // give 7 and ticks 13-15 give 8.
            if ( tick < 16 )
            {
                for ( int i = 0; i < actors.size(); ++i )
                {
                    ( (Hero) actors.get( i ) ).getFightingSprite().setCurrentFrame( 6 + ( tick - 6 ) * 3 / 10 );
                }
            }
            else
            {
                step = 4;
            }
            break;
        case 4:
            // When the effect stops, every hero gets its normal sprite and its recorded position
            // back before any hp numbers appear.
            if ( !effect.update( tpf ) )
            {
                step = 5;

                for ( int i = 0; i < actors.size(); ++i )
                {
                    ( (Hero) actors.get( i ) ).resetSprite();
                    ( (Hero) actors.get( i ) ).setCombatPos( targetPositions[ i ][ 0 ], targetPositions[ i ][ 1 ] );
                }
            }
            break;
        case 5:
            if ( !updateTargets( tpf ) )
            {
                step = 6;
            }
            break;
        case 6:
            if ( singleTarget && finalSprite != null )
            {
                singleSprite = finalSprite;
            }

            // updateDamage returns false at once when there are no drain sprites, so single-target
            // actions pass straight to step 7.
            if ( !updateDamage( tpf ) )
            {
                step = 7;
            }
            break;
        case 7:
            // This is the only place update returns false, once the status-8 sprite ends or was
            // never made.
            if ( knockbackSprite == null || !knockbackSprite.update( tpf ) )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Passes each target's current alive flag back through setAlive. A null actorList is skipped.
     */
    public void end()
    {
        if ( singleTarget )
        {
            target.setAlive( target.isAlive() );
        }
        else if ( actorList != null )
        {
            for ( Iterator iterator = actorList.iterator(); iterator.hasNext(); )
            {
                Actor each = (Actor) iterator.next();
                each.setAlive( each.isAlive() );
            }
        }
    }

    protected void drawTargets( Canvas canvas )
    {
        if ( singleTarget )
        {
            if ( singleSprite != null )
            {
                singleSprite.draw( canvas );
            }
        }
        else if ( targetSprites != null )
        {
            for ( Iterator iterator = targetSprites.iterator(); iterator.hasNext(); )
            {
                Animation sprite = (Animation) iterator.next();
                sprite.draw( canvas );
            }
        }
    }

    /**
     * True while a target sprite is still running. Finished sprites are removed, and false is
     * returned once the list empties. A null or empty list also gives false.
     */
    protected boolean updateTargets( long tpf )
    {
        boolean running = false;
        if ( singleTarget )
        {
            running = singleSprite != null && singleSprite.update( tpf );
        }
        else if ( targetSprites != null && targetSprites.size() != 0 )
        {
            for ( int i = 0; i < targetSprites.size(); ++i )
            {
                if ( !( (Animation) targetSprites.get( i ) ).update( tpf ) )
                {
                    targetSprites.remove( i );
                    if ( targetSprites.isEmpty() )
                    {
                        return running;
                    }
                }
            }

            return true;
        }

        return running;
    }

    /**
     * Uses the first hero's plain depth, without Action's status-128 rule.
     */
    public int getDepth()
    {
        return ( (Hero) actors.get( 0 ) ).getDepth();
    }

    protected void drawDamage( Canvas canvas )
    {
        if ( damageSprites != null )
        {
            for ( Iterator iterator = damageSprites.iterator(); iterator.hasNext(); )
            {
                Animation sprite = (Animation) iterator.next();
                sprite.draw( canvas );
            }

        }
    }

    protected boolean updateDamage( long tpf )
    {
        boolean running = false;
        if ( damageSprites != null && damageSprites.size() != 0 )
        {
            for ( int i = 0; i < damageSprites.size(); ++i )
            {
                if ( !( (Animation) damageSprites.get( i ) ).update( tpf ) )
                {
                    damageSprites.remove( i );
                    if ( damageSprites.isEmpty() )
                    {
                        return running;
                    }
                }
            }

            return true;
        }

        return running;
    }

    /**
     * Active while the first hero lives, whichever hero attacks.
     */
    public boolean isActive()
    {
        return ( (Hero) actors.get( 0 ) ).isAlive();
    }

    /**
     * Multi-target: true if at least one target is alive, false if all are dead or the list is
     * empty. Single-target: the target's alive flag.
     */
    public boolean isComplete()
    {
        if ( !singleTarget )
        {
            Iterator iterator = actorList.iterator();

            Actor each;
            do
            {
                if ( !iterator.hasNext() )
                {
                    return false;
                }

                each = (Actor) iterator.next();
            }
            while ( !each.isAlive() );

            return true;
        }
        else
        {
            return target.isAlive();
        }
    }

    public boolean isMultiTarget()
    {
        return singleTarget;
    }

    public boolean isInterruptible()
    {
        return true;
    }
}
