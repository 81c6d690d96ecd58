/*
 * Base for widgets that show content for a fixed number of frames. Draw calls drawContent and
 * counts frames; update returns false once three draws have happened. It also resets the count so
 * the widget can run again, and key input is ignored.
 */
package vip.cdj.game.fmj.script;

import android.graphics.Canvas;

public abstract class TimedWidget extends UiWidget {
	int frameCount;
	
	public TimedWidget() {
		this.frameCount = 0;
	}

	public void onKeyDown(int keyCode) {
	}

	public abstract void drawContent(Canvas g);

	public void draw(Canvas g) {
		this.drawContent(g);
		this.frameCount++;
	}

	public boolean update(long delta) {
		if(this.frameCount >= 3) {
			this.frameCount = 0;
			return false;
		}
		return true;
	}

	public void onKeyUp(int keyCode) {
	}
}
