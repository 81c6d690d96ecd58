/*
 * A StatModifier that keeps the parent's apply and revert. parse reads a different layout from the
 * parent's.
 */
package vip.cdj.game.fmj.item;

import vip.cdj.game.fmj.skill.BattleContext;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.sprite.Hero;

/**
 * Bytes 22 and 23 hold a min/max pair here, and byte 28 holds an item type. So maxMpBonus,
 * maxHpBonus and stateId keep their default 0.
 */
public class Prop extends StatModifier {
    private int minValue;
    private int maxValue;
    private int itemType;

    @Override
    public void apply(Hero hero) {
        super.apply(hero);
    }

    @Override
    public void revert(Hero hero) {
        super.revert(hero);
    }

    @Override
    protected void parse(byte[] data, int id) {
        // Offset 5 is not read here, so ownerId stays at its default.
        minValue = readByte(data, id + 22);
        maxValue = readByte(data, id + 23);
        attackBonus = readByte(data, id + 24);
        defenseBonus = data[id + 25] & 0xff;
        speedBonus = readByte(data, id + 26);
        luckBonus = readByte(data, id + 27);
        itemType = data[id + 28] & 0xff;
        experienceBonus = readByte(data, id + 29);
    }

    /**
     * Returns null when byte 28 was 0. Otherwise it returns the result of
     * AnimationFactory.create(4, 1, itemType).
     */
    public BattleContext getItem() {
        return itemType != 0 ? (BattleContext) AnimationFactory.create(4, 1, itemType) : null;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Returns the maximum from byte 23, the same value as getMaxValue.
     */
    public int getHpBonus() {
        return getMaxValue();
    }

    /**
     * Returns the minimum from byte 22, the same value as getMinValue.
     */
    public int getMpBonus() {
        return getMinValue();
    }
}
