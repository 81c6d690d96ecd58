package vip.cdj.game.gameapp;

public class Colors{
    public static int GRAY = 0xffc8c8c8;
    public static int BLACK = 0xff000000;
    public static int TRANSPARENT = 0x00000000;
    // light LCD paper and dark ink, so text stays readable
    public static int background = 0xffd8e0c8;
    public static int BACKGROUND = background;
    public static int line = BLACK;
    public static int border = line;
}
