package vip.cdj.game.fmj.skill;

import vip.cdj.game.fmj.sprite.Actor;

/**
 * Magic on one target that shows no number: takes the value off its HP and inflicts the record's
 * status unless the target is immune.
 */
public class TargetSkill extends Skill {

    @Override
    public void apply(Actor caster, Actor target) {
        target.setHp(Math.max(0, target.getHp() - value));
        if (status != 0 && !target.isImmune(status)) {
            target.addState(status, rounds);
        }
    }
}
