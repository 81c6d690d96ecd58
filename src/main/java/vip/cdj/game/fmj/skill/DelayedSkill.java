package vip.cdj.game.fmj.skill;

import vip.cdj.game.fmj.sprite.Actor;

/**
 * Revive magic (cast on a fallen target): HP back to the value (at most the max HP), the record's
 * status cured.
 */
public class DelayedSkill extends Skill {

    @Override
    public void apply(Actor caster, Actor target) {
        target.setHp(Math.min(target.getMaxHp(), value));
        if (status != 0) {
            target.removeState(status);
        }
    }
}
