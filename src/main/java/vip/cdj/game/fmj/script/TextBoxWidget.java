/*
 * Scrolls a text upward between optional top and bottom images, then ends a few updates after the
 * renderer reports the text is done. The constructor decodes the image ids and the text, and start
 * resets the scroll state for each run. Update moves scrollY up by step once every delay
 * milliseconds, and draw clears visible based on the renderer's result. Key presses speed the
 * scroll up, and releasing key 8 stops it.
 */
package vip.cdj.game.fmj.script;

import android.graphics.Canvas;
import android.graphics.Rect;
import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Entity;
import vip.cdj.game.fmj.resource.SpriteImage;

class TextBoxWidget extends UiWidget {
	int scrollY;
	int step;
	String text;
	SpriteImage topImage;
	SpriteImage bottomImage;
	Rect bounds;
	boolean visible;
	long delay;
	long elapsed;
	private int frames;
	final TextBoxFactory owner;
	
	TextBoxWidget(TextBoxFactory owner, byte[] data, int offset) {
		this.visible = true;
		this.delay = 50L;
		this.elapsed = 0L;
		this.step = 1;
		this.owner = owner;
		int topImageId = (data[offset + 0] & 0xFF) | ((data[offset + 1] << 8) & 0xFF00);
		int bottomImageId = (data[offset + 2] & 0xFF) | ((data[offset + 3] << 8) & 0xFF00);
		this.topImage = (SpriteImage) AnimationFactory.getInstance().loadImage(11, 5, topImageId);
		this.bottomImage = (SpriteImage)AnimationFactory.getInstance().loadImage(11, 5, bottomImageId);
		this.text = Entity.readString(data, offset + 4);
		// The text starts at the top edge of the bottom image: a 16 px image gives a scrollY of
		// 80.
		if(this.bottomImage != null) {
			this.scrollY = 96 - this.bottomImage.getHeight();
		}else {
			this.scrollY = 96;
		}
		// The text is clipped between the bottom of the top image and the starting scrollY.
		this.bounds = new Rect(0, this.topImage != null ? this.topImage.getHeight() : 0, 160, this.scrollY);
		this.frames = 100;
	}

	/**
	 * While a key is held, the scroll moves 3 px every 20 ms instead of 1 px every 50 ms.
	 */
	public void onKeyDown(int keyCode) {
		this.step = 3;
		this.delay = 20L;
	}

	public void draw(Canvas g) {
		int scroll;
		g.drawColor(Colors.background);
		scroll = TextRenderer.drawTextBox(g, this.text, this.bounds, this.scrollY);
		// Any renderer result other than 1 or 2 marks the text as finished.
		if(scroll != 1 && scroll != 2) {
			this.visible = false;
		}
		if(this.topImage != null) {
			this.topImage.draw(g, 1, 0, 0);
		}
		if(this.bottomImage != null) {
			this.bottomImage.draw(g, 1, 0, 96 - this.bottomImage.getHeight());
		}
	}

	public boolean start() {
		this.visible = true;
		this.delay = 50L;
		this.elapsed = 0L;
		this.step = 1;
		if(this.bottomImage != null) {
			this.scrollY = 96 - this.bottomImage.getHeight();
		}else {
			this.scrollY = 96;
		}
		this.frames = 100;
		return true;
	}

	public boolean update(long delta) {
		// Once hidden, frames counts up from 100 and update ends the widget on the third call,
		// when frames reaches 103.
		if(!this.visible) {
			this.frames++;
			if(this.frames > 100 + 2) {
				return false;
			}
		}
		this.elapsed += delta;
		if(this.elapsed >= this.delay) {
			this.elapsed = 0L;
			this.scrollY = this.scrollY - this.step;
		}
		return true;
	}

	public void onKeyUp(int keyCode) {
		// Key 8 freezes the scroll and hides the text, so update ends the widget a few calls
		// later.
		if(keyCode == 8) {
			this.step = 0;
			this.visible = false;
			this.delay = 5000L;
		}else {
			this.step = 1;
			this.delay = 50L;
		}
	}
}
