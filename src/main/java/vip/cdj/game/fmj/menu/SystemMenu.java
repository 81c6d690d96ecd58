/*
 * Four-entry system menu that shows three labels at a time and draws a small triangle at the
 * bottom or top of the panel. onKey moves selected and cursorY by one 16-pixel row, then snaps to
 * one of two layouts. Entry 0, or wrapping past entry 3, shows rows 0 to 2; entry 3, or wrapping
 * below 0, shows rows 1 to 3 starting lower. Confirm opens a load or save FileScreen, deletes save
 * files, or asks the engine for state 3.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Toast;

import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameActivity;
import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.screen.FileMode;
import vip.cdj.game.fmj.screen.FileScreen;
import vip.cdj.game.fmj.screen.GamePanel;

/**
 * System menu with four options, among them LOAD, SAVE and DELETE.
 *
 */
public class SystemMenu extends GamePanel {
	private int rowIndex, selected;
	private String[] labels;

	private int labelX, labelY, cursorY;
	private Bitmap panel, arrowRight, arrowLeft;
	private Bitmap[] arrows;
	private int arrowX, arrowY, arrowIndex;

	public SystemMenu() {
		rowIndex = selected = 0;

		// 画面是4个选择项目
		labels = new String[4];
		labels[0] = "";
		labels[1] = "";
		labels[2] = "";
		labels[3] = "";

		labelX = 42;
		// labelY is the y of the first visible row, and cursorY is the y where the selected label
		// is redrawn highlighted.
		labelY = cursorY = 32;

		panel = BitmapUtil.createBitmap(71, 63);

		// ** prepare the two arrow bitmaps
		arrowRight = Bitmap.createBitmap(7, 4, Bitmap.Config.ARGB_8888);
		arrowLeft = Bitmap.createBitmap(7, 4, Bitmap.Config.ARGB_8888);

		// Each bitmap is a 7 by 4 triangle drawn one row at a time: arrowRight widens from top to
		// bottom, and arrowLeft narrows.
		Paint paint = new Paint();
		paint.setColor(Colors.line);

		Canvas canvas = new Canvas(arrowRight);
		canvas.drawColor(Colors.background);
		canvas.drawLine(3, 0, 4, 0, paint);
		canvas.drawLine(2, 1, 5, 1, paint);
		canvas.drawLine(1, 2, 6, 2, paint);
		canvas.drawLine(0, 3, 7, 3, paint);

		canvas.setBitmap(arrowLeft);
		canvas.drawColor(Colors.background);
		canvas.drawLine(0, 0, 7, 0, paint);
		canvas.drawLine(1, 1, 6, 1, paint);
		canvas.drawLine(2, 2, 5, 2, paint);
		canvas.drawLine(3, 3, 4, 3, paint);

		// Indexed by arrowIndex: 0 draws arrowLeft at y 82 while rows 0 to 2 show, and 1 draws
		// arrowRight at y 34 while rows 1 to 3 show.
		arrows = new Bitmap[] { arrowLeft, arrowRight };

		arrowX = 70;
		arrowY = 82;
		arrowIndex = 0;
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
		canvas.drawBitmap(panel, 39, 29, null);

		TextRenderer.drawText(canvas, labels[rowIndex], labelX, labelY);
		TextRenderer.drawText(canvas, labels[rowIndex + 1], labelX, labelY + 16);
		TextRenderer.drawText(canvas, labels[rowIndex + 2], labelX, labelY + 32);

		// The selected label is drawn a second time, highlighted at cursorY, over its plain copy
		// among the visible rows.
		TextRenderer.drawSelectedText(canvas, labels[selected], labelX, cursorY);

		canvas.drawBitmap(arrows[arrowIndex], arrowX, arrowY, null);
	}

	@Override
	public void onKey(int keyCode) {
		if (keyCode == 1) {
			// 向上
			selected--;
			cursorY -= 16;
		} else if (keyCode == 2) {
			// 向下
			selected++;
			cursorY += 16;
		}

		// Entries 1 and 2 keep the moved cursorY and the current layout. Moving down from entry 2
		// gives selected 3 and snaps to rowIndex 1 and labelY 40, so rows 1 to 3 sit at 40, 56 and
		// 72 and the cursor at 72 marks entry 3. Other keys also reach this block, and at entry 0
		// or 3 they simply reapply the same layout.
		if ((selected == 0) || (selected == 4)) { // selected wrapped up
			selected = 0;
			cursorY = 32;
			arrowY = 82;
			arrowIndex = 0;
			rowIndex = 0;
			labelY = 32;
		} else if ((selected == 3) || (selected == -1)) { // selected wrapped
															// down
			selected = 3;
			cursorY = 72;
			arrowY = 34;
			arrowIndex = 1;
			rowIndex = 1;
			labelY = 40;
		}
	}

	@Override
	public void onAction(int menuId) {
		if (menuId == 8)
			GameEngine.getInstance().popScreen();
		else if (menuId == 7) {
			switch (selected) {
				case 0:
					// LOAD
					GameEngine.getInstance().pushScreen(new FileScreen(FileMode.LOAD));
					break;
				case 1:
					// SAVE
					GameEngine.getInstance().pushScreen(new FileScreen(FileMode.SAVE));
					break;
				case 2:
					// DELETE SAVE FILES
					GameData.fileEntries.clear();
					try {
						GameActivity.instance.getFileStreamPath("").delete();
						GameActivity.instance.getFileStreamPath("")
								.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(GameActivity.instance,
							"",
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					GameEngine.getInstance().changeState(3);
					break;
				default:
					break;
			}
		}
	}
}
