package vip.cdj.game.fmj.resource;

import java.util.Arrays;

/**
 * A script record (resType 1): u16 length L, then L bytes of ops. Each op is a u8 opcode and its
 * operands; jump targets are offsets inside the op bytes.
 */
public class ItemEntry extends Entity {
    private byte[] data;

    @Override
    public void read(byte[] d, int offset) {
        int length = readShort(d, offset);
        data = Arrays.copyOfRange(d, offset + 2, offset + 2 + length);
    }

    /** The op bytes, without the length prefix. */
    public byte[] getData() {
        return data;
    }
}
