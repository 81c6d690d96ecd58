/*
 * Implemented by items that act on one hero when applied.
 */
package vip.cdj.game.fmj.item;

import vip.cdj.game.fmj.sprite.Hero;

public interface Applicable {
    void apply(Hero hero);
}
