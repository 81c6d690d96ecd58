/*
 * Forwards an item chosen in the goods list to the owning EquipScreen, which then works out which
 * heroes may wear it.
 */
package vip.cdj.game.fmj.menu;

import vip.cdj.game.fmj.item.MapObject;

class EquipCallback implements ItemChoiceListener {
    final EquipScreen owner;
    
    EquipCallback( EquipScreen owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public void onItemChosen( MapObject item ) {
        owner.assignItem( item );
    }
}
