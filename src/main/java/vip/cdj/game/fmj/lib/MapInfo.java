package vip.cdj.game.fmj.lib;

import android.graphics.Canvas;

import vip.cdj.game.fmj.resource.AnimationFactory;
import vip.cdj.game.fmj.resource.Entity;
import vip.cdj.game.fmj.resource.SpriteImage;

/**
 * A map (resType 2). Record: name 12 bytes; u8 width, u8 height (tiles of 16x16); u8 tileset
 * index (picture (7, 1, index)); u8 startX, u8 startY (the hero's start tile); u8 encounter
 * chance in % per step; u8 monster count m, m x u8 monster index (character (3, 2, index));
 * u8 event count e, e x {u8 x, u8 y, u16 script index (script (1, 1, index))}; then width*height
 * tile bytes row by row: low 7 bits = tileset frame (1-based, 0 = none), bit 7 = blocked.
 */
public class MapInfo extends Entity {
    public static final int TILE = 16;

    private String name;
    private int width;
    private int height;
    private int tileset;
    private int startX;
    private int startY;
    private int encounterRate;
    private int[] monsters;
    private int[] events;
    private byte[] tiles;

    @Override
    public void read(byte[] data, int offset) {
        name = readString(data, offset);
        int p = offset + 12;
        width = data[p] & 0xff;
        height = data[p + 1] & 0xff;
        tileset = data[p + 2] & 0xff;
        startX = data[p + 3] & 0xff;
        startY = data[p + 4] & 0xff;
        encounterRate = data[p + 5] & 0xff;
        monsters = new int[data[p + 6] & 0xff];
        p += 7;
        for (int i = 0; i < monsters.length; i++) {
            monsters[i] = data[p++] & 0xff;
        }
        events = new int[3 * (data[p++] & 0xff)];
        for (int i = 0; i < events.length; i += 3) {
            events[i] = data[p] & 0xff;
            events[i + 1] = data[p + 1] & 0xff;
            events[i + 2] = readShort(data, p + 2);
            p += 4;
        }
        tiles = new byte[width * height];
        System.arraycopy(data, p, tiles, 0, tiles.length);
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Tiles outside the map count as blocked. */
    public boolean isBlocked(int x, int y) {
        return x < 0 || y < 0 || x >= width || y >= height || (tiles[y * width + x] & 0x80) != 0;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEncounterRate() {
        return encounterRate;
    }

    /** Monster indexes (characters (3, 2, index)). */
    public int[] getMonsters() {
        return monsters;
    }

    /** The script index of the event on tile (x, y), or -1. */
    public int getEventScript(int x, int y) {
        for (int i = 0; i < events.length; i += 3) {
            if (events[i] == x && events[i + 1] == y) {
                return events[i + 2];
            }
        }
        return -1;
    }

    /** Draws every tile, the map's top-left at pixel (x, y). */
    public void drawMap(Canvas c, int x, int y) {
        SpriteImage tileImage = (SpriteImage) AnimationFactory.getResource(7, 1, tileset);
        if (tileImage == null) {
            return;
        }
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int frame = tiles[row * width + col] & 0x7f;
                if (frame != 0) {
                    tileImage.draw(c, frame, x + col * TILE, y + row * TILE);
                }
            }
        }
    }
}
