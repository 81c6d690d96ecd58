package vip.cdj.game.fmj.skill;

import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Effect;
import vip.cdj.game.fmj.resource.Entity;
import vip.cdj.game.fmj.sprite.Actor;

/**
 * A magic, read from a magic record (resType 4; the type picks the subclass):
 * name 12 bytes; u16 cost (MP); u16 value (damage / heal amount); u8 status bits; u8 status rounds;
 * u16 hpDrain (below 0x8000 none, else the caster drains v &amp; 0x7fff); u8 effect type,
 * u8 effect index (resType 5); description NUL-terminated.
 * The caster's MP is spent by whoever casts it (the battle screen, AreaSkill.applyTo), not by apply.
 */
public abstract class Skill extends Entity {
    protected String name;
    protected int cost;
    protected int value;
    protected int status;
    protected int rounds;
    protected int hpDrain;
    protected int effectType;
    protected int effectIndex;

    @Override
    public void read(byte[] data, int offset) {
        name = readString(data, offset).trim();
        cost = readShort(data, offset + 12);
        value = readShort(data, offset + 14);
        status = data[offset + 16] & 0xff;
        rounds = data[offset + 17] & 0xff;
        // signed, so a drain (bit 15) reads as a negative number
        hpDrain = (short) readShort(data, offset + 18);
        effectType = data[offset + 20] & 0xff;
        effectIndex = data[offset + 21] & 0xff;
    }

    public String getName() {
        return name;
    }

    public int getCost() {
        return cost;
    }

    public int getValue() {
        return value;
    }

    /** Status bits the magic inflicts (or cures). */
    public int getStatusEffect() {
        return status;
    }

    public int getStatusRounds() {
        return rounds;
    }

    /** A new effect animation for each cast. */
    public Effect getEffect() {
        return (Effect) AnimationFactory.getResource(5, effectType, effectIndex);
    }

    public abstract void apply(Actor caster, Actor target);
}
