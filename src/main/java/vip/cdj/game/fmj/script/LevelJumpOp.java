package vip.cdj.game.fmj.script;

import vip.cdj.game.fmj.sprite.Hero;

class LevelJumpOp extends ScriptOp {
	final LevelJumpFactory owner;
	/**	The offset of the item in the script data. */
	private final int offset;
	/**	The script data */
	private final byte[] data;
	
	/**
	 * Create a new script view.
	 * @param data the script data
	 * @param offset the offset of the item
	 */
	LevelJumpOp(LevelJumpFactory owner, byte[] data, int offset) {
		this.owner = owner;
		this.data = data;
		this.offset = offset;
	}
	
	@Override
	public boolean start() {
		// Jumps when Hero.gold is below the amount minus one. An amount of 100 jumps for gold 98
		// or less.
		if(Hero.gold < ComponentInit.readInt(data, offset) - 1) {
			owner.owner.scene.jumpTo(ComponentInit.readShort(data, offset + 4));
		}
		return false;
	}
}
