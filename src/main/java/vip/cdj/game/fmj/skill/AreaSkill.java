package vip.cdj.game.fmj.skill;

import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Hero;

/**
 * Healing magic: adds the value to the target's HP (up to its max) and cures the record's status.
 */
public class AreaSkill extends Skill {

    @Override
    public void apply(Actor caster, Actor target) {
        target.setHp(Math.min(target.getMaxHp(), target.getHp() + value));
        if (status != 0) {
            target.removeState(status);
        }
    }

    /** Cast from the field menu: spends the caster's MP, then heals. */
    public void applyTo(Hero caster, Actor target) {
        caster.setMp(caster.getMp() - cost);
        apply(caster, target);
    }
}
