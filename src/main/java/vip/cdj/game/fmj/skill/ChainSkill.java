package vip.cdj.game.fmj.skill;

import vip.cdj.game.fmj.sprite.Actor;

/**
 * Status magic: inflicts the record's status for its rounds unless the target is immune. The
 * battle actions show getValue, the status, with the number.
 */
public class ChainSkill extends Skill {

    @Override
    public void apply(Actor caster, Actor target) {
        if (!target.isImmune(status)) {
            target.addState(status, rounds);
        }
    }

    @Override
    public int getValue() {
        return getStatusEffect();
    }
}
