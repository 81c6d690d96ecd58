package vip.cdj.game.fmj.script;

import android.graphics.Canvas;

/**
 * An op that does its work in start() and shows nothing.
 */
abstract class ScriptOp extends UiWidget {

	public abstract boolean start();

	public boolean update(long delta) {
		return false;
	}

	public void draw(Canvas g) {
	}

	public void onKeyDown(int keyCode) {
	}

	public void onKeyUp(int keyCode) {
	}
}
