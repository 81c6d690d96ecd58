/*
 * Drives the launched app through GameHarness, as a player would. launch() starts the activity and
 * ticks 200 frames so the splash has passed and the map scene is the current screen. Tests then
 * send keypad codes, click options-menu items through Robolectric's shadow activity, or push
 * screens straight onto the GameEngine singleton. The game keeps its state in statics such as
 * GameData.instance, GameData.heroes and EffectManager.vars, so every test calls launch() before
 * reading any of them.
 */
package vip.cdj.game.gameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.cdj.game.SampleLibs.START_X;
import static vip.cdj.game.SampleLibs.START_Y;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.cdj.game.GameHarness;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.menu.GoodsListScreen;
import vip.cdj.game.fmj.menu.ItemMenu;
import vip.cdj.game.fmj.menu.ItemUseScreen;
import vip.cdj.game.fmj.menu.SystemMenu;
import vip.cdj.game.fmj.screen.FileMode;
import vip.cdj.game.fmj.screen.FileScreen;
import vip.cdj.game.fmj.script.EffectManager;

/** The map scene in the running app: after the splash, through the keypad and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class MapSceneAppTest {

    private static GameActivity launch() throws Exception {
        GameActivity a = GameHarness.launch();
        // The 200 frames are what carry the app past the splash; the tests then expect
        // GameData.instance to be the current screen.
        GameHarness.tick(200);
        return a;
    }

    private static GameEngine engine() {
        return GameEngine.getInstance();
    }

    @Test
    public void newGameShowsThePartyAtTheStartOfTheFirstMap() throws Exception {
        launch();
        assertSame(GameData.instance, engine().getCurScreen());
        assertEquals(2, GameData.heroes.size());
        assertEquals(1, GameData.instance.getCurrentMap().getIndex());
        assertEquals(START_X, GameData.getX());
        assertEquals(START_Y, GameData.getY());
        Bitmap b = Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888);
        GameData.instance.draw(new Canvas(b));
        // Column START_X starts 8 + 16 * START_X pixels across. If this tile differs from the next
        // 16-pixel tile to its right, the hero was drawn on top of the map.
        int x = 8 + START_X * 16, y = START_Y * 16; // the hero's tile and the grass tile right of it
        assertFalse(Bitmap.createBitmap(b, x, y, 16, 16).sameAs(Bitmap.createBitmap(b, x + 16, y, 16, 16)));
    }

    @Test
    public void eventScriptChangesStateAndClosesItsPanel() throws Exception {
        launch();
        // The value is seeded before the keys, so the later check that vars[2] equals 7 shows that
        // the script read vars[1].
        EffectManager.vars[1] = 7;
        for (int k : new int[] {4, 4, 1, 7}) { // event 2
            GameHarness.key(k);
        }
        assertTrue(GameData.flag);
        assertEquals(7, EffectManager.vars[2]);
        assertFalse(GameData.instance.isPanelOpen());
    }

    @Test
    public void optionsMenuOpensThePanelsOverTheMap() throws Exception {
        GameActivity a = launch();
        // items and screens are parallel arrays: clicking items[i] must make screens[i] the
        // current screen. The prop list and the store list both open a GoodsListScreen.
        int[] items = {R.id.set_backpackPanel, R.id.set_eqListPanel, R.id.set_propListPanel, R.id.set_storeListPanel};
        Class<?>[] screens = {ItemMenu.class, ItemUseScreen.class, GoodsListScreen.class, GoodsListScreen.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(a).clickMenuItem(items[i]));
            assertSame(screens[i], engine().getCurScreen().getClass());
            // Popping returns to the map, so each click starts from the same screen.
            engine().popScreen();
        }
    }

    @Test
    public void systemMenuDeletesTheSaves() throws Exception {
        GameActivity a = launch();
        // Confirming on a save screen writes save1.dat into the app's file storage. The file is
        // checked to exist first, so its later absence proves the delete.
        engine().pushScreen(new FileScreen(FileMode.SAVE));
        GameHarness.key(7);
        File save = a.getFileStreamPath("save1.dat");
        assertTrue(save.exists());
        engine().pushScreen(new SystemMenu());
        for (int k : new int[] {2, 2, 7}) { // DELETE
            GameHarness.key(k);
        }
        // The delete clears both the in-memory list of saves and the file on disk.
        assertTrue(GameData.fileEntries.isEmpty());
        assertFalse(save.exists());
    }
}
