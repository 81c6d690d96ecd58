/*
 * A consumable that heals a percentage of max HP, capped at max HP, and then removes one unit from
 * Hero.inventory.
 */
package vip.cdj.game.fmj.item;

import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.sprite.Hero;

public class PercentRestorer extends MapObject implements Applicable {
    private int percent;
    private Effect effect;

    @Override
    public void apply(Hero hero) {
        // The multiplication runs before the division. For example, max HP 150 at 33% heals 4950 /
        // 100 = 49.
        hero.setHp(hero.getHp() + hero.getMaxHp() * percent / 100);
        if (hero.getHp() > hero.getMaxHp()) hero.setHp(hero.getMaxHp());
        Hero.inventory.use(type, index);
    }

    @Override
    protected void parse(byte[] data, int id) {
        percent = data[id + 23] & 0xff;
        // Clamped so a single use never heals more than 100% of max HP.
        if (percent > 100) percent = 100;
        effect = (Effect) AnimationFactory.create(5, 2, data[id + 26] & 0xff);
    }
}
