package vip.cdj.game.fmj.resource;

import java.nio.charset.Charset;

/**
 * A record of the lib file. AnimationFactory sets type and index from the directory entry, then
 * calls read with the whole lib and the record's offset.
 */
public abstract class Entity {
    private static final Charset GBK = Charset.forName("GBK");

    protected int type;
    protected int index;

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public abstract void read(byte[] data, int offset);

    /** GBK text up to the first NUL (or the end of the data). */
    public static String readString(byte[] d, int off) {
        int end = off;
        while (end < d.length && d[end] != 0) {
            end++;
        }
        return new String(d, off, end - off, GBK);
    }

    /** Unsigned 16-bit little-endian. */
    public static int readShort(byte[] d, int off) {
        return (d[off] & 0xff) | (d[off + 1] & 0xff) << 8;
    }

    /** Signed 8-bit. */
    public static int readByte(byte[] d, int off) {
        return d[off];
    }
}
