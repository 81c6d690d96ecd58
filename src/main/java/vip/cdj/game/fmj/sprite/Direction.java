package vip.cdj.game.fmj.sprite;

/**
 * Facing of a walking sprite. Keep this order: DirectionalSprite's frame bases are 1 + 3 * ordinal.
 */
public enum Direction {
    North, East, South, West
}
