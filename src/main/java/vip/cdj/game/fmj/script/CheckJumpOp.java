package vip.cdj.game.fmj.script;

import vip.cdj.game.fmj.sprite.Hero;

class CheckJumpOp extends ScriptOp {
	final CheckJumpFactory owner;
	/**	The offset of the item in the script data. */
	private final int offset;
	/**	The script data */
	private final byte[] data;
	
	/**
	 * Create a new script view.
	 * @param data the script data
	 * @param offset the offset of the item
	 */
	CheckJumpOp(CheckJumpFactory owner, byte[] data, int offset) {
		this.owner = owner;
		this.data = data;
		this.offset = offset;
	}
	
	@Override
	public boolean start() {
		// Jumps to the target at offset + 6 only when the hero lacks the item described by the
		// first three shorts.
		if(!Hero.items.hasItem(ComponentInit.readShort(data, offset), ComponentInit.readShort(data, offset + 2), ComponentInit.readShort(data, offset + 4))) {
			owner.owner.scene.jumpTo(ComponentInit.readShort(data, offset + 6));
		}
		return false;
	}
}
