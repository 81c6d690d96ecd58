package vip.cdj.game.fmj.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.lib.MapInfo;
import vip.cdj.game.fmj.menu.GoodsListScreen;
import vip.cdj.game.fmj.menu.GoodsMode;
import vip.cdj.game.fmj.menu.ItemChoiceListener;
import vip.cdj.game.fmj.menu.ItemMenu;
import vip.cdj.game.fmj.menu.ItemUseScreen;
import vip.cdj.game.fmj.menu.MainMenuScreen;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.ItemEntry;
import vip.cdj.game.fmj.screen.FileScreen;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.script.ComponentInit;
import vip.cdj.game.fmj.script.EffectManager;
import vip.cdj.game.fmj.script.GoldBuyPanel;
import vip.cdj.game.fmj.script.UiWidget;
import vip.cdj.game.fmj.sprite.Caster;
import vip.cdj.game.fmj.sprite.Direction;
import vip.cdj.game.fmj.sprite.DirectionalSprite;
import vip.cdj.game.fmj.sprite.Hero;
import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameEngine;
import vip.game.keypad.state.GameState;

/**
 * The map scene, the bottom screen while a game runs, and the game state the other screens share.
 * The view shows 9x6 tiles from x 8 (DirectionalSprite's 144-pixel view) and follows the hero.
 * Keys: 1..4 turn and walk a tile, 7 runs the script of the event faced, 8 opens the main menu;
 * while a script runs its widget gets the keys. It is also the scene the script ops act on.
 */
public class GameData extends GamePanel {
    /** The party; get(0) is the leader. */
    public static List<Hero> heroes = new ArrayList<Hero>();
    public static final Party party = new Party();
    public static final PartyState partyState = new PartyState();
    /** The save files there are (FileScreen); clearing the list deletes them. */
    public static final List<File> fileEntries = new ArrayList<File>() {
        @Override
        public void clear() {
            for (File f : this) {
                f.delete();
            }
            super.clear();
        }
    };
    /** The script flag (SetFlagOp, ClearFlagOp). */
    public static boolean flag;
    /** The live map scene. */
    public static GameData instance;
    private static final Random random = new Random();

    private static final String[] PANEL_MARKS = { "", "?", ":", "!", "" };

    private MapInfo map;
    private int heroX, heroY;
    private Direction facing = Direction.South;
    private DirectionalSprite walker;
    /** The dialog panel: 0 closed, 1 choice, 2 prompt, 3 message, 4 plain; at a map tile. */
    private int panelMode, panelX, panelY;
    private Bitmap panel;

    /** A new game on the current lib: the lib's heroes, map (2,1,1) at its start, script (1,0,1). */
    public GameData() {
        instance = this;
        ComponentInit.getInstance().scene = this;
        heroes = new ArrayList<Hero>();
        for (Hero hero; (hero = (Hero) AnimationFactory.getResource(3, 1, heroes.size() + 1)) != null; ) {
            heroes.add(hero);
        }
        Hero.inventory.clear();
        Hero.gold = 1 + (heroes.isEmpty() ? 0 : heroes.get(0).getGold());
        Arrays.fill(EffectManager.vars, 0);
        flag = false;
        FileScreen.findSaves();
        setPlace(1, 1, -1, -1);
        runScript(0, 1);
    }

    /** Same as heroes. */
    public static class Party {
        public List<Hero> getHeroes() {
            return heroes;
        }
    }

    /**
     * Where items of types 13 and 14 send the party (ItemMenu pops back to the map after either).
     * setFlag(n) runs script (1,255,n) on the map; setFlags(255), the only value passed, takes the
     * party back to the new game's start place.
     */
    public static class PartyState {
        public void setFlags(int flags) {
            instance.setPlace(1, 1, -1, -1);
        }

        public void setFlag(int n) {
            instance.runScript(255, n);
        }
    }

    public static int getX() {
        return instance.heroX;
    }

    public static int getY() {
        return instance.heroY;
    }

    public MapInfo getCurrentMap() {
        return map;
    }

    /** Puts the hero on map (2, type, index) at tile (x, y); x < 0 means the map's start tile. */
    public void setPlace(int type, int index, int x, int y) {
        map = (MapInfo) AnimationFactory.getResource(2, type, index);
        heroX = x < 0 ? map.getStartX() : x;
        heroY = x < 0 ? map.getStartY() : y;
        walker = null;
        if (!heroes.isEmpty() && AnimationFactory.getResource(8, 1, heroes.get(0).getWalkSprite()) != null) {
            walker = new DirectionalSprite(1, heroes.get(0).getWalkSprite());
            walker.setFacing(facing);
        }
    }

    private void runScript(int type, int index) {
        ItemEntry entry = (ItemEntry) AnimationFactory.getResource(1, type, index);
        ComponentInit.getInstance().run(entry != null ? entry.getData() : null);
    }

    public static void showBackpackPanel() {
        GameEngine.getInstance().pushScreen(new ItemMenu());
    }

    public static void showEquipListPanel() {
        GameEngine.getInstance().pushScreen(new ItemUseScreen());
    }

    /** The usable items (types 8..14), used as ItemMenu uses them. */
    public static void showPropListPanel() {
        GameEngine.getInstance().pushScreen(new GoodsListScreen(Hero.inventory.getSideItems(), new ItemMenu(), GoodsMode.Use));
    }

