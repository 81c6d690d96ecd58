/*
 * Lists a hero's magic on a panel drawn over the screens below it (isModal is true), one row per
 * skill giving its name and MP cost. cursor indexes the whole list and first is the top row shown;
 * onKey keeps first <= cursor < first + ROWS by scrolling one row at a time.
 */
package vip.cdj.game.fmj.skill;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.graphics.TextRenderer;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.gameapp.GameEngine;

/**
 * Lists a hero's magic with its MP cost, four rows at a time: 1/2 move, 7 picks (the listener
 * decides what follows; this list stays below), 8 closes.
 */
public class PickerScene extends GamePanel {
    private static final int ROWS = 4;
    private final List skills;
    private final PickListener listener;
    private final Bitmap panel;
    private int cursor;
    private int first;

    public PickerScene(List skills, PickListener listener) {
        this.skills = skills;
        this.listener = listener;
        // The panel is 120 wide and 6 + 4 * 16 = 70 high, one 16-pixel row for each visible skill.
        panel = BitmapUtil.createBitmap(120, 6 + ROWS * 16);
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public void update(long elapsed) {
    }

    @Override
    public void draw(Canvas g) {
        g.drawBitmap(panel, 20, 10, null);
        for (int i = first; i < first + ROWS && i < skills.size(); i++) {
            Skill s = (Skill) skills.get(i);
            String row = s.getName() + " " + s.getCost();
            if (i == cursor) {
                TextRenderer.drawHighlighted(g, row, 23, 13 + (i - first) * 16);
            } else {
                TextRenderer.drawText(g, row, 23, 13 + (i - first) * 16);
            }
        }
    }

    @Override
    public void onKey(int key) {
        if (key == 2 && cursor < skills.size() - 1) {
            // Stepping below the last visible row scrolls by one: cursor 3 to 4 with first 0 makes
            // first 1.
            if (++cursor >= first + ROWS) first++;
        } else if (key == 1 && cursor > 0) {
            if (--cursor < first) first--;
        }
    }

    @Override
    public void onAction(int key) {
        // With an empty list, cursor 0 is not below size 0, so nothing is picked; this screen is
        // not popped here.
        if (key == 7 && cursor < skills.size()) {
            listener.onPicked((Skill) skills.get(cursor));
        } else if (key == 8) {
            GameEngine.getInstance().popScreen();
        }
    }
}
