package vip.cdj.game;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: writes the sample libs fumoji.lib and dolphin.lib in the lib format of
 * AnimationFactory's class comment: maps, heroes, monsters, items of every type, magic,
 * effects, pictures, goods on sale and event scripts that use every registered op.
 */
public final class SampleLibs {
    /** dolphin.lib's map (2,1,1) has this name, encounter 100 % and monsters [1, 2]. */
    public static final String DOLPHIN_MAP1_NAME = "海豚湾";
    public static final String MAP1_NAME = "村庄";
    public static final String MAP2_NAME = "山洞";
    public static final String MAP3_NAME = "野外";
    public static final int MAP1_WIDTH = 12;
    public static final int MAP1_HEIGHT = 8;
    public static final int MAP2_WIDTH = 10;
    public static final int MAP2_HEIGHT = 6;
    public static final int START_X = 2;
    public static final int START_Y = 3;
    /** Event n (script (1,1,n)) stands on tile (EVENT_X[n-1], EVENT_Y) of map (2,1,1). */
    public static final int[] EVENT_X = {2, 4, 6, 8, 10};
    public static final int EVENT_Y = 2;
    public static final String[] HERO_NAMES = {"阿明", "小红"};
    public static final int[] HERO_HP = {100, 80};
    public static final int[] HERO_MP = {30, 50};
    public static final int[] HERO_ATTACK = {20, 14};
    public static final int[] HERO_DEFENSE = {10, 8};
    /** Hero 1's gold field: the new game's gold. */
    public static final int START_GOLD = 100;
    public static final String[] MONSTER_NAMES = {"野狼", "山贼"};
    public static final int[] MONSTER_HP = {30, 50};
    /** Opcodes, as ComponentInit registers them. */
    static final int TEXT = 1, MENU = 2, CHECK_JUMP = 3, VAR_JUMP = 4, GOLD_JUMP = 5, RANDOM_JUMP = 6, JUMP = 7,
            SET_FLAG = 8, CLEAR_FLAG = 9, COPY_VAR = 10, SOUND = 11, ACTOR = 12, SHOW_PANEL = 13, CHOICE = 14,
            CLEAR_PANEL = 15, EMPTY = 16, IGNORE = 17, SKIP = 18, NOTE = 19;

    private static final Charset GBK = Charset.forName("GBK");
    private final List<int[]> ids = new ArrayList<int[]>();
    private final List<byte[]> records = new ArrayList<byte[]>();

    public static void writeAll(File gameDir) {
        gameDir.mkdirs();
        writeLib(new File(gameDir, "fumoji.lib"), MAP1_NAME);
        writeLib(new File(gameDir, "dolphin.lib"), DOLPHIN_MAP1_NAME);
    }

