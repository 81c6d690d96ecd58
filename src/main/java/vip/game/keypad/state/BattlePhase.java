/*
 * Lists the battle phases a GameState can hold. ExitRunnable sets Exit.
 */
package vip.game.keypad.state;

enum BattlePhase
{
    SelectAction,
    PerformAction,
    Win,
    Loss,
    Exit
}
