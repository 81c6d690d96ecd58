/*
 * Resets the static GameData.flag to false; SetFlagOp sets the same flag to true.
 */
package vip.cdj.game.fmj.script;

import vip.cdj.game.fmj.data.GameData;

class ClearFlagOp extends ScriptOp {
	final ClearFlagFactory owner;
	
	/**
	 * Create a new script view.
	 */
	ClearFlagOp(ClearFlagFactory owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean start() {
		GameData.flag = false;
		return false;
	}
}
