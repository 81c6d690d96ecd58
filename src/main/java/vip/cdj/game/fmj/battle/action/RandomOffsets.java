package vip.cdj.game.fmj.battle.action;

/**
 * The damage formulas under the name RushAttack calls them by; they are DamageCalc's.
 */
class RandomOffsets extends DamageCalc {
}
