/*
 * Shows a two-option popup over the screen beneath it and blocks that screen's input. Keys 1 and 2
 * toggle the cursor, and draw highlights the option under it. Menu id 7 closes the popup and opens
 * ItemListScreen for the first option or ItemUseScreen for the second; menu id 8 only closes it.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.screen.GamePanel;

/**
 * Menu with two options; confirming one opens {@link ItemListScreen} or
 * {@link ItemUseScreen}.
 *
 */
public class ChoiceMenu extends GamePanel {
	private Bitmap icon;
	private String[] options;
	private int cursor;

	public ChoiceMenu() {
		icon = BitmapUtil.createBitmap(39, 39);

		options = new String[2];
		options[0] = "";
		options[1] = "";

		cursor = 0;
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
		canvas.drawBitmap(icon, 39, 16, null);

		if (cursor == 0) {
			TextRenderer.drawSelectedText(canvas, options[0], 42, 19);
			TextRenderer.drawText(canvas, options[1], 42, 35);
		} else if (cursor == 1) {
			TextRenderer.drawText(canvas, options[0], 42, 19);
			TextRenderer.drawSelectedText(canvas, options[1], 42, 35);
		}
	}

	@Override
	public void onKey(int keyCode) {
		// Toggling with 1 - cursor keeps cursor at 0 or 1, so one of draw's two branches always
		// runs.
		if ((keyCode == 1) || (keyCode == 2))
			cursor = (1 - cursor);
	}

	@Override
	public void onAction(int menuId) {
		if (menuId == 8) // pop menu
			GameEngine.getInstance().popScreen();
		else if (menuId == 7) {
			// The popup is popped before the next screen is pushed, so backing out of that screen
			// returns to what lay under the popup, not to this menu.
			GameEngine.getInstance().popScreen();

			if (cursor == 0)
				GameEngine.getInstance().pushScreen(new ItemListScreen());
			else
				GameEngine.getInstance().pushScreen(new ItemUseScreen());
		}
	}
}
