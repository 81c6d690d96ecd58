/*
 * Base for timed battle actions: update turns frame time into a tick counter that subclasses use
 * to pace their phases, and getDepth gives the layer value.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;

public abstract class Action
{
    private long elapsed = 0;
    protected Actor actor;
    protected int tick = 0;

    public abstract boolean isComplete();

    public boolean isActive()
    {
        return actor.isAlive();
    }

    public abstract boolean isInterruptible();

    public abstract boolean isMultiTarget();

    public int getDepth()
    {
        // A hero with state 128 and non-negative rounds reports a depth 10 higher, so depth 3
        // becomes 13.
        return ( ( actor.hasState( 128 ) && actor.getStateRounds( 128 ) >= 0 ) && actor instanceof Hero ) ? ( actor.getDepth() + 10 ) : actor.getDepth();
    }

    public boolean update( long tpf )
    {
        elapsed += tpf;

        // advance one tick every 50 ms
        if ( elapsed >= 50 )
        {
            ++tick;
            // Resetting to 0 drops any excess, so a 70 ms frame gives one tick and loses 20 ms.
            elapsed = 0;
        }

        return true;
    }

    public void draw( Canvas canvas )
    {
    }

    public void start()
    {
    }

    public abstract void end();
}
