/*
 * Shows one party hero together with an item's icon and remaining count. Keys 3 and 4 step through
 * the party, and keys 6 and 5 choose the frame page passed to drawFrame. On confirm, a type 9 item
 * whose Restorer reports solid is applied to every hero; any other item is applied to the shown
 * hero only, through Applicable. At a count of zero the item is not drawn and confirm closes the
 * screen.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Canvas;

import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.item.Applicable;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.Restorer;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.screen.GamePanel;

/**
 * App screen for applying a chosen item to a hero of the party.
 *
 */
public class ItemDetailScreen extends GamePanel {
	private int page, partyIndex;
	private MapObject obj;

	public ItemDetailScreen(MapObject obj) {
		page = 0;
		// -1 means no hero; draw indexes the hero list with partyIndex, so this screen needs at
		// least one hero in the party.
		partyIndex = -1;

		this.obj = obj;

		if (GameData.heroes.size() > 0)
			partyIndex = 0;
	}

	@Override
	public void update(long elapsed) {
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(Colors.background);

		GameData.heroes.get(partyIndex).drawFrame(canvas, page);
		GameData.heroes.get(partyIndex).draw(canvas, 5, 60);

		if (obj.getCounter() > 0) {
			obj.draw(canvas, 5, 10);
			TextRenderer.drawText(canvas, "" + obj.getCounter(), 13, 35);
		}
	}

	@Override
	public void onKey(int keyCode) {
		if (keyCode == 6)
			page = 1;
		else if (keyCode == 5)
			page = 0;
		else if ((keyCode == 3) && (partyIndex > 0))
			partyIndex--;
		else if ((keyCode == 4) && (partyIndex < (GameData.heroes.size() - 1)))
			partyIndex++;
	}

	@Override
	public void onAction(int menuId) {
		if (menuId == 8)
			GameEngine.getInstance().popScreen();
		else if (menuId == 7) {
			if (obj.getCounter() > 0) {
				if ((obj.getType() == 9)
						&& ((Restorer) obj).isSolid()) {
					for (int i = (GameData.heroes.size() - 1); i >= 0; i--) {
						((Applicable) obj).apply(GameData.heroes
										.get(i));
					}
				} else
					((Applicable) obj).apply(GameData.heroes
							.get(partyIndex));
			} else
				// used up
				GameEngine.getInstance().popScreen();
		}
	}
}
