package vip.cdj.game.gameapp;

public class Colors{
    public static int GRAY = 0xffc8c8c8;
    public static int BLACK = 0xff000000;
    public static int TRANSPARENT = 0x00000000;
}
