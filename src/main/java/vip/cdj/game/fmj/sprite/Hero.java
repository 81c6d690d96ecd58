package vip.cdj.game.fmj.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.item.Inventory;
import vip.cdj.game.fmj.item.StatModifier;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.gameapp.Colors;

/**
 * A party member (character record type 1; the record index is the hero number 1..4 that item
 * flags name). Holds eight equipment slots; the statics are the party's shared bag and money.
 */
public class Hero extends Actor {
    /** The party's bag. */
    public static Inventory inventory = new Inventory();
    /** The same bag, under the name the scripts use. */
    public static Inventory items = inventory;
    /** Party money plus one: 1 means no money (GoldBuyPanel and LevelJumpOp take the one off). */
    public static int gold = 1;
    /** Item type each equipment slot takes; slots 0 and 1 hold Props. */
    public static final int[] SLOT_KINDS = {1, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Item-based attacks (an Equipment or Monster record thrown in battle) report the item used;
     * nothing else spends it, so both records spend one unit from the bag.
     */
    public static final ItemLog battleLog = new ItemLog();

    public static class ItemLog {
        public void record(int type, int index) {
            inventory.use(type, index);
        }
    }

    private final StatModifier[] equipments = new StatModifier[8];
    private int lastSlot = -1;

    /** Index of the walking sprite picture (8, 1, n). */
    public int getWalkSprite() {
        return walkIndex;
    }

    /** The hero's magic: a List of Skill. */
    public List getSkills() {
        return skills;
    }

    public StatModifier[] getEquipments() {
        return equipments;
    }

    public StatModifier[] getEquipment() {
        return getEquipments();
    }

    /** The slot that equip filled last if it holds that type, else the last filled one. */
    private int wornSlot(int type) {
        if (lastSlot >= 0 && equipments[lastSlot] != null && SLOT_KINDS[lastSlot] == type) return lastSlot;
        for (int i = 7; i >= 0; i--) {
            if (SLOT_KINDS[i] == type && equipments[i] != null) return i;
        }
        return -1;
    }

    public boolean hasFreeSlot(int type) {
        for (int i = 0; i < 8; i++) {
            if (SLOT_KINDS[i] == type && equipments[i] == null) return true;
        }
        return false;
    }

    /** Called before equip into a free slot; equip takes the first free slot itself. */
    public void reserveSlot() {
        lastSlot = -1;
    }

    /** Puts the item into a free slot of its type and applies its bonuses. */
    public void equip(StatModifier item) {
        for (int i = 0; i < 8; i++) {
            if (SLOT_KINDS[i] == item.getType() && equipments[i] == null) {
                equipments[i] = item;
                lastSlot = i;
                item.apply(this);
                return;
            }
        }
    }

    public StatModifier getEquipped(int type) {
        int i = wornSlot(type);
        return i >= 0 ? equipments[i] : null;
    }

    /** Takes off the item of that type (see wornSlot) and reverts its bonuses. */
    public void unequip(int type) {
        int i = wornSlot(type);
        if (i >= 0) {
            StatModifier item = equipments[i];
            equipments[i] = null;
            lastSlot = i;
            item.revert(this);
        }
    }

    /** The hero already wears this very item, so there is nothing to change. */
    public boolean isBlocked(int type, int index) {
        for (int i = 0; i < 8; i++) {
            if (equipments[i] != null && equipments[i].getType() == type && equipments[i].getIndex() == index) return true;
        }
        return false;
    }

    public boolean cannotUse(int type, int index) {
        return isBlocked(type, index);
    }

    /** A state held by a worn item: it does not count down (and protects, see isImmune). */
    public void addState(int id) {
        addState(id, HELD);
    }

    /** Equipment holds its state while worn; the rounds it passes do not apply to gear. */
    public void equipState(int id, int n) {
        addState(id);
    }

    public void unequipState(int id) {
        removeState(id);
    }

    public void cureState(int id) {
        removeState(id);
    }

    /** The portrait: frame 1 of the battle picture, top-left at (x, y). */
    public void draw(Canvas c, int x, int y) {
        if (battleImage != null) {
            battleImage.draw(c, 1, x, y);
        } else {
            Paint p = new Paint();
            p.setColor(Colors.BLACK);
            c.drawRect(x, y, x + 24, y + 24, p);
        }
    }

    public void draw(Canvas c, int page) {
        drawFrame(c, page);
    }

    /** Stats on the right side: page 0 name, level, HP, MP, experience; page 1 the fighting stats. */
    public void drawFrame(Canvas c, int page) {
        String[] rows;
        if (page == 0) {
            rows = new String[]{name, "LV " + level, "HP " + hp + "/" + maxHp, "MP " + mp + "/" + maxMp, "EXP " + experience};
        } else {
            rows = new String[]{name, "AT " + attack, "DF " + defense, "SP " + speed, "LK " + luck};
        }
        for (int i = 0; i < rows.length; i++) {
            TextRenderer.drawText(c, rows[i], 60, 2 + i * 16);
        }
    }

    // Script attributes (ActorAdjustOp): 0 level, 1 HP, 2 max HP, 3 MP, 4 max MP, 7 attack,
    // 10 defense, 11 experience.
    public int getAttr0() {
        return level;
    }

    public void setAttr0(int v) {
        level = v;
    }

    public int getAttr1() {
        return getHp();
    }

    public void setAttr1(int v) {
        setHp(v);
    }

    public int getAttr2() {
        return getMaxHp();
    }

    public void setAttr2(int v) {
        setMaxHp(v);
    }

    public int getAttr3() {
        return getMp();
    }

    public void setAttr3(int v) {
        setMp(v);
    }

    public int getAttr4() {
        return getMaxMp();
    }

    public void setAttr4(int v) {
        setMaxMp(v);
    }

    public int getAttr7() {
        return getAttack();
    }

    public void setAttr7(int v) {
        setAttack(v);
    }

    public int getAttr10() {
        return getDefense();
    }

    public void setAttr10(int v) {
        setDefense(v);
    }

    public int getAttr11() {
        return getExperience();
    }

    public void setAttr11(int v) {
        setExperience(v);
    }

    /**
     * Writes stats, states and worn items (their bonuses are already in the stats). The caller
     * keeps the hero number and makes the Hero from the lib before load.
     */
    public void save(DataOutput out) throws IOException {
        int[] v = {level, hp, maxHp, mp, maxMp, attack, defense, speed, luck, experience, getStates()};
        for (int n : v) out.writeInt(n);
        for (int r : getRounds()) out.writeInt(r);
        for (StatModifier e : equipments) {
            out.writeInt(e != null ? e.getType() : 0);
            out.writeInt(e != null ? e.getIndex() : 0);
        }
    }

    public void load(DataInput in) throws IOException {
        level = in.readInt();
        hp = in.readInt();
        maxHp = in.readInt();
        mp = in.readInt();
        maxMp = in.readInt();
        attack = in.readInt();
        defense = in.readInt();
        speed = in.readInt();
        luck = in.readInt();
        experience = in.readInt();
        setStates(in.readInt());
        int[] r = getRounds();
        for (int i = 0; i < r.length; i++) r[i] = in.readInt();
        for (int i = 0; i < 8; i++) {
            int t = in.readInt();
            int n = in.readInt();
            equipments[i] = t != 0 ? (StatModifier) AnimationFactory.getResource(6, t, n) : null;
        }
    }
}
