/*
 * A wearable StatModifier that reads its bonuses from the same record offsets as its parent. It
 * applies and reverts stats through the parent, and handles its state through equipState and
 * unequipState. StatModifier skips addState and removeState for Equipment, so the state is set
 * only here.
 */
package vip.cdj.game.fmj.item;

import vip.cdj.game.fmj.sprite.Hero;

public class Equipment extends StatModifier {

    @Override
    public void apply(Hero hero) {
        super.apply(hero);
        // getKind() is passed as the second argument, the same value that getDuration returns.
        hero.equipState(stateId, getKind());
    }

    @Override
    public void revert(Hero hero) {
        super.revert(hero);
        hero.unequipState(stateId);
    }

    @Override
    protected void parse(byte[] data, int id) {
        ownerId = readByte(data, id + 5);
        maxMpBonus = readByte(data, id + 22);
        maxHpBonus = readByte(data, id + 23);
        attackBonus = readByte(data, id + 24);
        // Defense is masked unsigned, so it ranges from 0 to 255.
        defenseBonus = data[id + 25] & 0xff;
        speedBonus = readByte(data, id + 26);
        luckBonus = readByte(data, id + 27);
        stateId = data[id + 28] & 0xff;
        experienceBonus = readByte(data, id + 29);
    }

    @Override
    public boolean isSolid() {
        return (stateId & 0x10) != 0;
    }

    /**
     * Builds a packed number from fixed bit values plus the defense bonus. For example, a nonzero
     * stateId (8192), a nonzero attack (128) and a defense of 10 give 8330.
     */
    public int getFlags() {
        int value = 0;
        if (stateId != 0) value += 8192;
        if (experienceBonus != 0) value += 4096;
        if (speedBonus != 0) value += 2048;
        if (luckBonus != 0) value += 1024;
        if (attackBonus != 0) value += 128;
        value += defenseBonus;
        return value;
    }

    public int getStateId() {
        // The mask leaves the value unchanged, since parse already stored it as 0 to 255.
        return stateId & 0xff;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getDuration() {
        return getKind();
    }
}
