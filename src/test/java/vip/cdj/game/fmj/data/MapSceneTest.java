/*
 * Plays the sample village map through a NewGame built before each test, pressing keys and ticking
 * the engine, then checking the hero's position, drawn pixels, gold, bag and saved state. Key 3
 * steps left and key 4 steps right, as the position checks show. shot() draws one tick and copies
 * the screen, so a later draw cannot change the snapshot.
 */
package vip.cdj.game.fmj.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static vip.cdj.game.SampleLibs.START_X;
import static vip.cdj.game.SampleLibs.START_Y;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.cdj.game.fmj.item.StatModifier;
import vip.cdj.game.fmj.menu.GoodsListScreen;
import vip.cdj.game.fmj.menu.SystemMenu;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.script.ComponentInit;
import vip.cdj.game.fmj.script.GoldBuyPanel;
import vip.cdj.game.fmj.sprite.Hero;

@RunWith(RobolectricTestRunner.class)
public class MapSceneTest {
    private NewGame game;

    @Before
    public void newGame() {
        game = new NewGame();
    }

    @Test
    public void arrowsWalkATileAndWallsOnlyTurnTheHero() {
        game.key(3);
        assertEquals(START_X - 1, GameData.getX());
        // The sample lib makes every border tile a wall, so x 0 blocks the step.
        game.key(3); // (0,3) is the wall
        assertEquals(START_X - 1, GameData.getX());
        // Event 1 stands on (2,2), directly above the start (2,3), so pressing up only turns the
        // hero to face it.
        game.key(4, 1); // back at the start; up is event 1's tile: a turn, no step
        assertEquals(START_X, GameData.getX());
        assertEquals(START_Y, GameData.getY());
        // fumoji.lib's village has encounter chance 0 and an empty monster list, so the map stays
        // on top.
        assertSame(GameData.instance, game.top()); // no monsters on this map
        game.key(7);
        assertNotNull(ComponentInit.getInstance().getActive()); // the event faced runs
    }

    @Test
    public void viewScrollsToKeepTheHeroInSight() {
        game.tick(1);
        Bitmap before = game.screen.copy(Bitmap.Config.ARGB_8888, false);
        // Five steps right from x 2 reach x 7; the view shifts by three 16-pixel tiles, so each
        // pixel of the event row now sits 48 pixels further left.
        game.key(4, 4, 4, 4, 4); // x 7 of 12: the 9-tile view starts at tile 3
        game.tick(1);
        for (int y = 32; y < 48; y++) { // the event row
            for (int x = 56; x < 152; x++) {
                assertEquals(before.getPixel(x, y), game.screen.getPixel(x - 48, y));
            }
        }
    }

    private Bitmap shot() {
        game.tick(1);
        return game.screen.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void storeBuysGivesBackRefusesCommitsAndRollsBack() {
        Hero.gold = 101; // 100
        GameData.showStoreListPanel();
        GamePanel list = game.top();
        assertTrue(list instanceof GoodsListScreen);
        game.key(7); // 护符, 50 each
        assertTrue(game.top() instanceof GoldBuyPanel);
        // Each up press adds one amulet: two cost 100 of the 101 gold and leave 1, so a third
        // press is refused.
        game.key(1, 1);
        Bitmap quiet = shot();
        game.key(1); // no gold left: refused with a message
        assertFalse(quiet.sameAs(shot()));
        // Ten 100 ms ticks let the refusal message clear, so the screen matches the quiet shot
        // again.
        game.tick(10);
        assertTrue(quiet.sameAs(shot()));
        game.key(2); // one given back
        game.key(7);
        assertSame(list, game.top());
        // One amulet is bought: 101 - 50 leaves 51.
        assertEquals(51, Hero.gold);
        assertEquals(1, Hero.inventory.count(1, 1));

        game.key(2, 2, 7); // 布帽, 30
        // Backing out of the cap's purchase commits nothing, so gold and count stay as they were.
        game.key(1, 8);
        assertSame(list, game.top());
        assertEquals(51, Hero.gold);
        assertEquals(0, Hero.inventory.count(3, 1));
    }

    @Test
    public void loadRestoresWhatTheSlotSaved() {
        Hero leader = GameData.heroes.get(0);
        game.key(3);
        Hero.gold = 77;
        Hero.inventory.add(9, 1, 3);
        leader.setHp(42);
        leader.equip((StatModifier) AnimationFactory.getResource(6, 2, 1)); // sword, attack 20 + 8
        leader.addState(8, 3);
        game.engine.pushScreen(new SystemMenu());
        // The save holds the hero one tile left of the start, 77 gold, three herbs, hp 42, the
        // worn sword and state 8 for 3 rounds; the load must undo every change made after it.
        game.key(2, 7, 7); // SAVE, slot 1
        assertTrue(game.top() instanceof SystemMenu);
        game.key(8);

        game.key(4, 4);
        Hero.gold = 5;
        Hero.inventory.clear();
        leader.setHp(1);
        game.engine.pushScreen(new SystemMenu());
        game.key(7, 7); // LOAD, slot 1
        assertSame(GameData.instance, game.top());
        assertEquals(START_X - 1, GameData.getX());
        assertEquals(77, Hero.gold);
        assertEquals(3, Hero.inventory.count(9, 1));
        assertEquals(42, GameData.heroes.get(0).getHp());
        assertEquals(2, GameData.heroes.size());
        // the worn sword comes back without its bonus applied twice
        Hero loaded = GameData.heroes.get(0);
        // 20 base attack plus the sword's 8; unequipping slot 2 must drop exactly 8, which shows
        // the bonus was applied only once.
        assertEquals(28, loaded.getAttack());
        assertEquals(3, loaded.getStateRounds(8));
        loaded.unequip(2);
        assertEquals(20, loaded.getAttack());
    }
}
