/*
 * Runs the lib handling inside the launched app: the library list, which restarts the game on the
 * chosen lib; the menu items that switch libs and store the choice in the file_properties
 * preferences; and the map list, whose preview dialog pans and zooms under touch. Checks read the
 * current map's name through the GameData screen on top of the engine, and draw views into a
 * 200x200 bitmap to test pixels.
 */
package vip.cdj.game.gameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import vip.cdj.game.GameHarness;
import vip.cdj.game.SampleLibs;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.menu.MainMenuScreen;
import vip.cdj.game.fmj.resource.AnimationFactory;

/** The lib files in the running app: loading at the splash, the library and map lists, switching libs. */
@RunWith(RobolectricTestRunner.class)
public class LibFilesTest {

    /**
     * The cast assumes the map scene is on top of the engine's stack.
     */
    private static String currentMapName() {
        return ((GameData) GameEngine.getInstance().getCurScreen()).getCurrentMap().getName();
    }

    @Test
    public void libraryListPicksALibAndRestartsTheGame() throws Exception {
        GameActivity game = GameHarness.launch();
        shadowOf(game).clickMenuItem(R.id.showMonsterLibrary);
        ShowLibActivity libs = (ShowLibActivity) GameHarness.foreground();
        ListView view = (ListView) ((ViewGroup) libs.findViewById(android.R.id.content)).getChildAt(0);
        // Two lib files are found, dolphin.lib first.
        assertEquals(2, view.getAdapter().getCount());
        assertEquals("dolphin.lib", ((TextView) view.getAdapter().getView(0, null, view)).getText().toString());
        assertEquals("\u4F0F\u9B54\u8BB0\u6B63\u5F0F\u7248.lib", ((TextView) view.getAdapter().getView(1, null, view)).getText().toString());
        GameData before = GameData.instance;
        // Picking the first entry closes the list, brings the game back and builds a new map scene
        // from dolphin.lib.
        view.performItemClick(null, 0, 0);
        assertTrue(libs.isFinishing());
        assertEquals(game, GameHarness.foreground());
        assertNotSame(before, GameEngine.getInstance().getCurScreen());
        assertEquals(SampleLibs.DOLPHIN_MAP1_NAME, currentMapName());
    }

    @Test
    public void menuSwitchesLibsAndTheChoiceSurvivesARestart() throws Exception {
        GameHarness.installLibs();
        int[] ids = {R.id.set_dolphinlib, R.id.set_myworldlib, R.id.set_tstlib, R.id.set_chaizilib, R.id.set_chibilib, R.id.set_jinyonglib};
        String[] names = {"dolphin.lib", "myworld.lib", "tst.lib", "chaizi.lib", "chibi.lib", "jinyong.lib"};
        for (String name : names) {
            // Each extra lib is written with its own file name as its name, so the map name shows
            // which lib is loaded.
            SampleLibs.writeLib(new File(GameHarness.gameDir(), name), name);
        }
        GameActivity game = GameHarness.pressLogin(GameHarness.openLogin());
        for (int i = 0; i < ids.length; i++) {
            shadowOf(game).clickMenuItem(ids[i]);
            // Every menu click stores the lib's file name as FILE_NAME and reloads at once, so the
            // map name changes with it.
            assertEquals(names[i], prefs().getString("FILE_NAME", null));
            assertEquals(names[i], currentMapName());
        }
        game.finish();
        GameHarness.popFinished();
        // Clearing the factory instance forces the next login to load the lib again, using only
        // the stored preference.
        AnimationFactory.setInstance(null);
        GameHarness.pressLogin(GameHarness.openLogin());
        // The last lib chosen, jinyong.lib, is the one loaded after the restart.
        assertEquals("jinyong.lib", currentMapName());
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("file_properties", 0);
    }

    @Test
    public void mapListOpensAPreviewThatPansAndZooms() throws Exception {
        GameActivity game = GameHarness.launch();
        shadowOf(game).clickMenuItem(R.id.showAreaLibrary);
        ShowMapActivity maps = (ShowMapActivity) GameHarness.foreground();
        // The sample lib holds three maps.
        assertEquals(3, maps.mapList.size());
        MapListAdapter adapter = new MapListAdapter(maps);
        assertEquals("1-1  " + SampleLibs.MAP1_NAME, ((TextView) adapter.getView(0, null, null)).getText().toString());
        assertEquals("2-1  " + SampleLibs.MAP3_NAME, ((TextView) adapter.getView(2, null, null)).getText().toString());
        maps.onItemClick(null, null, 1, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SampleLibs.MAP2_NAME, shadowOf(dialog).getTitle().toString());
        View preview = shadowOf(dialog).getView();
        // half size at first: the corner wall tile covers (0..7, 0..7), grass lies at (22, 22)
        assertEquals(Colors.BLACK, pixel(preview, 1, 1));
        assertEquals(Colors.background, pixel(preview, 22, 22));
        GameHarness.touch(preview, MotionEvent.ACTION_DOWN, 50, 50, 0);
        GameHarness.touch(preview, MotionEvent.ACTION_MOVE, 90, 90, 0); // pans 40 map pixels = 20 view pixels
        GameHarness.touch(preview, MotionEvent.ACTION_UP, 90, 90, 0);
        // After the pan the wall tile sits at view pixels 20 to 27, so (1, 1) is no longer black
        // but (21, 21) is.
        assertNotEquals(Colors.BLACK, pixel(preview, 1, 1));
        assertEquals(Colors.BLACK, pixel(preview, 21, 21));
        GameHarness.touch(preview, MotionEvent.ACTION_MOVE, 0, 0, 100);
        GameHarness.touch(preview, MotionEvent.ACTION_MOVE, 0, 0, 200); // fingers twice as far apart: full size
        // At full size the same 40 map-pixel pan puts the 16-pixel tile at 40 to 55, which covers
        // (45, 45).
        assertEquals(Colors.BLACK, pixel(preview, 45, 45));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void listTextIsSizedOnceOnADenseScreen() throws Exception {
        GameActivity game = GameHarness.launch();
        shadowOf(game).clickMenuItem(R.id.showAreaLibrary);
        ShowMapActivity maps = (ShowMapActivity) GameHarness.foreground();
        // 20 dp at density 2; the lib list's 30 px floor on a 640 px wide screen
        assertEquals(40, ((TextView) new MapListAdapter(maps).getView(0, null, null)).getTextSize(), 0.1);
        shadowOf(game).clickMenuItem(R.id.showMonsterLibrary);
        ShowLibActivity libs = (ShowLibActivity) GameHarness.foreground();
        assertEquals(30, ((TextView) new LibListAdapter(libs).getView(0, null, null)).getTextSize(), 0.1);
    }

    @Test
    public void currentMapPreviewOnlyFromTheMapScene() throws Exception {
        GameActivity game = GameHarness.launch();
        // From the map scene the menu item opens a preview dialog of the current map.
        shadowOf(game).clickMenuItem(R.id.set_enemys);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SampleLibs.MAP1_NAME, shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getView() instanceof MapPreviewView);
        dialog.dismiss();
        GameEngine.getInstance().pushScreen(new MainMenuScreen());
        shadowOf(game).clickMenuItem(R.id.set_enemys);
        // With a menu screen on top it shows a toast instead, and no new dialog appears: the
        // latest dialog is still the one dismissed above.
        assertEquals("当前无法显示地图", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    private static int pixel(View v, int x, int y) {
        // Measures and lays the view out at exactly 200x200 before drawing, so that its drawing
        // code has a size to scale to.
        v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }
}
