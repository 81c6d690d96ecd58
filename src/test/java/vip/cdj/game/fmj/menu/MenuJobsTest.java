package vip.cdj.game.fmj.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.cdj.game.GameHarness;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.skill.PickerScene;
import vip.cdj.game.fmj.sprite.Hero;
import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameEngine;

/** The menus' jobs: the main menu, status and equipment, magic and items, on the sample world. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    private final Bitmap screen = Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888);

    @Before
    public void startGame() throws Exception {
        GameHarness.launch();
        GameHarness.tick(200);
        assertTrue(top() instanceof GameData);
    }

    static GamePanel top() {
        return GameEngine.getInstance().getCurScreen();
    }

    /** Presses the keys, then draws the top screen (drawing must not fail either). */
    private void keys(int... ks) {
        for (int k : ks) GameHarness.key(k);
        GameHarness.tick(100);
        if (top() != null) top().draw(new Canvas(screen));
    }

    static Hero hero(int i) {
        return GameData.heroes.get(i);
    }

    static boolean messageUp() throws Exception {
        Field f = BitmapUtil.class.getDeclaredField("messageTime");
        f.setAccessible(true);
        boolean up = f.getInt(null) > 0;
        f.setInt(null, 0);
        return up;
    }

    /** Whether row i of a hero list at (53, 17) is drawn highlighted (inverse video). */
    private boolean lit(int i) {
        return screen.getPixel(129, 25 + i * 16) == Colors.line;
    }

    @Test
    public void mainMenuOpensWrapsAndCloses() {
        keys(8);
        assertTrue(top() instanceof MainMenuScreen);
        // up from the first entry wraps to the last, down from the last back to the first
        keys(1, 2, 7);
        assertTrue(top() instanceof ChoiceMenu);
        keys(8);
        assertTrue(top() instanceof MainMenuScreen);
        keys(8);
        assertTrue(top() instanceof GameData);
    }

    @Test
    public void equipmentCommitChangesStatsAndBag() throws Exception {
        keys(8, 7, 7);
        assertTrue(top() instanceof ItemListScreen);
        keys(6, 2, 8);
        assertTrue(top() instanceof MainMenuScreen);

        Hero.inventory.add(2, 1, 1); // sword, attack +8
        keys(7, 2, 7);
        assertTrue(top() instanceof ItemUseScreen);
        keys(2, 2, 7); // slot 2 (type 2) is empty: the bag's swords are listed
        assertTrue(top() instanceof GoodsListScreen);
        keys(7);
        assertTrue(top() instanceof EquipScreen);
        assertEquals(28, hero(0).getAttack());
        keys(7);
        assertEquals(0, Hero.inventory.count(2, 1));
        assertEquals(2, hero(0).getEquipments()[2].getType());

        // a second sword: try the old one, then the new one, and commit; the old one returns
        assertTrue(top() instanceof MainMenuScreen);
        Hero.inventory.add(2, 1, 1);
        keys(7, 2, 7, 2, 2, 7, 7, 7);
        assertTrue(top() instanceof EquipScreen);
        keys(1);
        assertEquals(28, hero(0).getAttack());
        keys(2, 7);
        assertEquals(28, hero(0).getAttack());
        assertEquals(1, Hero.inventory.count(2, 1));

        // the cap fits hero 1 only: hero 2 gets a message
        Hero.inventory.add(3, 1, 1);
        keys(8, 7, 2, 7, 4, 2, 2, 2, 7, 7);
        assertTrue(messageUp());
        assertTrue(top() instanceof GoodsListScreen);
        assertEquals(8, hero(1).getDefense());
    }

    @Test
    public void healingMagicSpendsMpAndRefuses() throws Exception {
        hero(1).setHp(10);
        keys(8, 2, 7);
        assertTrue(top() instanceof MenuList);
        keys(7);
        assertTrue(top() instanceof PickerScene);
        keys(7); // fire ball is no AreaSkill
        assertTrue(messageUp());
        assertTrue(top() instanceof PickerScene);
        keys(2, 2, 7);
        assertTrue(top() instanceof PartyDetailScreen);
        keys(4, 7);
        assertTrue(top() instanceof PickerScene);
        assertEquals(50, hero(1).getHp());
        assertEquals(24, hero(0).getMp());

        hero(0).setMp(5); // below the cost of 6
        keys(7);
        assertTrue(messageUp());
        assertTrue(top() instanceof PickerScene);
        assertEquals(5, hero(0).getMp());
        hero(0).setMp(6); // exactly the cost
        keys(7);
        assertTrue(top() instanceof PartyDetailScreen);
    }

    @Test
    public void itemsApplySpendAndLeave() throws Exception {
        Hero.inventory.add(9, 1, 2);  // heal 50
        Hero.inventory.add(9, 2, 1);  // heal 100, whole party
        Hero.inventory.add(8, 1, 1);  // battle only
        Hero.inventory.add(14, 2, 1); // no script (1,255,2)
        Hero.inventory.add(14, 1, 1);
        Hero.inventory.add(13, 1, 1);
        hero(0).setHp(20);
        hero(1).setHp(10);
        keys(8, 2, 2, 7, 7);
        assertTrue(top() instanceof GoodsListScreen);
        keys(7, 7);
        assertEquals(70, hero(0).getHp());
        assertEquals(1, Hero.inventory.count(9, 1));
        keys(8, 2, 7, 7);
        assertEquals(100, hero(0).getHp());
        assertEquals(80, hero(1).getHp());
        assertNull(Hero.inventory.find(9, 2));
        keys(8, 7);
        assertTrue(messageUp());
        keys(2, 7);
        assertTrue(messageUp());
        assertTrue(top() instanceof GoodsListScreen);
        keys(2, 7);
        assertSame(GameData.instance, top());

        keys(8, 2, 2, 7, 7, 2, 2, 2, 2, 7);
        assertSame(GameData.instance, top());
        assertEquals(1, Hero.inventory.count(13, 1));
    }

    @Test
    public void equipListPicksTheHero() throws Exception {
        Hero.inventory.add(4, 1, 2); // cloth, defense +5, both heroes
        keys(8, 2, 2, 7, 2, 7, 7);
        assertTrue(top() instanceof TargetMenu);
        assertTrue(lit(0) && !lit(1)); // the cursor's row is the highlighted one
        keys(2, 7);
        assertTrue(top() instanceof EquipScreen);
        keys(7);
        assertEquals(13, hero(1).getDefense());
        assertEquals(1, Hero.inventory.count(4, 1));

        // the bag list after a commit equips again: hero 2 already wears that cloth
        keys(7);
        assertTrue(top() instanceof EquipPickerScreen);
        assertTrue(lit(0) && !lit(1));
        keys(2, 7);
        assertTrue(messageUp());
        keys(1, 7, 7);
        assertEquals(15, hero(0).getDefense());
        assertEquals(0, Hero.inventory.count(4, 1));
    }

    @Test
    public void boosterRaisesMaxHpAndMaxMpByTheirOwnBonuses() {
        Hero.inventory.add(11, 1, 1); // max HP +0, max MP +5
        int hp = hero(0).getMaxHp(), mp = hero(0).getMaxMp();
        keys(8, 2, 2, 7, 7, 7, 7);
        assertEquals(hp, hero(0).getMaxHp());
        assertEquals(mp + 5, hero(0).getMaxMp());
    }
}
