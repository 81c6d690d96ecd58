/*
 * Tests battles by driving a NewGame directly with key and tick calls, without launching the
 * activity. encounter() places the party on the map that has monsters, takes one step, and keeps
 * the battle state that comes out on top along with its two monsters. choose() then sends each
 * hero's command in turn as a menu walk, and round() ticks until the actions have played out.
 * Tests adjust HP, MP, stats or inventory between these calls and check the results. Heroes, gold
 * and inventory are statics, so @Before builds a new game and empties the inventory.
 */
package vip.game.keypad.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.cdj.game.fmj.battle.action.Action;
import vip.cdj.game.fmj.battle.action.AttackAction;
import vip.cdj.game.fmj.battle.action.BatchAction;
import vip.cdj.game.fmj.battle.action.GroupAction;
import vip.cdj.game.fmj.battle.action.HitSequence;
import vip.cdj.game.fmj.battle.action.SequenceAction;
import vip.cdj.game.fmj.battle.action.SingleTargetAction;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.data.NewGame;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Caster;
import vip.cdj.game.fmj.sprite.Hero;
import vip.cdj.game.gameapp.Colors;

@RunWith(RobolectricTestRunner.class)
public class BattleTest {
    /**
     * game.top() is the current screen and game.screen is the bitmap it draws into; inked() reads
     * its pixels.
     */
    private NewGame game;
    private GameState battle;
    private Hero a, b; // 阿明 (speed 8), 小红 (speed 6)
    private Caster wolf, bandit; // speed 5, 7

    @Before
    public void newGame() {
        game = new NewGame();
        // The heroes are read only after NewGame is built, because it repopulates GameData.heroes.
        a = GameData.heroes.get(0);
        b = GameData.heroes.get(1);
        // The inventory is static, so without this, items added in one test would change the
        // counts in the next.
        Hero.inventory.clear();
    }

    /** A step on the sample's monster map. */
    private void encounter() {
        GameData.instance.setPlace(1, 2, -1, -1);
        game.key(4);
        // The cast fails with ClassCastException if the step did not start a battle.
        battle = (GameState) game.top();
        wolf = (Caster) battle.monsters.get(0);
        bandit = (Caster) battle.monsters.get(1);
    }

    /** The hero now choosing: a move (0 attack .. 4 flee), a row of its list, a target (its count = all). */
    private void choose(int move, int row, int target) {
        // For example, choose(1, 0, 2) presses 4 once and then 7 to pick the second move, presses
        // 7 alone for row 0, and presses 4 twice and then 7 for target index 2. With two monsters,
        // that index means all of them. A value of -1 skips the row step or the target step.
        press(4, move);
        if (row >= 0) {
            press(2, row);
        }
        if (target >= 0) {
            press(4, target);
        }
    }

