/*
 * Adds and removes stat bonuses on a hero. apply and revert change the same fields by the same
 * amounts, so calling one after the other restores the hero. They also toggle a state and, when
 * the record's stat field is nonzero, an EffectManager entry.
 */
package vip.cdj.game.fmj.item;

import vip.cdj.game.fmj.script.EffectManager;
import vip.cdj.game.fmj.sprite.Hero;

public class StatModifier extends MapObject {
    protected int ownerId;
    protected int maxMpBonus;
    protected int maxHpBonus;
    protected int attackBonus;
    protected int defenseBonus;
    protected int speedBonus;
    protected int luckBonus;
    protected int stateId;
    protected int experienceBonus;

    /**
     * Does nothing unless the hero's index, from 1 to 4, has its bit set in the record's flags.
     */
    public void apply(Hero hero) {
        if (hasFlag(hero.getIndex())) {
            hero.setMaxMp(hero.getMaxMp() + maxMpBonus);
            hero.setMaxHp(hero.getMaxHp() + maxHpBonus);
            hero.setAttack(hero.getAttack() + attackBonus);
            hero.setDefense(hero.getDefense() + defenseBonus);
            hero.setSpeed(hero.getSpeed() + speedBonus);
            hero.setLuck(hero.getLuck() + luckBonus);
            // Equipment handles its state through equipState instead.
            if (!(this instanceof Equipment)) {
                hero.addState(stateId);
            }
            hero.setExperience(hero.getExperience() + experienceBonus);
            // A stat of 0 means there is no linked effect.
            if (getStat() != 0) {
                EffectManager.enable(getStat());
            }
        }
    }


    /**
     * Subtracts without the hasFlag check, so it undoes apply exactly only for a hero that passed
     * that check.
     */
    public void revert(Hero hero) {
        hero.setMaxMp(hero.getMaxMp() - maxMpBonus);
        hero.setMaxHp(hero.getMaxHp() - maxHpBonus);
        hero.setAttack(hero.getAttack() - attackBonus);
        hero.setDefense(hero.getDefense() - defenseBonus);
        hero.setSpeed(hero.getSpeed() - speedBonus);
        hero.setLuck(hero.getLuck() - luckBonus);
        if (!(this instanceof Equipment)) {
            hero.removeState(stateId);
        }
        hero.setExperience(hero.getExperience() - experienceBonus);
        if (getStat() != 0) {
            EffectManager.disable(getStat());
        }
    }


    @Override
    protected void parse(byte[] data, int id) {
        ownerId = readByte(data, id + 5);
        maxMpBonus = readByte(data, id + 22);
        maxHpBonus = readByte(data, id + 23);
        attackBonus = readByte(data, id + 24);
        // Defense is masked unsigned, from 0 to 255.
        defenseBonus = data[id + 25] & 0xff;
        speedBonus = readByte(data, id + 26);
        luckBonus = readByte(data, id + 27);
        stateId = data[id + 28] & 0xff;
        experienceBonus = readByte(data, id + 29);
    }
}