    /**
     * The store: every item of the lib with a price. A choice opens GoldBuyPanel on the bag's own
     * entry of that item, or on the goods (counter 0) when the bag has none.
     */
    public static void showStoreListPanel() {
        List<MapObject> goods = new ArrayList<MapObject>();
        for (int type = 1; type <= 14; type++) {
            MapObject obj;
            for (int i = 1; (obj = (MapObject) AnimationFactory.getResource(6, type, i)) != null; i++) {
                if (obj.getValue() > 0) {
                    goods.add(obj);
                }
            }
        }
        GameEngine.getInstance().pushScreen(new GoodsListScreen(goods, new ItemChoiceListener() {
            public void onItemChosen(MapObject obj) {
                MapObject owned = Hero.inventory.find(obj.getType(), obj.getIndex());
                GoldBuyPanel buy = new GoldBuyPanel();
                buy.open(owned != null ? owned : obj);
                GameEngine.getInstance().pushScreen(buy);
            }
        }, GoodsMode.Buy));
    }

    // The scene of the script ops.

    /** Script sprite id n is the n-th hero. */
    public Hero getSprite(int id) {
        return heroes.get(id - 1);
    }

    public void jumpTo(int target) {
        ComponentInit.getInstance().jumpTo(target);
    }

    public boolean isPanelOpen() {
        return panelMode != 0;
    }

    public void closePanel() {
        panelMode = 0;
    }

    public void showChoice(int x, int y) {
        openPanel(1, x, y);
    }

    public void showPrompt(int x, int y) {
        openPanel(2, x, y);
    }

    public void showMessage(int x, int y) {
        openPanel(3, x, y);
    }

    public void showPanel(int x, int y) {
        openPanel(4, x, y);
    }

    private void openPanel(int mode, int x, int y) {
        panelMode = mode;
        panelX = x;
        panelY = y;
    }

    private int cameraX() {
        return Math.max(0, Math.min(heroX - 4, map.getWidth() - 9));
    }

    private int cameraY() {
        return Math.max(0, Math.min(heroY - 3, map.getHeight() - 6));
    }

    /** The map, the hero and the dialog panel. */
    public void drawScene(Canvas g) {
        int left = 8 - cameraX() * MapInfo.TILE;
        int top = -cameraY() * MapInfo.TILE;
        g.drawColor(Colors.background);
        g.save();
        g.clipRect(8, 0, 152, 96);
        map.drawMap(g, left, top);
        g.restore();
        if (walker != null) {
            walker.draw(g, left - 8 + heroX * MapInfo.TILE, top + heroY * MapInfo.TILE);
        }
        if (panelMode != 0) {
            if (panel == null) {
                panel = BitmapUtil.createBitmap(16, 20);
            }
            int x = left + panelX * MapInfo.TILE;
            int y = top + panelY * MapInfo.TILE - 20;
            g.drawBitmap(panel, x, y, null);
            TextRenderer.drawText(g, PANEL_MARKS[panelMode], x + 4, y + 2);
        }
    }

    @Override
    public void update(long elapsed) {
        ComponentInit.getInstance().update(elapsed);
    }

    @Override
    public void draw(Canvas g) {
        drawScene(g);
        UiWidget widget = ComponentInit.getInstance().getActive();
        if (widget != null) {
            widget.draw(g);
        }
    }

    @Override
    public void onKey(int key) {
        UiWidget widget = ComponentInit.getInstance().getActive();
        if (widget != null) {
            widget.onKeyDown(key);
        } else if (key == 1) {
            walk(Direction.North, 0, -1);
        } else if (key == 2) {
            walk(Direction.South, 0, 1);
        } else if (key == 3) {
            walk(Direction.West, -1, 0);
        } else if (key == 4) {
            walk(Direction.East, 1, 0);
        }
    }

    @Override
    public void onAction(int key) {
        UiWidget widget = ComponentInit.getInstance().getActive();
        if (widget != null) {
            widget.onKeyUp(key);
        } else if (key == 7) {
            int script = map.getEventScript(heroX + dx(), heroY + dy());
            if (script >= 0) {
                runScript(1, script);
            }
        } else if (key == 8) {
            GameEngine.getInstance().pushScreen(new MainMenuScreen());
        }
    }

    private int dx() {
        return facing == Direction.East ? 1 : facing == Direction.West ? -1 : 0;
    }

    private int dy() {
        return facing == Direction.South ? 1 : facing == Direction.North ? -1 : 0;
    }

    /** Turns, then steps unless the tile is blocked or off the map; a step may meet monsters. */
    private void walk(Direction d, int dx, int dy) {
        facing = d;
        if (walker != null) {
            walker.turn(d);
        }
        if (map.isBlocked(heroX + dx, heroY + dy)) {
            return;
        }
        heroX += dx;
        heroY += dy;
        if (map.getEncounterRate() > 0 && map.getMonsters().length > 0
                && random.nextInt(100) < map.getEncounterRate()) {
            List<Caster> monsters = new ArrayList<Caster>();
            for (int index : map.getMonsters()) {
                monsters.add((Caster) AnimationFactory.getResource(3, 2, index));
            }
            GameEngine.getInstance().pushScreen(new GameState(monsters));
        }
    }
}
