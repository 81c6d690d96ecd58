/*
 * A consumable that restores flat amounts of HP and MP, each capped at its maximum. It also cures
 * one state and then removes one unit of itself from Hero.inventory.
 */
package vip.cdj.game.fmj.item;

import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.sprite.Hero;

public class Restorer extends MapObject implements Applicable {
    private int healAmount;
    private int manaAmount;
    private Effect effect;
    private int stateId;

    @Override
    public void apply(Hero hero) {
        hero.setHp(hero.getHp() + healAmount);
        // Capping after the addition means an overflowing heal lands exactly at max HP.
        if (hero.getHp() > hero.getMaxHp()) hero.setHp(hero.getMaxHp());
        hero.setMp(hero.getMp() + manaAmount);
        if (hero.getMp() > hero.getMaxMp()) hero.setMp(hero.getMaxMp());
        // Byte 28 gives the state that is cured, and its 0x10 bit also drives isSolid.
        hero.cureState(stateId);
        Hero.inventory.use(type, index);
    }

    @Override
    protected void parse(byte[] data, int id) {
        healAmount = readShort(data, id + 22);
        manaAmount = readShort(data, id + 24);
        // The Effect is parsed but is not used by apply.
        effect = (Effect) AnimationFactory.create(5, 2, data[id + 26] & 0xff);
        stateId = data[id + 28] & 0xff;
    }

    @Override
    public boolean isSolid() {
        return (stateId & 0x10) != 0;
    }

    public Effect getEffect() {
        return effect;
    }
}
