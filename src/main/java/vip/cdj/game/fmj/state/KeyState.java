package vip.cdj.game.fmj.state;

/**
 * The last game key pressed (1..8); GameEngine.keyPressed sets it, script ops read it.
 */
public class KeyState {
    public static int keyCode;
}
