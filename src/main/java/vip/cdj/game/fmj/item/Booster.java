/*
 * A consumable that permanently raises a hero's stats when used. parse reads one bonus from each
 * of bytes 22 to 27 and 29 of the record. apply adds those bonuses and then takes one unit of this
 * item out of the shared Hero.inventory.
 */
package vip.cdj.game.fmj.item;

import vip.cdj.game.fmj.sprite.Hero;

public class Booster extends MapObject implements Applicable {
    private int hpBonus;
    private int mpBonus;
    private int atkBonus;
    private int defBonus;
    private int spdBonus;
    private int lukBonus;
    private int expBonus;

    @Override
    public void apply(Hero hero) {
        hero.setMaxMp(hero.getMaxMp() + mpBonus);
        hero.setMaxHp(hero.getMaxHp() + hpBonus);
        hero.setAttack(hero.getAttack() + atkBonus);
        hero.setDefense(hero.getDefense() + defBonus);
        hero.setSpeed(hero.getSpeed() + spdBonus);
        hero.setLuck(hero.getLuck() + lukBonus);
        hero.setExperience(hero.getExperience() + expBonus);
        // The unit is removed by this item's type and index, after the stats have changed.
        Hero.inventory.use(type, index);
    }

    @Override
    protected void parse(byte[] data, int id) {
        hpBonus = readByte(data, id + 22);
        mpBonus = readByte(data, id + 23);
        atkBonus = readByte(data, id + 24);
        defBonus = readByte(data, id + 25);
        spdBonus = readByte(data, id + 26);
        lukBonus = readByte(data, id + 27);
        // Byte 28 is skipped, so experience comes from byte 29.
        expBonus = readByte(data, id + 29);
    }
}
