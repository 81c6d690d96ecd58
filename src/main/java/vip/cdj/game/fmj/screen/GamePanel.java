package vip.cdj.game.fmj.screen;

import android.graphics.Canvas;

/**
 * One screen of the engine's stack. GameEngine calls update and draw on it, onKey on a key press
 * and onAction on a key release (keys: 1 up, 2 down, 3 left, 4 right, 5/6 page, 7 OK, 8 cancel).
 * A modal screen is an overlay: the screens below it are drawn first.
 */
public abstract class GamePanel {

    public abstract void update(long elapsed);

    public abstract void draw(Canvas g);

    /** Key press. */
    public void onKey(int key) {
        onIdle(key);
    }

    /** Key release. */
    public void onAction(int key) {
        onCommand(key);
        onHit(key);
    }

    /** Key release, as some screens name it. */
    public void onCommand(int key) {
    }

    /** Key press, as some screens name it. */
    public void onIdle(int key) {
    }

    /** Key release, as some screens name it. */
    public void onHit(int key) {
    }

    public boolean isModal() {
        return blocksInput();
    }

    public boolean blocksInput() {
        return false;
    }
}
