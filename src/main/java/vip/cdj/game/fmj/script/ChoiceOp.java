/*
 * Replaces the scene's panel with a choice, a prompt or a message, picked from the last key code
 * and placed at GameData's coordinates.
 */
package vip.cdj.game.fmj.script;

import vip.cdj.game.fmj.data.GameData;
import vip.cdj.game.fmj.state.KeyState;

class ChoiceOp extends ScriptOp {
	final ChoiceFactory owner;
	
	/**
	 * Create a new script view.
	 */
	ChoiceOp(ChoiceFactory owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean start() {
		// The choice is shown only when a panel is open and the key code is from 1 to 0xFE but not
		// 0x32. Code 0xFF gives the prompt; anything else, zero included, gives the message.
		if(owner.owner.scene.isPanelOpen() && KeyState.keyCode < 0xff && KeyState.keyCode > 0 && KeyState.keyCode != 0x32) {
			owner.owner.scene.closePanel();
			owner.owner.scene.showChoice(GameData.getX(), GameData.getY());
		}else if(KeyState.keyCode == 0xff) {
			owner.owner.scene.closePanel();
			owner.owner.scene.showPrompt(GameData.getX(), GameData.getY());
		}else {
			owner.owner.scene.closePanel();
			owner.owner.scene.showMessage(GameData.getX(), GameData.getY());
		}
		return false;
	}
}
