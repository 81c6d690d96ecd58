/*
 * Drives battle actions against the sample lib's heroes, monsters, items and magic, starting each
 * test from a fresh NewGame and checking hit points, inventory and queued number effects. Private
 * reflection helpers read or write fields that no accessor exposes, such as sprite frames,
 * animation values and action phases. run steps an action in 100 ms updates until it reports that
 * it is done.
 */
package vip.cdj.game.fmj.battle.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.data.NewGame;
import vip.cdj.game.fmj.item.Equipment;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.Monster;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.skill.BattleContext;
import vip.cdj.game.fmj.skill.Skill;
import vip.cdj.game.fmj.sprite.Caster;
import vip.cdj.game.fmj.sprite.Gauge;
import vip.cdj.game.fmj.sprite.Hero;

@RunWith(RobolectricTestRunner.class)
public class GroupItemTest {
    @Test
    public void aRestorativeOnThreeHeroesShowsThreeNumbers() throws Exception {
        new NewGame();
        // The party is the new game's heroes plus another copy of hero (3,1,1), giving three
        // targets; from hp 10, the herb (6,9,1), whose first effect byte is 50 in the sample lib,
        // brings each hero to 60.
        List<Hero> party = new ArrayList<Hero>(GameData.heroes);
        party.add((Hero) AnimationFactory.getResource(3, 1, 1));
        for (Hero h : party) {
            h.setHp(10);
        }
        ProjectileEffectSequence herb = new ProjectileEffectSequence(party.get(0), party,
                (MapObject) AnimationFactory.getResource(6, 9, 1));
        herb.start();
        assertEquals(60, party.get(2).getHp());
        assertEquals(3, herb.pendingEffects.size());
        run(herb);
        assertEquals(0, herb.queuedEffects.size()); // the mp numbers played too
        assertEquals(1, get(Gauge.class, "frame", party.get(0).getSprite())); // wind-up pose undone
    }

    private static void run(Action action) {
        // At most 300 updates of 100 ms, or 30 simulated seconds, so an action that never returns
        // false ends the loop instead of hanging the test.
        for (int i = 0; i < 300 && action.update(100); i++) {
        }
    }

    private static int get(Class c, String name, Object o) throws Exception {
        // getDeclaredField sees only fields declared on c itself, so c must be the declaring
        // class, not a subclass of it.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    private static void set(Class c, String name, Object o, int v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.setInt(o, v);
    }

    private static Caster monster(int index, int hp) {
        Caster m = (Caster) AnimationFactory.getResource(3, 2, index);
        m.setHp(hp);
        return m;
    }

    @Test
    public void damageAndStealGiveWhatTheyShow() throws Exception {
        new NewGame();
        Hero a = GameData.heroes.get(0);
        assertTrue(DamageCalc.computeOffset(10, 10) >= 3);
        assertTrue(DamageCalc.computeVariance(50, 0, 1) >= 10);
        Hero.inventory.clear();
        a.setSpeed(200);
        new AttackAction(a, monster(1, 50), (Skill) AnimationFactory.getResource(4, 2, 1)).start();
        // The wolf's steal entry in the sample lib is (9,1,1), the herb counted here after the
        // inventory was cleared.
        assertEquals(1, Hero.inventory.count(9, 1));
        // a silenced, boosted rush on two guarding monsters: boost and guard count once
        Caster wolf = monster(1, 5000), bandit = monster(2, 5000);
        wolf.addState(64, 3);
        bandit.addState(64, 3);
        a.setAttack(1000);
        a.addState(2 | 32, 3);
        Skill fire = (Skill) AnimationFactory.getResource(4, 1, 1);
        new RushAttack(a, Arrays.asList(wolf, bandit), fire).start();
        assertTrue(5000 - wolf.getHp() < 800);
        a.addState(1, 3); // asleep: no damage
        new RushAttack(a, Arrays.asList(bandit), fire).start();
        assertEquals(5000, bandit.getHp());
        // a draining spell on all: the first monster's number is its own loss
        set(Skill.class, "hpDrain", fire, (short) 0x8005);
        CombatSequence all = new CombatSequence(GameData.heroes, Arrays.asList(wolf, bandit), (BattleContext) fire, 0);
        wolf.setHp(100);
        all.start();
        Field sprites = CombatSequence.class.getDeclaredField("targetSprites");
        sprites.setAccessible(true);
        // The fire skill's value is 30 in the sample lib, hence -30 on the first target sprite.
        assertEquals(-30, get(Animation.class, "value", ((List) sprites.get(all)).get(0)));
    }

    @Test
    public void hitsAndDrainItemsShowEveryNumberAndLeaveSpritesInPlace() throws Exception {
        new NewGame();
        Hero a = GameData.heroes.get(0);
        Caster wolf = monster(1, 100);
        // The double-brace subclass calls start() in its initializer, so run continues an already
        // started sequence; a zero nudgeX afterwards means the wolf's sprite is back in place.
        run(new HitEffectSequence(a, wolf, (Equipment) AnimationFactory.getResource(6, 2, 1)) {{ start(); }});
        assertEquals(0, get(Gauge.class, "nudgeX", wolf.getSprite()));
        Monster drain = (Monster) AnimationFactory.getResource(6, 8, 1);
        set(Monster.class, "attackPower", drain, -10);
        wolf.setHp(100);
        ComboHitAction combo = new ComboHitAction(a, Arrays.asList(wolf), drain);
        combo.start();
        assertEquals(90, wolf.getHp());
        assertEquals(2, combo.pendingEffects.size()); // the drain over the hero and the wolf's loss
        a.addState(8, 3);
        PairHitAction pair = new PairHitAction(a, wolf, drain);
        pair.start();
        assertEquals(80, wolf.getHp());
        run(pair);
        assertEquals(6, get(PairHitAction.class, "phase", pair)); // the drain and the cost labels played
    }
}
