/*
 * Sets the static GameData.flag to true, the value that ClearFlagOp resets to false.
 */
package vip.cdj.game.fmj.script;

import vip.cdj.game.fmj.data.GameData;

class SetFlagOp extends ScriptOp {
	final SetFlagFactory owner;
	
	/**
	 * Create a new script view.
	 */
	SetFlagOp(SetFlagFactory owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean start() {
		GameData.flag = true;
		return false;
	}
}
