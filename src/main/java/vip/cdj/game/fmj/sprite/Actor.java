package vip.cdj.game.fmj.sprite;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Entity;
import vip.cdj.game.fmj.resource.SpriteImage;

/**
 * A fighter: a hero or a monster, read from a character record (resType 3):
 * name 12 bytes; u8 level; u16 hp (= maxHp at start); u16 mp; u16 attack; u16 defense; u8 speed;
 * u8 luck; u16 experience; u16 gold; u8 walking sprite index (resType 8); u8 battle sprite index
 * (resType 10); u8 steal item type, u8 steal item index, u8 steal count; u8 skill count k;
 * k x {u8 skill type, u8 skill index} (resType 4).
 * <p>
 * States are bits (1 sleep, 2 silence, 4 confusion, 8 poison, 32 boost, 64 guard, 128 haste),
 * each with its own rounds. A state stays until removeState; endRound counts rounds down and the
 * battle code clears a state once its rounds are below 0. The many names the battle files use for
 * the same member are one-line delegates here.
 */
public abstract class Actor extends Entity {
    /** Rounds of a state held by worn gear: endRound never brings it below 0. */
    static final int HELD = 0x10000;

    protected String name = "";
    protected int level;
    protected int hp, maxHp, mp, maxMp;
    protected int attack, defense, speed, luck;
    protected int experience;
    protected int gold;
    protected int walkIndex;
    protected List skills = new ArrayList();
    private int states;
    private final int[] rounds = new int[8];
    private int x, y;
    private boolean visible = true;
    private Gauge sprite;
    protected SpriteImage battleImage;

    @Override
    public void read(byte[] data, int off) {
        name = readString(data, off).trim();
        level = data[off + 12] & 0xff;
        hp = maxHp = readShort(data, off + 13);
        mp = maxMp = readShort(data, off + 15);
        attack = readShort(data, off + 17);
        defense = readShort(data, off + 19);
        speed = data[off + 21] & 0xff;
        luck = data[off + 22] & 0xff;
        experience = readShort(data, off + 23);
        gold = readShort(data, off + 25);
        walkIndex = data[off + 27] & 0xff;
        battleImage = (SpriteImage) AnimationFactory.getResource(10, type, data[off + 28] & 0xff);
        sprite = new Gauge(battleImage);
        int k = data[off + 32] & 0xff;
        for (int i = 0; i < k; i++) {
            Object skill = AnimationFactory.getResource(4, data[off + 33 + 2 * i] & 0xff, data[off + 34 + 2 * i] & 0xff);
            if (skill != null) skills.add(skill);
        }
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public int getHp() {
        return hp;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public int getMp() {
        return mp;
    }

    public void setMp(int mp) {
        this.mp = mp;
    }

    public int getMaxHp() {
        return maxHp;
    }

    public void setMaxHp(int v) {
        maxHp = v;
    }

    public int getMaxMp() {
        return maxMp;
    }

    public void setMaxMp(int v) {
        maxMp = v;
    }

    public int getAttack() {
        return attack;
    }

    public void setAttack(int v) {
        attack = v;
    }

    public int getDefense() {
        return defense;
    }

    public void setDefense(int v) {
        defense = v;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int v) {
        speed = v;
    }

    public int getLuck() {
        return luck;
    }

    public void setLuck(int v) {
        luck = v;
    }

    public int getGold() {
        return gold;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int v) {
        experience = v;
    }

    /** Ordering depth of this actor's action: faster ones go first. */
    public int getDepth() {
        return speed;
    }

    // Combat position: the centre of the battle sprite.
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getCombatX() {
        return getX();
    }

    public int getCombatY() {
        return getY();
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setCombatPos(int x, int y) {
        setPosition(x, y);
    }

    public void moveTo(int x, int y) {
        setPosition(x, y);
    }

    // Number labels are drawn at the top edge of the sprite.
    public int getLabelX() {
        return x;
    }

    public int getLabelY() {
        return y - sprite.getHeight() / 2;
    }

    public int getDrawX() {
        return getLabelX();
    }

    public int getDrawY() {
        return getLabelY();
    }

    public int getCombatLeft() {
        return getLabelX();
    }

    public int getCombatTop() {
        return getLabelY();
    }

    public int getLeft() {
        return getLabelX();
    }

    public int getTop() {
        return getLabelY();
    }

    public int getBaseX() {
        return getLabelX();
    }

    public int getBaseY() {
        return getLabelY();
    }

    public Gauge getSprite() {
        return sprite;
    }

    public Gauge getGauge() {
        return getSprite();
    }

    public Gauge getFightingSprite() {
        return getSprite();
    }

    /** Back to the standing frame. */
    public void resetPose() {
        sprite.setFrame(1);
        sprite.clearNudge();
    }

    public void playPose() {
        resetPose();
    }

    public void resetSprite() {
        resetPose();
    }

    public boolean isAlive() {
        return hp > 0;
    }

    public boolean isKnockable() {
        return isAlive();
    }

    public void setVisible(boolean v) {
        visible = v;
    }

    public void setAlive(boolean v) {
        setVisible(v);
    }

    public void draw(Canvas c) {
        if (visible) sprite.draw(c, x, y);
    }

    // ---- states ----
    public boolean hasState(int id) {
        return (states & id) != 0;
    }

    /** A state held by worn gear protects from that state. */
    public boolean isImmune(int id) {
        for (int b = 0; b < 8; b++) {
            if ((id & states & 1 << b) != 0 && rounds[b] >= HELD) return true;
        }
        return false;
    }

    /** True while the actor carries any state, so a status label may show. */
    public boolean isAffected() {
        return states != 0;
    }

    public boolean canShowState() {
        return isAffected();
    }

    public void addState(int id, int n) {
        for (int b = 0; b < 8; b++) {
            if ((id & 1 << b) != 0) rounds[b] = n;
        }
        states |= id & 0xff;
    }

    public void removeState(int id) {
        for (int b = 0; b < 8; b++) {
            if ((id & 1 << b) != 0) rounds[b] = 0;
        }
        states &= ~id;
    }

    /** Rounds left of the lowest state bit of id (0 when it is not active). */
    public int getStateRounds(int id) {
        for (int b = 0; b < 8; b++) {
            if ((id & 1 << b) != 0) return (states & 1 << b) != 0 ? rounds[b] : 0;
        }
        return 0;
    }

    /** One battle round passed: every active state loses a round. */
    public void endRound() {
        for (int b = 0; b < 8; b++) {
            if ((states & 1 << b) != 0 && rounds[b] < HELD) rounds[b]--;
        }
    }

    int getStates() {
        return states;
    }

    int[] getRounds() {
        return rounds;
    }

    void setStates(int s) {
        states = s;
    }
}
