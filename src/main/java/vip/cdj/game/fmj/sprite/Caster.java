package vip.cdj.game.fmj.sprite;

import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.resource.AnimationFactory;

/**
 * A monster in battle (character record type 2). Experience and gold are what its defeat gives;
 * it may carry an item that can be stolen a limited number of times.
 */
public class Caster extends Actor {
    private int stealType;
    private int stealIndex;
    private int stealCount;

    @Override
    public void read(byte[] data, int off) {
        super.read(data, off);
        stealType = data[off + 29] & 0xff;
        stealIndex = data[off + 30] & 0xff;
        stealCount = data[off + 31] & 0xff;
    }

    /** The item it carries (a new object), or null. */
    public MapObject getStealItem() {
        return stealType != 0 ? (MapObject) AnimationFactory.getResource(6, stealType, stealIndex) : null;
    }

    public int getStealCount() {
        return stealCount;
    }

    /** One unit of the carried item was stolen. */
    public void stealOne() {
        stealCount--;
    }
}