    private void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            game.key(key);
        }
        // Each walk ends with key 7, which confirms the highlighted entry.
        game.key(7);
    }

    private void round() {
        // The 600-tick cap keeps a battle that stays in PerformAction from hanging the test; the
        // assertions that follow then fail instead.
        for (int i = 0; i < 600 && battle.phase == BattlePhase.PerformAction; i++) {
            game.tick(1);
        }
    }

    private void confuseMonsters() { // they hit themselves, so the party's HP is the heroes' doing
        wolf.addState(4, 9);
        bandit.addState(4, 9);
    }

    private boolean inked(Actor actor) { // any ink in its sprite's box
        // The half sizes centre the box on the actor's x and y. The scan stops at the first pixel
        // that is not the background colour.
        int w = actor.getSprite().getWidth() / 2, h = actor.getSprite().getHeight() / 2;
        for (int y = actor.getY() - h; y < actor.getY() + h; y++)
            for (int x = actor.getX() - w; x < actor.getX() + w; x++)
                if (game.screen.getPixel(x, y) != Colors.background) return true;
        return false;
    }

    @Test
    public void encounterShowsMonstersAndParty() {
        encounter();
        // One tick lets the battle draw before inked() reads the pixels.
        game.tick(1);
        assertEquals(BattlePhase.SelectAction, battle.phase);
        assertTrue(inked(wolf) && inked(bandit) && inked(a) && inked(b));
    }

    @Test
    public void attackLowersHpByDamageCalcAndMonstersStrikeBack() {
        encounter();
        wolf.setHp(500);
        int party = a.getHp() + b.getHp();
        // The first hero attacks target 0, the wolf, and the second hero picks move 3, defend, so
        // only the first hero damages the wolf.
        choose(0, -1, 0);
        choose(3, -1, -1);
        round();
        int drop = 500 - wolf.getHp(); // computeOffset(20, 3) at level 1 is 21..30, plus 0..9
        assertTrue("" + drop, drop >= 21 && drop <= 39);
        assertTrue(a.getHp() + b.getHp() < party);
        assertEquals(BattlePhase.SelectAction, battle.phase);
    }

    @Test
    public void winGivesExpAndGold() {
        encounter();
        // With 1 HP, any hit kills, so both attacks end the battle in one round.
        wolf.setHp(1);
        bandit.setHp(1);
        int gold = Hero.gold;
        choose(0, -1, 0);
        choose(0, -1, 1);
        round();
        assertSame(GameData.instance, game.top());
        assertEquals(30, a.getExperience());
        assertEquals(gold + 45, Hero.gold);
    }

    @Test
    public void magicOnOneAndOnAllSpendsMp() {
        encounter();
        wolf.setHp(500);
        bandit.setHp(500);
        choose(1, 0, 0); // 火球 on the wolf (AttackAction)
        choose(3, -1, -1);
        round();
        // Here 500 - 30 = 470. On all, each monster loses another 30, giving 440 and 470.
        assertEquals(470, wolf.getHp());
        choose(1, 0, 2); // 火球 on all: both heroes cast (CombatSequence)
        choose(3, -1, -1);
        round();
        assertEquals(440, wolf.getHp());
        assertEquals(470, bandit.getHp());
        choose(1, 1, 1); // 雷击: 40 and sleep for 2 rounds (TargetSkill)
        choose(3, -1, -1);
        round();
        assertEquals(430, bandit.getHp());
        // The sleep lasts 2 rounds, and one round has already passed.
        assertEquals(1, bandit.getStateRounds(1));
        // The three spells leave 4 MP.
        assertEquals(30 - 8 - 8 - 10, a.getMp());
    }

    @Test
    public void healOnOneAndOnAll() {
        encounter();
        confuseMonsters();
        a.setHp(30);
        b.setHp(10);
        choose(1, 2, 1); // 回春 on 小红 (ShotAction)
        choose(1, 0, 2); // 回春 on the party (GroupAttackAction)
        round();
        assertEquals(70, a.getHp());
        // 70 is 30 plus one 40 heal.
        assertEquals(80, b.getHp()); // 10 + 40 + 40, capped
        assertEquals(24, a.getMp());
        assertEquals(44, b.getMp());
    }

    @Test
    public void reviveRaisesAFallenHero() {
        a.setHp(0);
        encounter();
        confuseMonsters();
        choose(1, 2, 0); // 小红's 毒雾 (DelayedSkill) on 阿明
        round();
        // The revive brings the fallen hero back to 10 HP.
        assertEquals(10, a.getHp());
        assertEquals(35, b.getMp());
    }

    @Test
    public void restorativesOnOneAndOnAllAreSpent() {
        Hero.inventory.add(9, 1, 2); // 止血草 heals 50
        Hero.inventory.add(9, 2, 3); // 大还丹 heals 100
        encounter();
        confuseMonsters();
        a.setHp(10);
        b.setHp(10);
        // Both heroes start at 10 HP. One item goes on target 1 and one goes on the whole party;
        // each hero spends one, and afterwards the first hero has 100 HP and the second has 80.
        choose(2, 0, 1);
        choose(2, 1, 2);
        round();
        assertEquals(100, a.getHp());
        assertEquals(80, b.getHp());
        assertEquals(1, Hero.inventory.count(9, 1));
        assertEquals(1, Hero.inventory.count(9, 2)); // one for each hero
    }

    @Test
    public void attackItemsOnOneAndOnAllAreSpent() {
        Hero.inventory.add(8, 1, 3); // 飞镖: 30 HP
        encounter();
        wolf.setHp(500);
        bandit.setHp(500);
        choose(2, 0, 0);
        choose(2, 0, 2);
        round();
        // Two darts are thrown: one at the wolf and one at both monsters. That gives 500 - 30 - 30
        // = 440 and 500 - 30 = 470, and the stack of 3 drops to 1.
        assertEquals(440, wolf.getHp());
        assertEquals(470, bandit.getHp());
        assertEquals(1, Hero.inventory.count(8, 1));
    }

    @Test
    public void defendLowersTheDamageOfThatRound() {
        b.setHp(0);
        encounter();
        a.setMaxHp(10000);
        a.setHp(10000);
        a.setDefense(1000);
        wolf.setAttack(500);
        bandit.setAttack(500);
        choose(3, -1, -1);
        round();
        int loss = 10000 - a.getHp(); // two hits of 100..110 unguarded, 60..69 guarded
        assertTrue("" + loss, loss >= 120 && loss <= 138);
    }

    @Test
    public void failedFleeReturnsTheHeroAndFleeingEndsTheBattle() {
        encounter();
        int x = b.getX(), y = b.getY();
        choose(3, -1, -1);
        choose(4, -1, -1); // 小红 is slower than the bandit
        round();
        // The failed flee leaves the battle on top and puts the hero back on its own spot.
        assertSame(battle, game.top());
        assertEquals(x, b.getX());
        assertEquals(y, b.getY());
        choose(4, -1, -1); // 阿明 is the fastest
        choose(3, -1, -1);
        round();
        assertTrue(battle.exitRequested);
        assertSame(GameData.instance, game.top());
    }

    @Test
    public void lossRestartsTheGame() {
        GameData scene = GameData.instance;
        b.setHp(0);
        a.setHp(1);
        encounter();
        choose(3, -1, -1);
        round();
        // A loss builds a new GameData, which holds the restarted game with the first hero back at
        // 100 HP.
        assertNotSame(scene, GameData.instance);
        assertSame(GameData.instance, game.top());
        assertEquals(100, GameData.heroes.get(0).getHp());
    }

    @Test
    public void anActionKeepsItsTargetsWhenAnotherIsBuilt() {
        encounter();
        // These four actions are built on the monsters, and then four more are built on the
        // heroes. Each earlier action must still report isInterruptible() afterwards.
        Action[] onMonsters = { new SequenceAction(a, battle.monsters), new BatchAction(a, battle.monsters),
                new GroupAction(a, battle.monsters), new SingleTargetAction(a, battle.monsters) };
        new SequenceAction(wolf, GameData.heroes);
        new BatchAction(wolf, GameData.heroes);
        new GroupAction(wolf, GameData.heroes);
        new SingleTargetAction(wolf, GameData.heroes);
        for (Action action : onMonsters) {
            assertTrue(action.isInterruptible());
        }
    }

    @Test
    public void theFirstActionIsCheckedLikeTheOthers() {
        encounter();
        b.setHp(0);
        wolf.setHp(0);
        AttackAction hit = new AttackAction(a, wolf, null);
        LinkedList queue = new LinkedList();
        queue.add(new HitSequence(b)); // its hero has fallen: skipped
        queue.add(hit); // its target has fallen: the bandit instead
        // update(100) returns true and empties the queue. The fallen hero's sequence is dropped,
        // and the attack completes against the other monster.
        assertTrue(new ActionRunner(queue, battle).update(100));
        assertTrue(queue.isEmpty());
        assertTrue(hit.isComplete());
    }
}
