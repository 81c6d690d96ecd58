package vip.cdj.game.fmj.screen;

/**
 * What FileScreen does with the slot chosen.
 */
public enum FileMode {
    LOAD,
    SAVE
}
