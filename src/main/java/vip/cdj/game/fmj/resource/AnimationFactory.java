package vip.cdj.game.fmj.resource;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import vip.cdj.game.fmj.item.Booster;
import vip.cdj.game.fmj.item.Equipment;
import vip.cdj.game.fmj.item.Marker;
import vip.cdj.game.fmj.item.Monster;
import vip.cdj.game.fmj.item.PercentRestorer;
import vip.cdj.game.fmj.item.Placeholder;
import vip.cdj.game.fmj.item.Prop;
import vip.cdj.game.fmj.item.Restorer;
import vip.cdj.game.fmj.item.StatModifier;
import vip.cdj.game.fmj.item.Switch;
import vip.cdj.game.fmj.lib.MapInfo;
import vip.cdj.game.fmj.skill.AreaSkill;
import vip.cdj.game.fmj.skill.BattleContext;
import vip.cdj.game.fmj.skill.ChainSkill;
import vip.cdj.game.fmj.skill.DelayedSkill;
import vip.cdj.game.fmj.skill.TargetSkill;
import vip.cdj.game.fmj.sprite.Caster;
import vip.cdj.game.fmj.sprite.Hero;

/**
 * Reads the resources of the current lib file in the game dir. The whole file is kept in memory
 * and each resource is built on request from its (resType, type, index); an absent id gives null.
 *
 * Lib file (little-endian; text is GBK, NUL-terminated):
 *   "LIB1" (4 bytes), u16 n, then n directory entries of 10 bytes:
 *   u8 resType, u8 type, u16 index, u32 offset (from the file start), u16 length; then the records.
 * resType: 1 script (ItemEntry), 2 map (MapInfo), 3 character (type 1 Hero, 2 Caster),
 *   4 magic (type 1 BattleContext, 2 TargetSkill, 3 AreaSkill, 4 ChainSkill, 5 DelayedSkill),
 *   5 Effect, 6 item (the 134-byte record; class by item type: 1 Prop, 2 Equipment,
 *   3..7 StatModifier, 8 Monster, 9 Restorer, 10 PercentRestorer, 11 Booster, 12 Switch,
 *   13 Marker, 14 Placeholder), 7 map tiles, 8 walking sprites, 9 item icons, 10 battle sprites,
 *   11 UI pictures (7..11 are SpriteImage). Each record's layout is at its parser.
 * Pictures are cached; everything else is a new object per request.
 */
public class AnimationFactory {
    private static final String TAG = "AnimationFactory";
    private static AnimationFactory instance;
    private static Context context;

    private final HashMap<Integer, int[]> entries = new HashMap<Integer, int[]>();
    private final HashMap<Integer, Object> images = new HashMap<Integer, Object>();
    private byte[] data = new byte[0];

    private AnimationFactory(String name) {
        read(name);
    }

    /** Loads the lib named by the "file_properties"/"FILE_NAME" preference (default fumoji.lib). */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        instance = new AnimationFactory(libName());
    }

    private static String libName() {
        return context.getSharedPreferences("file_properties", Context.MODE_PRIVATE).getString("FILE_NAME", "fumoji.lib");
    }

    public static synchronized AnimationFactory getInstance() {
        if (instance == null) {
            instance = new AnimationFactory(context != null ? libName() : "fumoji.lib");
        }
        return instance;
    }

    public static synchronized void setInstance(AnimationFactory factory) {
        instance = factory;
    }

    public static String getGameDir() {
        return "fmjgame";
    }

    private static File gameDir() {
        return new File(Environment.getExternalStorageDirectory(), getGameDir());
    }

    /** Every .lib file in the game dir, by name. */
    public Vector getLibFiles() {
        Vector<File> libs = new Vector<File>();
        File[] files = gameDir().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.getName().endsWith(".lib")) {
                    libs.add(f);
                }
            }
        }
        return libs;
    }

    /**
     * Makes the named lib the current one: it is read now, and the name is saved as the
     * preference that the next init reads.
     */
    public void loadLib(String name) {
        if (context != null) {
            context.getSharedPreferences("file_properties", Context.MODE_PRIVATE).edit().putString("FILE_NAME", name).commit();
        }
        read(name);
    }

    /** loadLib for a lib that must exist. */
    public void openLib(String name) throws Exception {
        if (!new File(gameDir(), name).isFile()) {
            throw new IOException("no lib " + name);
        }
        loadLib(name);
    }

    private synchronized void read(String name) {
        entries.clear();
        images.clear();
        data = new byte[0];
        try {
            byte[] d = Files.readAllBytes(new File(gameDir(), name).toPath());
            if (d.length < 6 || d[0] != 'L' || d[1] != 'I' || d[2] != 'B' || d[3] != '1') {
                Log.w(TAG, "not a lib: " + name);
                return;
            }
            int n = Entity.readShort(d, 4);
            for (int i = 0; i < n; i++) {
                int e = 6 + 10 * i;
                int offset = Entity.readShort(d, e + 4) | Entity.readShort(d, e + 6) << 16;
                entries.put(key(d[e] & 0xff, d[e + 1] & 0xff, Entity.readShort(d, e + 2)),
                        new int[] {offset, Entity.readShort(d, e + 8)});
            }
            data = d;
        } catch (IOException e) {
            Log.w(TAG, "cannot read lib " + name, e);
        }
    }

    private static int key(int resType, int type, int index) {
        return resType << 24 | type << 16 | index;
    }

    /** The resource (resType, type, index) of the current lib, or null when it has none. */
    public static Object getResource(int resType, int type, int index) {
        return getInstance().build(resType, type, index);
    }

    public static Object create(int resType, int type, int index) {
        return getResource(resType, type, index);
    }

    public static Object load(int resType, int type, int index) {
        return getResource(resType, type, index);
    }

    public Object loadImage(int resType, int type, int index) {
        return build(resType, type, index);
    }

    public Object findEntry(int resType, int type, int index) {
        return build(resType, type, index);
    }

    private synchronized Object build(int resType, int type, int index) {
        int k = key(resType, type, index);
        Object cached = images.get(k);
        if (cached != null) {
            return cached;
        }
        int[] entry = entries.get(k);
        if (entry == null) {
            return null;
        }
        Entity e = newEntity(resType, type);
        if (e == null) {
            return null;
        }
        e.type = type;
        e.index = index;
        e.read(data, entry[0]);
        if (e instanceof SpriteImage) {
            images.put(k, e);
        }
        return e;
    }

    private static Entity newEntity(int resType, int type) {
        switch (resType) {
            case 1:
                return new ItemEntry();
            case 2:
                return new MapInfo();
            case 3:
                return type == 1 ? new Hero() : type == 2 ? new Caster() : null;
            case 4:
                switch (type) {
                    case 1: return new BattleContext();
                    case 2: return new TargetSkill();
                    case 3: return new AreaSkill();
                    case 4: return new ChainSkill();
                    case 5: return new DelayedSkill();
                }
                return null;
            case 5:
                return new Effect();
            case 6:
                switch (type) {
                    case 1: return new Prop();
                    case 2: return new Equipment();
                    case 3: case 4: case 5: case 6: case 7: return new StatModifier();
                    case 8: return new Monster();
                    case 9: return new Restorer();
                    case 10: return new PercentRestorer();
                    case 11: return new Booster();
                    case 12: return new Switch();
                    case 13: return new Marker();
                    case 14: return new Placeholder();
                }
                return null;
            case 7: case 8: case 9: case 10: case 11:
                return new SpriteImage();
        }
        return null;
    }
}
