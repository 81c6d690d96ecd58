/*
 * Popup that lists the given heroes by name and equips an item on the one chosen; ItemMenu opens
 * it when several heroes can take the item. Names are encoded once into fixed 11-byte rows, and
 * draw highlights the row at the cursor. Confirm checks cannotUse for that hero and either shows a
 * message or replaces this popup with an EquipScreen for the hero and the item.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.StatModifier;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.sprite.Hero;

class TargetMenu extends GamePanel {
	private final ArrayList heroes;
	private final MapObject item;
	final ItemMenu owner;

	Bitmap listImage;
	int cursor;
	byte[][] names;

	TargetMenu(ItemMenu owner, ArrayList heroes, MapObject item) {
		this.owner = owner;
		this.heroes = heroes;
		this.item = item;

		// Height is 16 pixels per hero plus 6 of margin, matching the 16-pixel row spacing in
		// draw; three heroes give an 86 by 54 frame.
		listImage = BitmapUtil.createBitmap(86, 6 + (heroes.size() * 16));
		cursor = 0;

		names = new byte[heroes.size()][11];

		// The first ten bytes become spaces and the eleventh stays zero; the encoded name is
		// copied over the start, so a shorter name is padded with spaces, and a failed encoding
		// leaves the row blank.
		for (int i = 0; i < names.length; i++) {
			for (int j = 0; j < 10; j++)
				names[i][j] = ' ';

			try {
				byte[] temp = ((Hero) heroes.get(i)).getName()
						.getBytes("");
				System.arraycopy(temp, 0, names[i], 0, temp.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean blocksInput() {
		return true;
	}

	@Override
	public void update(long elapsed) {
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(listImage, 50, 14, null);

		for (int i = 0; i < names.length; i++) {
			if (i == cursor)
				TextRenderer.drawSelectedBytes(canvas, names[i], 53,
						17 + (i * 16));
			else
				TextRenderer.drawBytes(canvas, names[i], 53, 17 + (i * 16));
		}
	}

	@Override
	public void onKey(int keyCode) {
		// The cursor stops at the first and last rows and does not wrap.
		if ((keyCode == 2) && (cursor < (names.length - 1)))
			cursor++;
		else if ((keyCode == 1) && (cursor > 0))
			cursor--;
	}

	@Override
	public void onAction(int menuId) {
		if (menuId == 7) {
			if (((Hero) heroes.get(cursor)).cannotUse(item.getType(), item.getIndex()))
				BitmapUtil.showMessage("", 1000);
			else {
				GameEngine.getInstance().popScreen();
				GameEngine.getInstance().pushScreen(new EquipScreen((Hero) heroes
						.get(cursor), ((StatModifier) item)));
			}
		} else if (menuId == 8)
			GameEngine.getInstance().popScreen();
	}
}