    /** The sample lib with map (2,1,1) named map1Name (at most 11 GBK bytes). */
    public static void writeLib(File file, String map1Name) {
        try {
            sample(map1Name).write(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A little-endian byte buffer. */
    static class Buf extends ByteArrayOutputStream {
        Buf u8(int v) {
            write(v);
            return this;
        }

        Buf u16(int v) {
            return u8(v).u8(v >> 8);
        }

        Buf u32(int v) {
            return u16(v).u16(v >>> 16);
        }

        /** GBK text padded with NULs to len bytes. */
        Buf str(String s, int len) {
            byte[] b = s.getBytes(GBK);
            write(b, 0, b.length);
            for (int i = b.length; i < len; i++) {
                write(0);
            }
            return this;
        }

        Buf cstr(String s) {
            return str(s, s.getBytes(GBK).length + 1);
        }

        /** Overwrites a u16 written earlier (jump targets). */
        void patch(int at, int v) {
            buf[at] = (byte) v;
            buf[at + 1] = (byte) (v >> 8);
        }
    }

    interface Pixels {
        /** 1 ink, 0 paper, -1 transparent. */
        int at(int frame, int x, int y);
    }

    private void add(int resType, int type, int index, byte[] record) {
        ids.add(new int[] {resType, type, index});
        records.add(record);
    }

    private void image(int resType, int type, int index, int w, int h, int frames, boolean mask, Pixels p) {
        Buf b = new Buf().u8(w).u8(h).u8(frames).u8(mask ? 1 : 0);
        int rowBytes = (w + 7) / 8;
        for (int f = 1; f <= frames; f++) {
            byte[] ink = new byte[rowBytes * h];
            byte[] opaque = new byte[rowBytes * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int v = p.at(f, x, y);
                    if (v == 1) {
                        ink[y * rowBytes + x / 8] |= 0x80 >> (x % 8);
                    }
                    if (v >= 0) {
                        opaque[y * rowBytes + x / 8] |= 0x80 >> (x % 8);
                    }
                }
            }
            b.write(ink, 0, ink.length);
            if (mask) {
                b.write(opaque, 0, opaque.length);
            }
        }
        add(resType, type, index, b.toByteArray());
    }

    private static boolean edge(int x, int y, int w, int h) {
        return x == 0 || y == 0 || x == w - 1 || y == h - 1;
    }

    private void map(int type, int index, String name, int w, int h, int startX, int startY, int chance,
                     int[] monsters, int[] events) {
        Buf b = new Buf().str(name, 12).u8(w).u8(h).u8(1).u8(startX).u8(startY).u8(chance).u8(monsters.length);
        for (int m : monsters) {
            b.u8(m);
        }
        b.u8(events.length / 2);
        for (int i = 0; i < events.length; i += 2) {
            b.u8(events[i]).u8(events[i + 1]).u16(i / 2 + 1);
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int tile = edge(x, y, w, h) ? 0x82 : 1;
                for (int i = 0; i < events.length; i += 2) {
                    if (events[i] == x && events[i + 1] == y) {
                        tile = 0x83;
                    }
                }
                b.u8(tile);
            }
        }
        add(2, type, index, b.toByteArray());
    }

    private void character(int type, int index, String name, int level, int hp, int mp, int attack, int defense,
                           int speed, int luck, int exp, int gold, int[] steal, int... skills) {
        Buf b = new Buf().str(name, 12).u8(level).u16(hp).u16(mp).u16(attack).u16(defense).u8(speed).u8(luck)
                .u16(exp).u16(gold).u8(index).u8(index).u8(steal[0]).u8(steal[1]).u8(steal[2]).u8(skills.length / 2);
        for (int s : skills) {
            b.u8(s);
        }
        add(3, type, index, b.toByteArray());
    }

    private void magic(int type, String name, int cost, int value, int status, int rounds, int drain, String text) {
        add(4, type, 1, new Buf().str(name, 12).u16(cost).u16(value).u8(status).u8(rounds).u16(drain)
                .u8(2).u8(2).cstr(text).toByteArray());
    }

    /** A 134-byte item record; sub holds bytes 22..29. */
    private void item(int type, int index, int heroes, String name, int price, String text, int... sub) {
        byte[] r = new byte[134];
        r[0] = (byte) type;
        r[1] = (byte) index;
        r[3] = (byte) heroes;
        r[5] = 1;
        byte[] n = name.getBytes(GBK);
        System.arraycopy(n, 0, r, 6, n.length);
        r[18] = (byte) price;
        r[19] = (byte) (price >> 8);
        r[20] = (byte) (price / 2);
        r[21] = (byte) (price / 2 >> 8);
        for (int i = 0; i < sub.length; i++) {
            r[22 + i] = (byte) sub[i];
        }
        byte[] t = text.getBytes(GBK);
        System.arraycopy(t, 0, r, 30, t.length);
        add(6, type, index, r);
    }

    private void script(int type, int index, Buf ops) {
        Buf b = new Buf().u16(ops.size());
        b.write(ops.toByteArray(), 0, ops.size());
        add(1, type, index, b.toByteArray());
    }

    /** Jump ops with their u16 target last; returns the target's position for patch. */
    private static int jumpAt(Buf b) {
        return b.size() - 2;
    }

    static SampleLibs sample(String map1Name) {
        SampleLibs lib = new SampleLibs();
        // pictures: tiles 1 grass, 2 wall, 3 event (a framed box), 4 water
        lib.image(7, 1, 1, 16, 16, 4, false, (f, x, y) ->
                f == 2 ? 1 : f == 3 ? (edge(x, y, 16, 16) || x == y ? 1 : 0) : f == 4 ? ((x + y) % 4 == 0 ? 1 : 0)
                        : (x % 8 == 3 && y % 8 == 5 ? 1 : 0));
        for (int t = 1; t <= 2; t++) {
            for (int i = 1; i <= 2; i++) {
                // walking sprites: a body with a notch on the facing side (frames N 1-3, E 4-6, S 7-9, W 10-12)
                lib.image(8, t, i, 16, 16, 12, true, (f, x, y) -> {
                    if (x < 3 || x > 12 || y < 1) {
                        return -1;
                    }
                    int d = (f - 1) / 3;
                    boolean notch = d == 0 ? y < 4 && x > 6 && x < 9 : d == 1 ? x > 9 && y > 5 && y < 8
                            : d == 2 ? y > 12 && x > 6 && x < 9 : x < 6 && y > 5 && y < 8;
                    return notch ? 0 : (f % 3 == 2 && y == 15) ? 0 : 1;
                });
                // battle sprites: 12 frames, outlined figures, the frame number shown as a bar
                int size = t == 1 ? 16 : 24;
                lib.image(10, t, i, size, 24, 12, true, (f, x, y) -> x == 0 || x == size - 1 ? -1
                        : edge(x - 1, y, size - 2, 24) || (y == 20 && x <= f) ? 1 : 0);
            }
        }
        for (int t = 1; t <= 14; t++) {
            int shape = t;
            lib.image(9, t, 1, 16, 16, 1, false, (f, x, y) -> edge(x, y, 16, 16) || (y == 8 && x < shape) ? 1 : 0);
        }
        lib.image(11, 2, 8, 3, 24, 2, false, (f, x, y) -> (f == 1 ? x == 0 : x == 2) || y == 0 || y == 23 ? 1 : 0);
        lib.image(11, 5, 1, 160, 8, 1, false, (f, x, y) -> y == 1 || y == 6 || (x % 20 == 0 && y > 1 && y < 6) ? 1 : 0);
        lib.image(11, 3, 1, 16, 16, 3, true, (f, x, y) -> {
            int dx = x - 8, dy = y - 8, r = 2 * f + 1;
            return dx * dx + dy * dy <= r * r ? 1 : -1;
        });
        // effects: u8 delay (10 ms), u8 image type, u16 image index
        for (int[] e : new int[][] {{2, 1}, {2, 2}, {2, 240}, {1, 1}}) {
            lib.add(5, e[0], e[1], new Buf().u8(10).u8(3).u16(1).toByteArray());
        }
        // maps: (2,1,1) the start village, (2,1,2) a cave full of monsters, (2,2,1) a second group
        int[] events = new int[10];
        for (int i = 0; i < 5; i++) {
            events[2 * i] = EVENT_X[i];
            events[2 * i + 1] = EVENT_Y;
        }
        // dolphin.lib's village is wild: every step there meets monsters 1 and 2
        boolean wild = map1Name.equals(DOLPHIN_MAP1_NAME);
        lib.map(1, 1, map1Name, MAP1_WIDTH, MAP1_HEIGHT, START_X, START_Y, wild ? 100 : 0,
                wild ? new int[] {1, 2} : new int[0], events);
        lib.map(1, 2, MAP2_NAME, MAP2_WIDTH, MAP2_HEIGHT, 1, 1, 100, new int[] {1, 2}, new int[0]);
        lib.map(2, 1, MAP3_NAME, 10, 6, 1, 1, 0, new int[0], new int[0]);
        // characters: heroes (3,1,n), monsters (3,2,n); skills as (type, index) pairs
        lib.character(1, 1, HERO_NAMES[0], 1, HERO_HP[0], HERO_MP[0], HERO_ATTACK[0], HERO_DEFENSE[0], 8, 5, 0, START_GOLD,
                new int[3], 1, 1, 2, 1, 3, 1);
        lib.character(1, 2, HERO_NAMES[1], 1, HERO_HP[1], HERO_MP[1], HERO_ATTACK[1], HERO_DEFENSE[1], 6, 7, 0, 0,
                new int[3], 3, 1, 4, 1, 5, 1);
        lib.character(2, 1, MONSTER_NAMES[0], 1, MONSTER_HP[0], 0, 12, 3, 5, 1, 10, 15, new int[] {9, 1, 1});
        lib.character(2, 2, MONSTER_NAMES[1], 2, MONSTER_HP[1], 20, 16, 6, 7, 2, 20, 30, new int[] {11, 1, 1}, 1, 1);
        // magic (4, class, 1): name, cost, value, status bits, rounds, hp drain, effect (5,2,2), text
        lib.magic(1, "火球", 8, 30, 0, 0, 0, "火焰攻击一个敌人");
        lib.magic(2, "雷击", 10, 40, 1, 2, 0, "雷电攻击并使敌人昏睡");
        lib.magic(3, "回春", 6, 40, 0, 0, 0, "恢复全体生命");
        lib.magic(4, "连环", 12, 20, 2, 2, 0, "连续攻击全体敌人");
        lib.magic(5, "毒雾", 15, 10, 8, 3, 0x8000 | 5, "使敌人中毒并吸血");
        // items (6, type, index): heroes bits, name, price, text, bytes 22..29
        lib.item(1, 1, 3, "护符", 50, "增加法力的护身符", 5, 10, 2, 1, 1, 1, 1, 0);
        lib.item(2, 1, 3, "铁剑", 120, "普通的铁剑", 0, 0, 8, 0, 0, 0, 0, 0);
        lib.item(3, 1, 1, "布帽", 30, "只有阿明能戴", 0, 0, 0, 3, 0, 0, 0, 0);
        lib.item(4, 1, 3, "布衣", 0, "粗布衣服", 0, 0, 0, 5, 0, 0, 0, 0);
        lib.item(5, 1, 3, "草鞋", 0, "走得更快", 0, 0, 0, 0, 2, 0, 0, 0);
        lib.item(6, 1, 3, "护腕", 0, "护住手腕", 0, 0, 0, 2, 0, 0, 0, 0);
        lib.item(7, 1, 3, "腰带", 0, "增加生命", 0, 10, 0, 0, 0, 0, 0, 0);
        lib.item(8, 1, 3, "飞镖", 15, "战斗中投向敌人", 30, 0, 0, 0, 1, 1, 0, 0);
        lib.item(9, 1, 3, "止血草", 10, "恢复五十点生命", 50, 0, 0, 0, 1, 0, 0, 0);
        lib.item(9, 2, 3, "大还丹", 80, "全体恢复生命和法力", 100, 0, 20, 0, 1, 0, 0x10, 0);
        lib.item(10, 1, 3, "灵芝", 60, "恢复一半生命", 0, 50, 0, 0, 1, 0, 0, 0);
        lib.item(11, 1, 3, "力量果", 0, "永久增加攻击", 0, 5, 2, 0, 0, 0, 0, 0);
        lib.item(12, 1, 3, "烟雾弹", 0, "战斗中使用", 0, 0, 10, 0, 0, 0, 0, 0);
        lib.item(13, 1, 3, "回城符", 0, "回到地图");
        lib.item(14, 1, 3, "钥匙", 0, "打开宝箱");
        lib.item(14, 2, 3, "旧钥匙", 0, "已经没用了");
        sampleScripts(lib);
        return lib;
    }

    private static void sampleScripts(SampleLibs lib) {
        // (1,0,1) start of a new game: no widget, so the map is free at once
        lib.script(0, 1, new Buf().u8(NOTE).u16(0).cstr("序章").u8(CLEAR_FLAG).u8(0));
        // (1,1,1) text box, menu var 1 "休息 聊天 离开"; cancel -> set flag; 休息 -> actor 1 attr 0 +10;
        // 聊天 -> copy var 1 to var 2; 离开 -> actor 1 attr 0 -5
        Buf s = new Buf().u8(TEXT).u16(0).u16(1).cstr("你好，勇士！欢迎来到村庄。").u8(MENU).u16(1).cstr("休息 聊天 离开");
        int[] ends = new int[3];
        int toCancel = varJump(s, 1);
        int toRest = varJump(s, 2);
        int toLeave = varJump(s, 3);
        s.u8(COPY_VAR).u16(1).u16(2).u8(JUMP).u16(0);
        ends[0] = jumpAt(s);
        s.patch(toRest, s.size());
        s.u8(ACTOR).u16(1).u16(0).u16(10).u8(JUMP).u16(0);
        ends[1] = jumpAt(s);
        s.patch(toLeave, s.size());
        s.u8(ACTOR).u16(1).u16(0).u16(0x10000 - 5).u8(JUMP).u16(0);
        ends[2] = jumpAt(s);
        s.patch(toCancel, s.size());
        s.u8(SET_FLAG);
        for (int end : ends) {
            s.patch(end, s.size());
        }
        lib.script(1, 1, s.u8(0));
        // (1,1,2) state and panel ops, none of which waits
        lib.script(1, 2, new Buf().u8(SET_FLAG).u8(CLEAR_FLAG).u8(SET_FLAG).u8(COPY_VAR).u16(1).u16(2)
                .u8(SOUND).u16(1).u16(2).u8(SHOW_PANEL).u16(4).u16(1).u8(CHOICE).u8(CLEAR_PANEL)
                .u8(EMPTY).u8(IGNORE).u8(SKIP).u8(NOTE).u16(0).cstr("注释").u8(0));
        // (1,1,3..5): flag set when the jump is not taken, cleared when it is
        lib.script(1, 3, flagJump(new Buf().u8(CHECK_JUMP).u16(9).u16(1).u16(1).u16(0)));
        lib.script(1, 4, flagJump(new Buf().u8(GOLD_JUMP).u32(100).u16(0)));
        lib.script(1, 5, flagJump(new Buf().u8(RANDOM_JUMP).u16(149).u16(0)));
        // (1,255,1): the script the key item (6,14,1) stands for
        lib.script(255, 1, new Buf().u8(SET_FLAG).u8(0));
    }

    /**
     * VAR_JUMP on var 1: the branch that goes on to the next op is patched now, the other one's
     * position is returned (limit 1, 2: the "less" branch; limit 3: the "else" branch).
     */
    private static int varJump(Buf b, int limit) {
        b.u8(VAR_JUMP).u16(1).u16(limit).u16(0).u16(0);
        int less = jumpAt(b) - 2, other = jumpAt(b);
        b.patch(limit == 3 ? less : other, b.size());
        return limit == 3 ? other : less;
    }

    /** jump; SET_FLAG; JUMP end; target: CLEAR_FLAG; end. */
    private static Buf flagJump(Buf b) {
        int target = jumpAt(b);
        b.u8(SET_FLAG).u8(JUMP).u16(0);
        int end = jumpAt(b);
        b.patch(target, b.size());
        b.u8(CLEAR_FLAG);
        b.patch(end, b.size());
        return b.u8(0);
    }

    void write(File file) throws IOException {
        Buf b = new Buf().str("LIB1", 4).u16(ids.size());
        int offset = 6 + 10 * ids.size();
        for (int i = 0; i < ids.size(); i++) {
            int[] id = ids.get(i);
            b.u8(id[0]).u8(id[1]).u16(id[2]).u32(offset).u16(records.get(i).length);
            offset += records.get(i).length;
        }
        for (byte[] r : records) {
            b.write(r, 0, r.length);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.writeTo(out);
        }
    }
}
