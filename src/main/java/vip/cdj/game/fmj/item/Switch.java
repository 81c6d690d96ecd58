/*
 * A map record that stores HP, MP and level gains as unsigned bytes, plus a solidity bit.
 */
package vip.cdj.game.fmj.item;

public class Switch extends MapObject {
    private int hpGain;
    private int mpGain;
    private int levelGain;
    private boolean solid;


    @Override
    protected void parse(byte[] data, int id) {
        hpGain = data[id + 24] & 0xff;
        mpGain = data[id + 25] & 0xff;
        levelGain = data[id + 27] & 0xff;
        // Uses the same 0x10 bit of byte 28 that other records test in isSolid.
        solid = (data[id + 28] & 0x10) != 0;
    }

    @Override
    public boolean isSolid() {
        return solid;
    }

}
