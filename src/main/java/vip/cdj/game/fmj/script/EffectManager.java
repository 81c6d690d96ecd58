package vip.cdj.game.fmj.script;

/**
 * The script variables. An item effect (StatModifier's stat id) sets its variable to 1 while it is
 * on and to 0 when it is off, so scripts can test it.
 */
public class EffectManager {
	public static int[] vars = new int[65536];

	public static void enable(int id) {
		vars[id] = 1;
	}

	public static void disable(int id) {
		vars[id] = 0;
	}
}
