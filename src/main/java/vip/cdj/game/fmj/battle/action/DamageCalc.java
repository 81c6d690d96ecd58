/*
 * Turns attack and defence values into randomized battle numbers, with the first hero in
 * GameData.heroes setting the level and max hp used. computeOffset picks an attacker or a defender
 * formula by comparing attack with defence, then adds a level bonus. computeVariance adds a random
 * spread to attack/5 and pulls results above a fifth of that hero's max hp back into a band of a
 * tenth to a fifth. Both methods draw from the shared static random generator and return 1 when
 * any exception is thrown.
 */
package vip.cdj.game.fmj.battle.action;

import java.util.Random;

import vip.cdj.game.fmj.sprite.Hero;
import vip.cdj.game.fmj.data.GameData;

/**
 * 伤害计算器
 */
public class DamageCalc {

    /**
     * Both methods use this for their main random terms; altRandom is drawn only for the capped
     * value in computeVariance.
     */
    private static Random random = new Random();
    private static Random altRandom = new Random();


    /**
     * 计算方程为  攻防参数引入的浮动值+攻防差值（差值按系数偏移）+等级中和值
     */
    public static int computeOffset(int attack, int defence) {
        int total = 0;
        // Any exception makes the result 1, for example an empty hero list.
        try {
            //假设是攻方
            if (attack > defence) {
                // Math.random()*9+1 lies in [1, 10) and the remainder in 0..15, so after
                // truncation adjust is 1..24 and nextInt(adjust) always gets a positive bound.
                // Example: attack 30 and defence 10 give remainder 4 and adjust 5..13, so level 3
                // gives 20 + 0..12 + 12, which is 32..44.
                int adjust = (int) (Math.random() * 9 + 1 + (attack - defence) % 16);//中和修正
                if (((Hero) GameData.heroes.get(0)).getLevel() < 4) {
                    total = (attack - defence > 20 ? (attack - defence) / 2 : attack - defence) + random.nextInt(adjust) + ((Hero) GameData.heroes.get(0)).getLevel() * 4;
                } else {
                    // From level 4 up, a flat 25 is added on top of the same terms.
                    total = (attack - defence > 20 ? (attack - defence) / 2 : attack - defence) + random.nextInt(adjust) + 25 + ((Hero) GameData.heroes.get(0)).getLevel() * 4;
                }
            } else {//假设是守方
                // The bound is one more than the remainder, so equal attack and defence, or a
                // multiple of 100, still give nextInt a bound of at least 1.
                if (((Hero) GameData.heroes.get(0)).getLevel() < 4) {
                    total = (int) (defence - attack > 20 ? random.nextInt(((defence - attack) / 2) % 100 + 1) + Math.random() * 8 + ((Hero) GameData.heroes.get(0)).getLevel() * 3 : random.nextInt((defence - attack) % 100 + 1) + Math.random() * 8 + ((Hero) GameData.heroes.get(0)).getLevel() * 3);
                } else {
                    total = (int) (defence - attack > 20 ? random.nextInt(((defence - attack) / 2) % 100 + 1) + Math.random() * 10 + 25 + ((Hero) GameData.heroes.get(0)).getLevel() * 3 : random.nextInt((defence - attack) % 100 + 1) + Math.random() * 10 + 25 + ((Hero) GameData.heroes.get(0)).getLevel() * 3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            total = 1;
        }
        return total;
    }

    /**
     * 天平计算方程
     */
    public static int computeVariance(int attack, int defence, int level) {
        int total = 0;
        int adjust = 0;//偏移值中和
        if (level > 1) {
            // Example: level 5 gives 2, and it is added only in the defender branch.
            adjust = (level - 1) / 2;
        }
        try {
            if (attack > defence) {
                // Example: attack 50 and defence 10 give 10 + nextInt(7), so 10–16. Defence 0
                // counts as 1.
                total = (int) (attack / 5 + random.nextInt(attack / Math.max(defence, 1) + 2));
                // Example: max hp 200 caps at 40, and anything larger becomes 20 + nextInt(20), so
                // 20..39. A max hp below 10 gives nextInt a bound of 0, which it rejects, so the
                // catch returns 1.
                if (total > ((Hero) GameData.heroes.get(0)).getMaxHp() * 0.2)
                    total = (int) ((((Hero) GameData.heroes.get(0)).getMaxHp() * 0.1) + altRandom.nextInt((int) (((Hero) GameData.heroes.get(0)).getMaxHp() * 0.1)));//出现数据过大进行削减
            } else {
                total = attack / 5 + random.nextInt(2) + adjust;
                if (total > ((Hero) GameData.heroes.get(0)).getMaxHp() * 0.2)
                    total = (int) ((((Hero) GameData.heroes.get(0)).getMaxHp() * 0.1) + altRandom.nextInt((int) (((Hero) GameData.heroes.get(0)).getMaxHp() * 0.1)));//出现数据过大进行削减
            }
        } catch (Exception e) {
            e.printStackTrace();
            total = 1;
        }
        return total;
    }
}
