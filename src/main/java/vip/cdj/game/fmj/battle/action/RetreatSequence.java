/*
 * Shows one hero's equipment hp and mp bonuses, then moves it toward y 96 over five ticks. With
 * returnToStart the motion ends there and end runs onFinish. Otherwise the hero is held at its
 * start with frame 11 for two ticks, then reset and shown any status-8 hp loss. It is always
 * active, never complete and not interruptible.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.sprite.Hero;

public class RetreatSequence extends Action
{
    protected Animation moveSprite;
    protected Animation returnSprite;
    protected Animation fallSprite;
    private int originX;
    private int originY;
    /**
     * Per-tick y step, (96 − originY) / 5 with integer division: from y 61 it is 7.
     */
    private int stepY;
    private int stepCount = 5;
    private int phase = 0;
    private Hero mover;
    private boolean returnToStart;
    /**
     * Run by end only when returnToStart is set.
     */
    private Runnable onFinish;

    public RetreatSequence( Hero mover, boolean returnToStart, Runnable onFinish )
    {
        this.mover = mover;
        this.returnToStart = returnToStart;
        this.onFinish = onFinish;
    }

    public void start()
    {
        int hpBonus = 0;
        int mpBonus = 0;
        if ( mover.getEquipments()[ 0 ] != null )
        {
            hpBonus += ( (Prop) mover.getEquipments()[ 0 ] ).getHpBonus();
            mpBonus += ( (Prop) mover.getEquipments()[ 0 ] ).getMpBonus();
        }

        if ( mover.getEquipments()[ 1 ] != null )
        {
            hpBonus += ( (Prop) mover.getEquipments()[ 1 ] ).getHpBonus();
            mpBonus += ( (Prop) mover.getEquipments()[ 1 ] ).getMpBonus();
        }

        mover.setHp( mover.getHp() + hpBonus );
        mover.setMp( mover.getMp() + mpBonus );
        moveSprite = new Animation( mover.getCombatX(), mover.getCombatTop(), hpBonus, 0 );
        returnSprite = new Animation( mover.getCombatX(), mover.getCombatTop(), mpBonus, 0 );
        originX = mover.getCombatX();
        originY = mover.getCombatY();
        stepY = ( 96 - originY ) / stepCount;
        mover.getFightingSprite().setCurrentFrame( 1 );
        // Here status 1 does not block the quarter-hp loss, and negative rounds do not clear
        // status 8.
        if ( mover.hasState( 8 ) && mover.getStateRounds( 8 ) >= 0 && !mover.isImmune( 8 ) )
        {
            fallSprite = new Animation( mover.getCombatLeft(), mover.getCombatTop(), mover.getHp() * 3 / 4 - mover.getHp(), 0 );
            mover.setHp( mover.getHp() * 3 / 4 );
        }
    }

    public void draw( Canvas canvas )
    {
        if ( phase == 0 )
        {
            if ( moveSprite != null )
            {
                moveSprite.draw( canvas );
            }
        }
        else if ( phase == 1 )
        {
            if ( returnSprite != null )
            {
                returnSprite.draw( canvas );
            }
        }
        else if ( phase == 3 )
        {
            if ( fallSprite != null )
            {
                fallSprite.draw( canvas );
            }
        }
    }

    public boolean update( long tpf )
    {
        super.update( tpf );
        boolean running = true;
        switch ( phase )
        {
        case 0:
            if ( moveSprite == null || !moveSprite.update( tpf ) )
            {
                phase = 1;
                tick = 0;
            }
            break;
        case 1:
            if ( returnSprite == null || !returnSprite.update( tpf ) )
            {
                tick = 0;
                phase = 2;
            }
            break;
        case 2:
            // Ticks 0-4 move the hero. From y 61 with step 7 it passes 61, 68, 75, 82 and 89, so
            // it never reaches 96 exactly.
            if ( tick < stepCount )
            {
                mover.setCombatPos( originX, originY + stepY * tick );
            }
            else if ( returnToStart )
            {
                // With returnToStart the sequence stops here, so the status-8 sprite is never
                // shown.
                running = false;
            }
            else if ( !returnToStart && tick < stepCount + 2 )
            {
                // Ticks 5 and 6 hold the hero at its start with frame 11. Tick 7 resets the sprite
                // and moves to phase 3.
                mover.setCombatPos( originX, originY );
                mover.getFightingSprite().setCurrentFrame( 11 );
            }
            else if ( !returnToStart )
            {
                mover.resetSprite();
                phase = 3;
            }
            break;
        case 3:
            if ( fallSprite == null || !fallSprite.update( tpf ) )
            {
                running = false;
            }
        }

        return running;
    }

    public void end()
    {
        // If onFinish is null, the hero is put back at its start even when returnToStart is set.
        if ( returnToStart && onFinish != null )
        {
            onFinish.run();
        }
        else
        {
            mover.setCombatPos( originX, originY );
        }
    }

    public int getDepth()
    {
        // Depth times 100, far above the unscaled depth the other actions return.
        return mover.getDepth() * 100;
    }

    public boolean isActive()
    {
        return true;
    }

    public boolean isComplete()
    {
        // Always false, whatever state the hero is in.
        return false;
    }

    public boolean isMultiTarget()
    {
        return false;
    }

    public boolean isInterruptible()
    {
        return false;
    }
}
