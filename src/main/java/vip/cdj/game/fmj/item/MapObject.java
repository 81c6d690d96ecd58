/*
 * The base for every item-like record loaded from a byte block. read decodes the common header at
 * fixed offsets and then calls the subclass parse hook on the same block. Type and index identify
 * the record for equals and for Inventory lookups. counter holds the stack size while the object
 * sits in an Inventory.
 */
package vip.cdj.game.fmj.item;

import android.graphics.Canvas;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Entity;
import vip.cdj.game.fmj.resource.SpriteImage;

public abstract class MapObject extends Entity {
    private int flags;
    private int kind;
    private SpriteImage skin;
    private String label = " ";
    private int value;
    private int extra;
    private String text = "";
    private int stat;
    /**
     * Starts at 0 and is set by Inventory through setCounter and addCounter, not read from the
     * record.
     */
    private int counter = 0;

    public int getKind() {
        return kind;
    }

    /**
     * Always draws frame 1 of the skin.
     */
    public void draw(Canvas g, int x, int y) {
        skin.draw(g, 1, x, y);
    }

    /**
     * Header layout: byte 0 is type, 1 is index, 3 is flags, 4 is kind, 5 picks the skin, a string
     * starts at 6, shorts sit at 18 and 20, a string starts at 30 and a short at 132. parse runs
     * last, so subclasses can count on the header fields.
     */
    @Override
    public void read(byte[] data, int id) {
        type = data[id] & 0xff;
        index = data[id + 1] & 0xff;
        flags = data[id + 3] & 0xff;
        kind = data[id + 4] & 0xff;
        skin = (SpriteImage) AnimationFactory.create(9, type, data[id + 5] & 0xff);
        label = readString(data, id + 6);
        value = readShort(data, id + 18);
        extra = readShort(data, id + 20);
        text = readString(data, id + 30);
        stat = readShort(data, id + 132);
        parse(data, id);
    }

    /**
     * Flags 1 to 4 map to bits 0 to 3. For example, hasFlag(2) tests 0x02. Any other value returns
     * false. StatModifier passes a hero's index here.
     */
    public boolean hasFlag(int flag) {
        return flag >= 1 && flag <= 4 ? (flags & 1 << flag - 1) != 0 : false;
    }

    public String getLabel() {
        return label;
    }

    public void setCounter(int value) {
        counter = value;
    }

    protected abstract void parse(byte[] data, int offset);

    public int getValue() {
        return value;
    }

    public void addCounter(int delta) {
        counter += delta;
    }

    public int getExtra() {
        return extra;
    }

    public String getText() {
        return text;
    }

    public boolean isSolid() {
        return false;
    }

    /**
     * Matches on type and index, the same key Inventory uses.
     */
    @Override
    public boolean equals(Object o) {
        return type == ((MapObject) o).getType() && index == ((MapObject) o).getIndex();
    }

    public int getStat() {
        return stat;
    }

    public int getCounter() {
        return counter;
    }

    // Other names callers use for the record's type and index.
    public int getSlotKind() {
        return getType();
    }

    public int getRequiredFlag() {
        return getIndex();
    }

    public int getItemType() {
        return getType();
    }

    public int getItemId() {
        return getIndex();
    }

    public int getLogType() {
        return getType();
    }

    public int getLogValue() {
        return getIndex();
    }
}
