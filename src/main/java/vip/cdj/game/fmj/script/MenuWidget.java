/*
 * Shows a scrolling list of choices built from the record's text and writes the result into a
 * script variable. Items are separated by spaces in the text. Keys 1 and 2 move the selection with
 * wraparound; releasing key 7 or 8 confirms or cancels. Update then stores index plus one, or zero
 * on cancel, and ends.
 */
package vip.cdj.game.fmj.script;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;

class MenuWidget extends UiWidget {

	/**
	 * Each item's start position, relative to offset plus two.
	 */
	int[] lineStarts;
	Bitmap background;
	int index;
	/**	The top displayed menu item index. */
	private int scrollStart;
	/**
	 * At most this many rows are drawn; longer menus scroll.
	 */
	int visibleRows;
	/**
	 * The highest selectable index, equal to the number of spaces found.
	 */
	int maxIndex;
	byte[] lineText;
	byte[] menuText;
	int textLength;
	private final byte[] data;
	private final int offset;
	boolean confirmed;
	boolean cancelled;
	/**
	 * The last key pressed, or -1 before any press; a release acts only when it matches this key.
	 */
	private int lastKey;
	int x;
	int y;
	final MenuFactory owner;
	
	/**
	 * Create this view in the given script.
	 * @param data the script data
	 * @param offset the offset of the view in the script
	 */
	MenuWidget(MenuFactory owner, byte[] data, int offset) {
		this.owner = owner;
		this.data = data;
		this.offset = offset;
		
		// Two copies of the text are read, the second starting five bytes later. The shorter copy
		// is then padded with spaces to the longer one's length and zero-terminated.
		lineText = ComponentInit.readText(data, offset + 2 + 5);
		menuText = ComponentInit.readBytes(data, offset + 2);
		scrollStart = 0;
		visibleRows = 5;
		lineStarts = new int[20];
		textLength = menuText.length;
		if(lineText.length > menuText.length) {
			byte[] temp = new byte[lineText.length];
			System.arraycopy(menuText, 0, temp, 0, textLength);
			for(int i = menuText.length - 1; i < temp.length; i++) {
				temp[i] = ' ';
			}
			temp[temp.length - 1] = 0;
			menuText = temp;
		}else {
			byte[] temp = new byte[menuText.length];
			System.arraycopy(lineText, 0, temp, 0, lineText.length);
			for(int i = lineText.length - 1; i < temp.length; i++) {
				temp[i] = ' ';
			}
			temp[temp.length - 1] = 0;
			lineText = temp;
		}
		// Each space ends one item: a space at position 3 makes the next item start at 4.
		int counter = 1;
		for(int i = 0; i < menuText.length; i++) {
			if(menuText[i] != ' ') {
				continue;
			}
			lineStarts[0] = 0;
			lineStarts[counter] = i + 1;
			counter++;
		}
		maxIndex = counter - 1;
		// Each row is 16 px tall plus a 6 px border, capped at five rows. For example, three
		// spaces give counter 4 and a height of 70; eight spaces give 86.
		if(maxIndex < visibleRows) {
			background = BitmapUtil.createBitmap(110, counter * 16 + 6);
		}else {
			background = BitmapUtil.createBitmap(110, visibleRows * 16 + 6);
		}
		// The box is centred on a 160x96 screen: a width of 110 gives x = 25, and a height of 86
		// gives y = 5.
		x = (160 - background.getWidth()) / 2;
		y = (96 - background.getHeight()) / 2;
		lastKey = -1;
	}
	
	@Override
	public void onKeyDown(int keyCode) {
		if(keyCode == 1) {
			index--;
			if(index < 0) {
				index = maxIndex;
				// Wrapping up from the first item shows the last five rows: maxIndex 7 gives
				// scrollStart 3.
				scrollStart = maxIndex - visibleRows + 1;
			}
			if(index < scrollStart) {
				scrollStart--;
			}
		}else if(keyCode == 2) {
			index++;
			if(index > maxIndex) {
				// Moving past the last item returns to the top and resets the scroll.
				scrollStart = 0;
				index = 0;
			}
			if(index >= scrollStart + visibleRows) {
				scrollStart++;
			}
		}
		lastKey = keyCode;
		
	}
	
	@Override
	public void draw(Canvas g) {
		int counter;
		owner.owner.scene.drawScene(g);
		g.drawBitmap(background, x, y, null);
		// Short menus are drawn without scrolling, with the highlight at row index.
		if(maxIndex < visibleRows) {
			for(int i = 0; i < maxIndex; i++) {
				TextRenderer.drawTitle(g, menuText, x + 3, y + 3);
			}
			TextRenderer.drawHighlight(g, ComponentInit.readText(data, offset + 2 + lineStarts[index]),
					x + 3, y + 3 + index * 16);
		}else {
			counter = 0;
			// Long menus draw rows scrollStart through scrollStart plus four, with the highlight
			// placed relative to scrollStart.
			for(int i = scrollStart; i < scrollStart + visibleRows; i++) {
				TextRenderer.drawLine(g, ComponentInit.readText(data, offset + 2 + lineStarts[i]), x + 3, y + 3 + counter * 16);
				counter++;
			}
			TextRenderer.drawHighlight(g, ComponentInit.readText(data, offset + 2 + lineStarts[index]),
					x + 3, y + 3 + (index - scrollStart) * 16);
		}
	}
	
	@Override
	public boolean start() {
		// Each run starts at the first item with no pending result.
		index = 0;
		confirmed = false;
		cancelled = false;
		return true;
	}
	
	@Override
	public boolean update(long delta) {
		if(confirmed) {
			// Selecting the third item (index 2) stores 3, so zero can only mean cancelled.
			EffectManager.vars[ComponentInit.readShort(data, offset)] = index + 1;
			return false;
		}
		if(cancelled) {
			EffectManager.vars[ComponentInit.readShort(data, offset)] = 0;
			return false;
		}
		return true;
	}
	
	@Override
	public void onKeyUp(int keyCode) {
		// Requiring the matching press keeps a release whose press came before the menu opened
		// from acting.
		if(keyCode == 7 && lastKey == keyCode) {
			confirmed = true;
		}
		if(keyCode == 8 && lastKey == keyCode) {
			cancelled = true;
		}
	}
}
