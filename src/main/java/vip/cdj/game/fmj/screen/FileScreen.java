/*
 * Shows three save slots and, by mode, writes the current game to the chosen slot's app-private
 * file or restores the game from it. The constructor first registers the slot files that exist in
 * GameData.fileEntries, then builds each label with describe, which reads only the map type and
 * index at the head of a save. save and load must keep the same field order: map type, map index,
 * x, y, gold, hero count, each hero's index and its own data, then the bag. Saving closes only
 * this screen, while loading pops screens until a GameData screen is on top.
 */
package vip.cdj.game.fmj.screen;

import android.content.Context;
import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.lib.MapInfo;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.sprite.Hero;
import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameEngine;

/**
 * The save slots, each an app-private file listed in GameData.fileEntries. 1/2 pick a slot, 7 saves
 * to it or loads it, 8 goes back. A save holds the map, the position, the gold, each hero (its lib
 * index, then Hero.save) and the bag (Inventory.save).
 */
public class FileScreen extends GamePanel {
    private static final int SLOTS = 3;

    private final FileMode mode;
    private final String[] labels = new String[SLOTS];
    private int selected;

    public FileScreen(FileMode mode) {
        this.mode = mode;
        // findSaves has to run before the labels are built, because describe treats any file not
        // yet in GameData.fileEntries as an empty slot.
        findSaves();
        for (int i = 0; i < SLOTS; i++) {
            labels[i] = (i + 1) + " " + describe(slotFile(i));
        }
    }

    private static Context context() {
        return GameEngine.getInstance().getContext();
    }

    private static File slotFile(int slot) {
        // Slot 0 maps to "save1.dat" in the app's private files directory, so slots 0..2 give
        // save1..save3.
        return context().getFileStreamPath("save" + (slot + 1) + ".dat");
    }

    /** Lists the slot files that exist. */
    public static void findSaves() {
        for (int i = 0; i < SLOTS; i++) {
            File f = slotFile(i);
            // The contains check keeps each file listed once, since every new FileScreen calls
            // findSaves again.
            if (f.exists() && !GameData.fileEntries.contains(f)) {
                GameData.fileEntries.add(f);
            }
        }
    }

    /** The saved map's name, or "-" for an empty slot. */
    private static String describe(File f) {
        if (!GameData.fileEntries.contains(f)) {
            return "-";
        }
        try {
            // The DataInputStream wraps an ObjectInputStream, as save wraps its DataOutputStream
            // around an ObjectOutputStream, so the object stream header written there is read
            // here.
            DataInputStream in = new DataInputStream(new ObjectInputStream(context().openFileInput(f.getName())));
            // Only the first two ints, map type then map index, are read; the rest of the save is
            // left unread.
            MapInfo map = (MapInfo) AnimationFactory.getResource(2, in.readInt(), in.readInt());
            in.close();
            return map != null ? map.getName() : "?";
        } catch (IOException e) {
            return "?";
        }
    }

    private void save(File f) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(context().openFileOutput(f.getName(), Context.MODE_PRIVATE));
        DataOutputStream data = new DataOutputStream(out);
        MapInfo map = GameData.instance.getCurrentMap();
        // This write order is exactly what load reads back, so change both together.
        data.writeInt(map.getType());
        data.writeInt(map.getIndex());
        data.writeInt(GameData.getX());
        data.writeInt(GameData.getY());
        data.writeInt(Hero.gold);
        // The hero count comes first so load knows how many hero records follow.
        data.writeInt(GameData.heroes.size());
        for (Hero hero : GameData.heroes) {
            data.writeInt(hero.getIndex());
            hero.save(data);
        }
        // The bag goes to the object stream itself; DataOutputStream does not buffer, so the ints
        // above already sit in out ahead of it.
        Hero.inventory.save(out);
        out.close();
        // The slot is listed only after the whole write has gone through, so describe and load
        // then treat it as filled.
        if (!GameData.fileEntries.contains(f)) {
            GameData.fileEntries.add(f);
        }
    }

    private void load(File f) throws IOException {
        ObjectInputStream in = new ObjectInputStream(context().openFileInput(f.getName()));
        DataInputStream data = new DataInputStream(in);
        int type = data.readInt();
        int index = data.readInt();
        int x = data.readInt();
        int y = data.readInt();
        Hero.gold = data.readInt();
        List<Hero> heroes = GameData.heroes;
        heroes.clear();
        for (int n = data.readInt(); n > 0; n--) {
            // Each hero is a fresh lib record (resType 3, type 1) looked up by its stored index,
            // then overwritten by Hero.load.
            Hero hero = (Hero) AnimationFactory.getResource(3, 1, data.readInt());
            hero.load(data);
            heroes.add(hero);
        }
        Hero.inventory.load(in);
        in.close();
        // The map and position are set last, after gold, heroes and bag have been restored.
        GameData.instance.setPlace(type, index, x, y);
    }

    @Override
    public void update(long elapsed) {
    }

    @Override
    public void draw(Canvas g) {
        g.drawColor(Colors.background);
        for (int i = 0; i < SLOTS; i++) {
            if (i == selected) {
                TextRenderer.drawHighlighted(g, labels[i], 8, 8 + i * 24);
            } else {
                TextRenderer.drawText(g, labels[i], 8, 8 + i * 24);
            }
        }
    }

    @Override
    public void onKey(int key) {
        if (key == 1) {
            // Adding SLOTS before subtracting keeps the value non-negative, so moving up from slot
            // 0 gives (0 + 3 - 1) % 3 = 2.
            selected = (selected + SLOTS - 1) % SLOTS;
        } else if (key == 2) {
            selected = (selected + 1) % SLOTS;
        }
    }

    @Override
    public void onAction(int key) {
        if (key == 8) {
            GameEngine.getInstance().popScreen();
        } else if (key == 7) {
            File f = slotFile(selected);
            try {
                if (mode == FileMode.SAVE) {
                    save(f);
                    GameEngine.getInstance().popScreen();
                } else if (GameData.fileEntries.contains(f)) {
                    load(f);
                    // Every screen above the game screen is popped so play resumes on the loaded
                    // map.
                    while (!(GameEngine.getInstance().getCurScreen() instanceof GameData)) {
                        GameEngine.getInstance().popScreen();
                    }
                }
            } catch (IOException e) {
                // The error text is shown as a message, and the screen stays open so another slot
                // can be tried.
                BitmapUtil.showMessage(e.toString(), 1000);
            }
        }
    }
}
