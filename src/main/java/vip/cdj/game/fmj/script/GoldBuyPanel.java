/*
 * Modal panel for buying copies of one item with gold. Key 1 adds one copy and key 2 removes one;
 * each step changes both the item's counter and a local gold balance. Command 7 commits the
 * purchase and command 8 rolls it back; either one pops the screen. Open must be called before
 * drawing or input, because every other method reads the item.
 */
package vip.cdj.game.fmj.script;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.sprite.Hero;

/**
 * The item buy panel.
 */
public class GoldBuyPanel extends GamePanel {
	/**	The item being bought. */
	private MapObject item;
	/**	The panel image. */
	private static Bitmap panelImage = BitmapUtil.createBitmap(136, 55);
	/**	The gold remaining. */
	private int gold;
	/**	The number to buy */
	private int buyCount;
	
	/**
	 * Open this panel.
	 * @param item the item to buy
	 */
	public void open(MapObject item) {
		this.item = item;
		buyCount = 0;
		// The panel works on Hero.gold minus one and writes back the local value plus one. For
		// example, a Hero.gold of 101 is shown and spent as 100.
		gold = Hero.gold - 1;
	}

	@Override
	public boolean isModal() {
		return true;
	}

	@Override
	public void update(long delta) {
	}

	@Override
	public void draw(Canvas g) {
		g.drawBitmap(panelImage, 12, 21, null);
		TextRenderer.drawText(g, "金钱：" + gold, 15, 24);
		TextRenderer.drawText(g, item.getLabel() + " ", 15, 40);
		TextRenderer.drawText(g, ": " + item.getCounter(), 93, 40);
		TextRenderer.drawText(g, "买入个数　：" + buyCount, 15, 56);
	}

	@Override
	public void onKey(int keyCode) {
		// A copy is added only while the counter is below 99 and the local gold covers the item's
		// value; otherwise a warning is shown.
		if(keyCode == 1 && item.getCounter() < 99) {
			if(gold >= item.getValue()) {
				buyCount++;
				item.addCounter(1);
				gold -= item.getValue();
			}else {
				BitmapUtil.showMessage("金钱不足!", 1000);
			}
		}else if(keyCode == 2 && buyCount > 0) {
			buyCount--;
			item.addCounter(-1);
			gold += item.getValue();
		}
	}

	@Override
	public void onCommand(int command) {
		// Items are added to the inventory only when the counter equals buyCount, which holds when
		// the counter began at zero.
		if(command == 7) {
			Hero.gold = gold + 1;
			if(buyCount == item.getCounter() && buyCount > 0) {
				Hero.items.add(item.getType(), item.getIndex(), buyCount);
			}
			GameEngine.getInstance().popScreen();
			GameEngine.getInstance().refresh();
		}else if(command == 8) {
			// Rollback removes the copies added here, and Hero.gold is never written.
			item.addCounter(-buyCount);
			GameEngine.getInstance().popScreen();
			GameEngine.getInstance().refresh();
		}
	}
}
