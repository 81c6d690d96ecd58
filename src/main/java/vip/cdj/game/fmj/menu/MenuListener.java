/*
 * Receives the skill picked for one party hero. It opens a PartyDetailScreen only for an area
 * skill the hero can afford in MP; any other pick shows a message instead.
 */
package vip.cdj.game.fmj.menu;

import vip.cdj.game.gameapp.GameEngine;
import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.graphics.BitmapUtil;
import vip.cdj.game.fmj.skill.AreaSkill;
import vip.cdj.game.fmj.skill.PickListener;
import vip.cdj.game.fmj.skill.Skill;

class MenuListener implements PickListener {
    final MainMenuScreen owner;
    /**
     * The hero's position in GameData.party.getHeroes(), as passed to createPicker.
     */
    private final int        slot;
    
    MenuListener( MainMenuScreen owner, int slot ) {
        super();
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void onPicked( Skill skill ) {
        if ( skill instanceof AreaSkill ) {
            // A cost equal to the hero's current MP is enough to open the screen.
            if ((( AreaSkill )skill).getCost() <= GameData.party.getHeroes().get( slot ).getMp() ) {
                GameEngine.getInstance().pushScreen(
                        new PartyDetailScreen(( AreaSkill )skill, GameData.party.getHeroes().get( slot ) ) );
            } else {
                BitmapUtil.showMessage( "", 1000 );
            }
        } else {
            BitmapUtil.showMessage( "此处无法使用!", 1000 );
        }
    }
}
