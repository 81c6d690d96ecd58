/*
 * Lists goods four rows at a time with a cursor, shows figures for the selected item and pages
 * through its description text. nextItem and previousItem move the selection, slide the four-row
 * window and reset description paging. draw records in textEnd where the wrapped description
 * stopped; key 6 starts the next page there, and an offset stack lets key 5 step back. A confirm
 * hands the selected item to the listener, and update closes the screen once the list is empty.
 * The frame bitmap and description rectangle are static and built by the first instance.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Stack;

import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.sprite.Hero;

public class GoodsListScreen extends GamePanel {
	private static Bitmap background;
	private static Rect listArea;

	/**
	 * textOffset is the byte index where the shown description page starts; textEnd is the index
	 * where drawWrapped stopped on the last draw.
	 */
	private int textOffset, textEnd;
	/**
	 * Start offsets of earlier description pages, pushed by key 6 and popped by key 5.
	 */
	private Stack offsetStack;

	/**
	 * pageStart is the list index of the top visible row; lastKey is the most recent key code.
	 */
	private int pageStart, selectedIndex, lastKey;
	private List goods;
	private ItemChoiceListener listener;
	private GoodsMode mode;
	private byte[] description;

	public GoodsListScreen(List goods, ItemChoiceListener listener,
						   GoodsMode mode) {
		textOffset = 0;
		textEnd = 0;
		offsetStack = new Stack();

		selectedIndex = pageStart = 0;
		// -1 matches no key code, so onAction ignores a confirm that arrives before any key press.
		lastKey = -1;

		// goods and listener are required; mode may be null, and draw then treats it like any mode
		// other than Buy.
		if ((goods == null) || (listener == null))
			throw new IllegalArgumentException(
					"ScreenGoodsList construtor params can't be null.");

		this.goods = goods;
		this.listener = listener;
		this.mode = mode;

		// With an empty list description stays null; draw skips the list and update closes the
		// screen.
		if (goods.size() > 0)
			description = toBytes(((MapObject) goods.get(0)).getText());

		// initialize static resources
		if (background == null) {
			background = Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888);
			// drawLines reads four numbers per segment: the x and y of each of its two endpoints.
			float[] line_points = { 40, 21, 40, 95, 40, 95, 0, 95, 0, 95, 0, 5,
					0, 5, 5, 0, 5, 0, 39, 0, 39, 0, 58, 19, 38, 0, 57, 19, 57,
					19, 140, 19, 41, 20, 140, 20, 41, 21, 159, 21, 54, 0, 140, 0,
					40, 95, 159, 95, 40, 57, 160, 57, 40, 58, 140, 58, 40, 59,
					159, 59, 41, 20, 41, 95, 42, 20, 42, 95, 159, 21, 159, 57,
					159, 59, 159, 96 };

			Canvas canvas = new Canvas(background);

			canvas.drawColor(Colors.background);
			canvas.drawLines(line_points, BitmapUtil.linePaint);

			TextRenderer.drawText(canvas, "", 45, 23);
			TextRenderer.drawText(canvas, "", 45, 40);

			// Region where draw wraps the description text.
			listArea = new Rect(44, 61, 156, 94);
		}
	}

	/**
	 * Encodes text for drawWrapped; if the encoding is rejected it logs the error and returns an
	 * empty array, so nothing is drawn instead of failing.
	 */
	public static byte[] toBytes(String s) {
		byte[] temp;
		try {
			temp = s.getBytes("");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			temp = new byte[0];
		}

		return temp;
	}

	private void nextItem() {
		selectedIndex++;

		// Callers check bounds first. The window scrolls by one to keep the selection visible:
		// moving down from index 3 with pageStart 0 gives index 4 and pageStart 1.
		description = toBytes(((MapObject) goods.get(selectedIndex)).getText());

		// make the list scroll down
		if (selectedIndex >= (pageStart + 4))
			pageStart++;

		// Each newly selected item's description starts at its first page, so paging state is
		// reset.
		textEnd = 0;
		textOffset = 0;
		offsetStack.clear();
	}

	private void previousItem() {
		selectedIndex--;
		// Moving above the top visible row scrolls the window up by one, as in nextItem.
		description = toBytes(((MapObject) goods.get(selectedIndex)).getText());

		// make the list scroll up
		if (selectedIndex < pageStart)
			pageStart--;

		textEnd = 0;
		textOffset = 0;
		offsetStack.clear();
	}

	@Override
	public void update(long elapsed) {
		if (goods.size() <= 0)
			GameEngine.getInstance().popScreen();
	}

	@Override
	public void draw(Canvas canvas) {
		// draw list background
		canvas.drawBitmap(background, 0, 0, null);

		// If items were removed while this screen was shown, previousItem steps back until the
		// index fits; since the list is non-empty, the loop stops at the last valid index.
		if (goods.size() > 0) {
			// if current item has been removed from list, go to a sane state
			while (selectedIndex >= goods.size())
				previousItem();

			// In Buy mode the top figure comes from Hero.gold and the lower one is the item's
			// value; in other modes they are the item's counter and its extra value.
			MapObject selectedItem = (MapObject) goods
					.get(selectedIndex);

			// draw item properties
			TextRenderer.drawText(canvas,
					((mode == GoodsMode.Buy) ? ("" + (Hero.gold - 1))
							: ("" + selectedItem.getCounter() + " ")), 60, 2);
			TextRenderer.drawText(canvas, selectedItem.getLabel() + " ",
					69, 23);
			TextRenderer.drawText(canvas, ""
							+ ((mode == GoodsMode.Buy) ? (selectedItem.getValue())
							: selectedItem.getExtra()), 69, 40);

			// draw "cursor"
			BitmapUtil.drawCursor(canvas, 4, 8 + ((selectedIndex - pageStart) * 23));

			// draw item list
			for (int i = pageStart; (i < (pageStart + 4)) && (i < goods.size()); i++) {
				((MapObject) goods.get(i)).draw(canvas, 14, 2 + ((i - pageStart) * 23));
			}

			// draw description
			textEnd = TextRenderer.drawWrapped(canvas, description, textOffset, listArea);
		}
	}

	@Override
	public void onKey(int keyCode) {
		// handle keypresses in list scrolling mode
		if ((keyCode == 1) && (selectedIndex > 0))
			previousItem();
		else if ((keyCode == 2) && ((selectedIndex + 1) < goods.size()))
			nextItem();
		else if (keyCode == 6) // start description scrolling
		{
			// Only advance if the last draw stopped before the end of the text; the current start
			// is saved so key 5 can return to it.
			if (textEnd < description.length) {
				offsetStack.push(new Integer(textOffset));
				textOffset = textEnd;
			}
		} else if ((keyCode == 5) && (textOffset != 0)
				&& !offsetStack.isEmpty())
			textOffset = ((Integer) offsetStack.pop()).intValue();

		// Every key, handled or not, is recorded for the confirm check in onAction.
		lastKey = keyCode;
	}

	@Override
	public void onAction(int menuId) {
		// only act on a confirm whose key press was also seen by this screen
		if ((menuId == 7) && (lastKey == 7))
			listener.onItemChosen((MapObject) goods
					.get(selectedIndex));
		else if (menuId == 8)
			GameEngine.getInstance().popScreen();
	}
}
