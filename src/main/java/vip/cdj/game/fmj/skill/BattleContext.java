package vip.cdj.game.fmj.skill;

import java.util.Iterator;
import java.util.List;

import vip.cdj.game.fmj.sprite.Actor;

/**
 * Attack magic: apply takes the value off the target's HP (not below 0). The status and the HP
 * drain of the record are applied by the battle actions, which read them here. The caster is not
 * used (CombatSequence passes none).
 */
public class BattleContext extends Skill {

    @Override
    public void apply(Actor caster, Actor target) {
        target.setHp(Math.max(0, target.getHp() - value));
    }

    public void applyToAll(Actor caster, List targets) {
        for (Iterator it = targets.iterator(); it.hasNext(); ) {
            apply(caster, (Actor) it.next());
        }
    }

    /** Below 0 when the caster drains HP: it gains the low 15 bits. */
    public int getHpDrain() {
        return hpDrain;
    }

    /** The HP the caster drains, as shown over it. */
    public int getDrainAmount() {
        return hpDrain & 0x7fff;
    }
}
