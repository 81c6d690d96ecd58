/*
 * Plays up to three number sprites for one actor in turn: the hp and mp its two equipment slots
 * add, then the hp lost to status 8. start applies all of these changes at once and adds status 64
 * for one round. update only steps through the phases, moving on when a sprite ends or was never
 * made, and returns false after phase 2.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;

public class HitSequence extends BaseEffect
{
    protected Animation startSprite;
    protected Animation impactSprite;
    protected Animation recoilSprite;
    /**
     * 0, 1 and 2 pick which of the three sprites draw and update use.
     */
    private int phase = 0;

    public HitSequence( Actor target )
    {
        super( target, null );
    }

    @Override
    public void start()
    {
        // Only heroes carry equipment. Other actors get no bonus sprites, so phases 0 and 1 pass
        // on the first updates.
        if ( actor instanceof Hero )
        {
            int hpBonus = 0;
            int mpBonus = 0;
            if ( ( (Hero) actor ).getEquipments()[ 0 ] != null )
            {
                hpBonus += ( (Prop) ( (Hero) actor ).getEquipments()[ 0 ] ).getHpBonus();
                mpBonus += ( (Prop) ( (Hero) actor ).getEquipments()[ 0 ] ).getMpBonus();
            }

            if ( ( (Hero) actor ).getEquipments()[ 1 ] != null )
            {
                hpBonus += ( (Prop) ( (Hero) actor ).getEquipments()[ 1 ] ).getHpBonus();
                mpBonus += ( (Prop) ( (Hero) actor ).getEquipments()[ 1 ] ).getMpBonus();
            }

            ( (Hero) actor ).setHp( ( (Hero) actor ).getHp() + hpBonus );
            ( (Hero) actor ).setMp( ( (Hero) actor ).getMp() + mpBonus );
            startSprite = new Animation( ( (Hero) actor ).getCombatX(), ( (Hero) actor ).getCombatTop(), hpBonus, 0 );
            impactSprite = new Animation( ( (Hero) actor ).getCombatX(), ( (Hero) actor ).getCombatTop(), mpBonus, 0 );
        }

        // Status 8 without status 1 costs a quarter of the hp: 40 becomes 30 and the sprite reads
        // -10. Negative rounds clear the status instead.
        if ( !actor.hasState( 1 ) && actor.hasState( 8 ) && actor.getStateRounds( 8 ) >= 0 && !actor.isImmune( 8 ) )
        {
            recoilSprite = new Animation( actor.getCombatLeft(), actor.getCombatTop(), actor.getHp() * 3 / 4 - actor.getHp(), 0 );
            actor.setHp( actor.getHp() * 3 / 4 );
        }
        else if ( actor.getStateRounds( 8 ) < 0 )
        {
            actor.removeState( 8 );
        }

        // Added on every start, whatever the branches above did.
        actor.addState( 64, 1 );
    }

    @Override
    public void draw( Canvas canvas )
    {
        if ( phase == 0 )
        {
            if ( startSprite != null )
            {
                startSprite.draw( canvas );
            }
        }
        else if ( phase == 1 )
        {
            if ( impactSprite != null )
                impactSprite.draw( canvas );
        }
        else if ( phase == 2 )
        {
            if ( recoilSprite != null )
                recoilSprite.draw( canvas );
        }
    }

    /**
     * Returns false only in phase 2, once the loss sprite ends or if it was never made.
     */
    public boolean update( long tpf )
    {
        super.update( tpf );
        switch ( phase )
        {
        case 0:
            if ( startSprite == null || !startSprite.update( tpf ) )
            {
                phase = 1;
                tick = 0;
            }
            break;
        case 1:
            if ( impactSprite == null || !impactSprite.update( tpf ) )
            {
                phase = 2;
            }
            break;
        case 2:
            if ( recoilSprite == null || !recoilSprite.update( tpf ) )
            {
                return false;
            }
        }

        return true;
    }

    public void end()
    {
    }

    @Override
    public int getDepth()
    {
        return super.getDepth();
    }

    @Override
    public boolean isComplete()
    {
        // Always true, whatever the actor's health.
        return true;
    }

    @Override
    public boolean isMultiTarget()
    {
        return false;
    }

    @Override
    public boolean isInterruptible()
    {
        return true;
    }
}
