/*
 * Handles an item chosen from the goods list opened by ItemUseScreen. If the selected hero may
 * wear the item, the list is replaced by an EquipScreen for that hero; otherwise a message is
 * shown.
 */
package vip.cdj.game.fmj.menu;

import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.item.MapObject;
import vip.cdj.game.fmj.item.StatModifier;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.sprite.Hero;

class ItemUseCallback implements ItemChoiceListener {
    final ItemUseScreen owner;
    
    ItemUseCallback( ItemUseScreen owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public void onItemChosen( MapObject item ) {
        // heroIndex is read when the item is chosen, and it indexes GameData.heroes.
        Hero hero = GameData.heroes.get( owner.heroIndex );
        if ( !item.hasFlag( hero.getIndex() ) ) {
            BitmapUtil.showMessage( "", 1000 );
        } else {
            GameEngine.getInstance().popScreen();
            GameEngine.getInstance().pushScreen( new EquipScreen( hero, ( StatModifier )item ) );
        }
    }
}
