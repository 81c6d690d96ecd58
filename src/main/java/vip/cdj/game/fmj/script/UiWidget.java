package vip.cdj.game.fmj.script;

import android.graphics.Canvas;

/**
 * What a script op shows while it runs. start() true keeps it active: it then gets update, draw and
 * the keys (press onKeyDown, release onKeyUp) until update returns false.
 */
public abstract class UiWidget {

	public abstract boolean start();

	public abstract boolean update(long delta);

	public abstract void draw(Canvas g);

	public abstract void onKeyDown(int keyCode);

	public abstract void onKeyUp(int keyCode);
}
