package vip.cdj.game.fmj.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.data.NewGame;
import vip.cdj.game.fmj.sprite.Hero;
import vip.cdj.game.fmj.state.KeyState;

/** Event scripts of the sample map, run by facing the event and pressing 7. */
@RunWith(RobolectricTestRunner.class)
public class ScriptRunTest {
    private NewGame game;

    @Before
    public void newGame() {
        game = new NewGame();
    }

    /** Walks along row 3 under event n, faces it (up) and presses 7. */
    private void runEvent(int n) {
        for (int i = 1; i < n; i++) {
            game.key(4, 4);
        }
        game.key(1, 7);
    }

    private UiWidget active() {
        return ComponentInit.getInstance().getActive();
    }

    /** Event 1: the text box, closed with 8, then its menu. */
    private MenuWidget openMenu() {
        runEvent(1);
        game.key(8);
        game.tick(3);
        return (MenuWidget) active();
    }

    private int level() {
        return GameData.heroes.get(0).getLevel();
    }

    @Test
    public void textBoxScrollsUpAndClosesWhenItsTextHasPassed() {
        runEvent(1);
        TextBoxWidget box = (TextBoxWidget) active();
        int start = box.scrollY;
        game.tick(10);
        assertEquals(start - 10, box.scrollY);
        game.tick(130);
        assertTrue(active() instanceof MenuWidget);
    }

    @Test
    public void menuStoresTheChoiceAndCancelStoresZero() {
        openMenu();
        game.key(2, 7);
        game.tick(1);
        assertNull(active());
        assertEquals(2, EffectManager.vars[1]);
        assertEquals(2, EffectManager.vars[2]); // 聊天 copies var 1 to var 2, then jumps past the rest
        assertEquals(1, level());

        GameData.flag = false;
        game.key(7); // still facing event 1
        game.key(8);
        game.tick(3);
        game.key(8);
        game.tick(1);
        assertEquals(0, EffectManager.vars[1]);
        assertTrue(GameData.flag);
    }

    @Test
    public void actorOpAddsAndTakesAwayNegativeAmounts() {
        openMenu();
        game.key(7); // 休息: level +10
        game.tick(1);
        assertEquals(11, level());
        game.key(7, 8);
        game.tick(3);
        game.key(1, 7); // up wraps to 离开: level + 0xFFFB = -5
        game.tick(1);
        assertEquals(6, level());
    }

    @Test
    public void jumpsFollowTheirRules() {
        runEvent(3); // check item: the bag lacks (9,1) -> jump (flag cleared)
        assertFalse(GameData.flag);
        Hero.inventory.add(9, 1, 1);
        game.key(7);
        assertTrue(GameData.flag);

        game.key(4, 4, 1);
        Hero.gold = 99; // gold jump: jumps when gold < 100 - 1
        game.key(7);
        assertTrue(GameData.flag);
        Hero.gold = 98;
        game.key(7);
        assertFalse(GameData.flag);

        game.key(4, 4, 1, 7); // random 149 of 150: always
        assertFalse(GameData.flag);
    }

    @Test
    public void panelOpsOpenAndCloseTheScenePanel() {
        GameData scene = GameData.instance;
        ComponentInit.getInstance().run(new byte[] {13, 2, 0, 3, 0});
        assertTrue(scene.isPanelOpen());
        ComponentInit.getInstance().run(new byte[] {15});
        assertFalse(scene.isPanelOpen());
        KeyState.keyCode = 0x32; // neither open nor a choice key: a message
        ComponentInit.getInstance().run(new byte[] {14});
        assertTrue(scene.isPanelOpen());
    }
}
