package vip.cdj.game.fmj.menu;

import vip.cdj.game.fmj.item.MapObject;

public interface ItemChoiceListener {

    /**
     * Called with the item chosen from a goods list.
     *
     * @param item chosen item
     */
    public void onItemChosen(MapObject item);

}
