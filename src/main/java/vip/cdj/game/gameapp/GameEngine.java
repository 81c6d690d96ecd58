package vip.cdj.game.gameapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.screen.GamePanel;
import vip.cdj.game.fmj.state.KeyState;

/**
 * The game view: a stack of screens drawn into the 160x96 game screen, which is scaled to the
 * view. A RefreshHandler ticks every 100 ms: the top screen updates, then the view redraws. Key
 * presses go to the top screen's onKey, releases to its onAction.
 */
public class GameEngine extends android.view.View {
    static final int TICK = 100;

    private static GameEngine instance;

    private final ArrayList<GamePanel> screens = new ArrayList<GamePanel>();
    private final Bitmap screen = Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888);
    private final Canvas screenCanvas = new Canvas(screen);
    private final Rect dest = new Rect();
    private final RefreshHandler handler;

    public GameEngine(Context context) {
        super(context);
        instance = this;
        handler = new RefreshHandler(this);
        handler.sendMessage(handler.obtainMessage(1, TICK, 0));
    }

    public static GameEngine getInstance() {
        return instance;
    }

    /** The top screen, or null before the first game starts. */
    public GamePanel getCurScreen() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    public void pushScreen(GamePanel panel) {
        screens.add(panel);
    }

    public void popScreen() {
        if (!screens.isEmpty())
            screens.remove(screens.size() - 1);
    }

    public void keyPressed(int key) {
        KeyState.keyCode = key;
        GamePanel top = getCurScreen();
        if (top != null)
            top.onKey(key);
    }

    public void keyReleased(int key) {
        GamePanel top = getCurScreen();
        if (top != null)
            top.onAction(key);
    }

    public void update(int ms) {
        // Nothing else starts the first game: the first tick does.
        if (screens.isEmpty())
            sendEvent(1);
        getCurScreen().update(ms);
        BitmapUtil.countDown(ms);
        invalidate();
    }

    /**
     * 1: a new game on the current lib; the map scene becomes the only screen. The next touch
     * outside the keypad counts as the first one again (GameActivity.touchHandled, which only the
     * engine resets), so the options menu waits for it.
     * 3: back to the game: every screen above the map scene closes. The first touch outside the
     * keypad sends it, and so does the system menu's last entry (closing itself and the menus
     * under it).
     */
    public void sendEvent(int event) {
        if (event == 1) {
            screens.clear();
            // Added at the bottom: its start script may already have pushed screens over it.
            GameData scene = new GameData();
            screens.add(0, scene);
            if (GameActivity.instance != null)
                GameActivity.instance.touchHandled = false;
        } else if (event == 3) {
            while (screens.size() > 1)
                popScreen();
        }
    }

    public void start(int event) {
        sendEvent(event);
    }

    public void changeState(int state) {
        sendEvent(state);
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A replaced view stops ticking; the new GameActivity's engine takes over.
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        screenCanvas.drawColor(Colors.background);
        // Overlays (isModal) are drawn over the screens below them, down to the first full screen.
        int first = screens.size() - 1;
        while (first > 0 && screens.get(first).isModal())
            first--;
        for (int i = Math.max(first, 0); i < screens.size(); i++)
            screens.get(i).draw(screenCanvas);
        BitmapUtil.drawMessage(screenCanvas);
        // Scaled to fit the view, keeping the 5:3 shape, centred across and at the top.
        float scale = Math.min(getWidth() / 160f, getHeight() / 96f);
        int w = (int) (160 * scale), h = (int) (96 * scale);
        dest.set((getWidth() - w) / 2, 0, (getWidth() - w) / 2 + w, h);
        canvas.drawBitmap(screen, null, dest, null);
    }
}
