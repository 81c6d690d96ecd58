/*
 * Two-option popup; confirming replaces it with a Use-mode GoodsListScreen over the side items for
 * the first option or the main items for the second, with this menu as the list's listener. The
 * chosen item comes back through onItemChosen, which reads the cursor still held here. The first
 * option sends the item to useItem, which dispatches on item type. The second sends it to
 * chooseTarget, which finds compatible heroes and opens EquipScreen directly or through
 * TargetMenu.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.StatModifier;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.ItemEntry;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.sprite.Hero;

/**
 * App screen that shows the options to use an item.
 *
 */
public class ItemMenu extends GamePanel implements ItemChoiceListener {
	private Bitmap icon;

	private String[] options;
	private int cursor;

	public ItemMenu() {
		icon = BitmapUtil.createBitmap(39, 39);

		options = new String[2];
		options[0] = "";
		options[1] = "";

		cursor = 0;
	}

	/**
	 * Uses the chosen item.
	 *
	 * @param obj chosen item
	 */
	private void useItem(MapObject obj) {
		ItemEntry entry;

		// Types 8 and 12 only show a one-second message; 9 to 11 open ItemDetailScreen; 13 and 14
		// set party flags and then pop screens until the current screen is a GameData instance;
		// other types do nothing.
		switch (obj.getType()) {
			case 8:
			case 12:
				BitmapUtil.showMessage("战斗中才能使用!", 1000);
				break;
			case 9:
			case 10:
			case 11:
				GameEngine.getInstance().pushScreen(new ItemDetailScreen(obj));
				break;
			case 13:
				GameData.partyState.setFlags(255);

				while (!(GameEngine.getInstance().getCurScreen() instanceof GameData))
					GameEngine.getInstance().popScreen();
				break;
			case 14:
				// Type 14 acts only when AnimationFactory finds an entry for keys 1 and 255 and
				// this item's index; otherwise it shows a message and leaves the screen stack
				// alone.
				entry = (ItemEntry) AnimationFactory.getInstance()
						.findEntry(1, 255, obj.getIndex());

				if (entry != null) {
					GameData.partyState.setFlag(obj.getIndex());

					while (!(GameEngine.getInstance().getCurScreen() instanceof GameData))
						GameEngine.getInstance().popScreen();
				} else
					BitmapUtil.showMessage("当前无法使用!", 1000);
				break;
			default:
				break;
		}
	}

	/**
	 * Finds the heroes that can take the item and opens the equip screen,
	 * asking for a hero first when there are several.
	 *
	 * @param obj chosen item
	 */
	private void chooseTarget(MapObject obj) {
		// Heroes stay in party order; a hero qualifies when the item has the flag for that hero's
		// index.
		ArrayList heroes = new ArrayList();
		Hero hero;

		// collect heroes compatible with item
		for (int i = 0; i < GameData.heroes.size(); i++) {
			hero = GameData.heroes.get(i);

			if (obj.hasFlag(hero.getIndex()))
				heroes.add(hero);
		}

		// No match shows a message. A single match is checked with cannotUse here because
		// TargetMenu is skipped. Several matches go to TargetMenu, which runs the same check on
		// the hero picked there.
		if (heroes.size() == 0)
			BitmapUtil.showMessage("", 1000);
		else if (heroes.size() == 1) {
			if (((Hero) heroes.get(0)).cannotUse(obj.getType(), obj
					.getIndex()))
				BitmapUtil.showMessage("", 1000);
			else
				GameEngine.getInstance().pushScreen(new EquipScreen((Hero) heroes
						.get(0), ((StatModifier) obj)));
		} else
			GameEngine.getInstance().pushScreen(new TargetMenu(this, heroes, obj));
	}

	/**
	 * Handles the item chosen from the goods list.
	 *
	 * @param obj chosen item {@link vip.cdj.game.fmj.item.MapObject}
	 */
	@Override
	public void onItemChosen(MapObject obj) {
		if (cursor == 0) // use item
			useItem(obj);
		else if (cursor == 1)
			chooseTarget(obj);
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
		canvas.drawBitmap(icon, 39, 39, null);

		if (cursor == 0) {
			TextRenderer.drawSelectedText(canvas, options[0], 42, 42);
			TextRenderer.drawText(canvas, options[1], 42, 58);
		} else if (cursor == 1) {
			TextRenderer.drawText(canvas, options[0], 42, 42);
			TextRenderer.drawSelectedText(canvas, options[1], 42, 58);
		}
	}

	@Override
	public void onKey(int keyCode) {
		if ((keyCode == 1) || (keyCode == 2))
			cursor = (1 - cursor);
	}

	@Override
	public void onAction(int menuId) {
		if (menuId == 8) // pop menu
			GameEngine.getInstance().popScreen();
		else if (menuId == 7) {
			// This menu leaves the stack but stays referenced as the list's listener, so its
			// cursor still decides how onItemChosen handles the pick.
			GameEngine.getInstance().popScreen();
			GameEngine.getInstance().pushScreen(new GoodsListScreen(
					((cursor == 0) ? (Hero.inventory.getSideItems())
							: (Hero.inventory.getMainItems())), this, GoodsMode.Use));
		}
	}
}
