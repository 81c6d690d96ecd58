/*
 * Monster record. parse adds signed attack and defense, a level, an Effect and a solidity bit to
 * the common header.
 */
package vip.cdj.game.fmj.item;

import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Effect;

public class Monster extends MapObject {
    private int attackPower;
    private int defensePower;
    private int level;
    private Effect species;
    private int flags2;

    // 15-bit magnitude with the sign in the top bit of the second byte
    private int readSigned(byte[] data, int id) {
        // Example: bytes 0x34 and 0x82 give 0x34 | 0x0200 = 564. The top bit of the second byte is
        // set, so the result is -564.
        int value = (data[id] & 0xff) | (data[id + 1] << 8 & 0x7f00);
        if ((data[id + 1] & 0x80) != 0) value = -value;
        return value;
    }


    @Override
    protected void parse(byte[] data, int id) {
        attackPower = readSigned(data, id + 22);
        defensePower = readSigned(data, id + 24);
        // Level and flags2 are both taken from byte 28.
        level = data[id + 28] & 0xff;
        // The Effect is built from byte 27 first and byte 26 second.
        species = (Effect) AnimationFactory.create(5, data[id + 27] & 0xff, data[id + 26] & 0xff);
        flags2 = data[id + 28] & 0xff;
    }

    @Override
    public boolean isSolid() {
        // Bit 0x10 of byte 28 marks the record as solid.
        return (flags2 & 0x10) != 0;
    }

    public int getAttackPower() {
        return attackPower;
    }

    public int getDefensePower() {
        return defensePower;
    }

    public int getLevel() {
        return level;
    }


    public Effect getSpecies() {
        return species;
    }
}
