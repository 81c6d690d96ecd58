package vip.cdj.game.fmj.battle.action;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.data.NewGame;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.sprite.Hero;

@RunWith(RobolectricTestRunner.class)
public class GroupItemTest {
    @Test
    public void aRestorativeOnThreeHeroesShowsThreeNumbers() {
        new NewGame();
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
    }
}
