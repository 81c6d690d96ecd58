/*
 * When run, flags the given battle state for exit and sets its phase to Exit.
 */
package vip.game.keypad.state;

class ExitRunnable implements Runnable
{
    final GameState battle;

    ExitRunnable( GameState battle )
    {
        this.battle = battle;
    }


    @Override
    public void run ()
    {
        battle.exitRequested = true;
        battle.phase = BattlePhase.Exit;

    }
}
