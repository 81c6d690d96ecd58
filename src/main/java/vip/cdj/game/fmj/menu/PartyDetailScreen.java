/*
 * Lets the player choose the party member an area skill is cast on by a given caster. Keys 4 and 3
 * move the selection within the party, and keys 6 and 5 flip the frame page. The skill name is
 * drawn in the left info area. Confirm applies the skill from caster to the selected hero and
 * closes the screen; menu id 8 closes without casting.
 */
package vip.cdj.game.fmj.menu;

import android.graphics.Canvas;
import android.graphics.Rect;

import vip.cdj.game.gameapp.Colors;
import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.skill.AreaSkill;
import vip.cdj.game.fmj.sprite.Hero;

public class PartyDetailScreen extends GamePanel {
	/**
	 * Shared by every instance; the left strip where the skill name is drawn.
	 */
	private static Rect infoArea = new Rect(4, 4, 37, 96);

	private int page, selected;
	private AreaSkill skill;

	Hero caster;

	public PartyDetailScreen(AreaSkill skill, Hero caster) {
		page = 0;
		selected = 0;

		this.skill = skill;
		this.caster = caster;
	}

	@Override
	public void update(long elapsed) {
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawColor(Colors.background);

		TextRenderer.drawTextInRect(canvas, skill.getName() + " ", 0,
				infoArea);

		Hero hero = GameData.heroes.get(selected);
		hero.drawFrame(canvas, page);
		hero.draw(canvas, 5, 60);
	}

	@Override
	public void onKey(int keyCode) {
		if ((keyCode == 4) && (selected < (GameData.heroes.size() - 1)))
			selected++;
		else if ((keyCode == 3) && (selected > 0))
			selected--;
		else if ((keyCode == 6) || (keyCode == 5))
			page = (1 - page);
	}

	@Override
	public void onAction(int menuId) {
		if (menuId == 8)
			GameEngine.getInstance().popScreen();
		else if (menuId == 7) {
			// apply to selected member
			skill.applyTo(caster,
							GameData.heroes.get(selected));
			GameEngine.getInstance().popScreen();
		}
	}
}
