/*
 * A MapObject with no fields beyond the common header.
 */
package vip.cdj.game.fmj.item;

public class Marker extends MapObject {
    @Override
    protected void parse(byte[] data, int id) {
    }
}
