package vip.cdj.game.fmj.script;

class RandomJumpOp extends ScriptOp {
	/**	The offset of the item in the script data. */
	private final int offset;
	/**	The script data */
	private final byte[] data;
	final RandomJumpFactory owner;
	
	/**
	 * Create a new script view.
	 * @param data the script data
	 * @param offset the offset of the item
	 */
	RandomJumpOp(RandomJumpFactory owner, byte[] data, int offset) {
		this.owner = owner;
		this.data = data;
		this.offset = offset;
	}
	
	@Override
	public boolean start() {
		int chance = ComponentInit.readShort(data, offset);
		if(ComponentInit.readShort(data, offset) >= 600) {
			chance = ComponentInit.readShort(data, offset) / 2;
		}
		if(ComponentInit.readShort(data, offset) >= 400) {
			chance = ComponentInit.readShort(data, offset) / 5;
		}
		// The roll is 0 to 149 and the jump happens when the roll is at most chance. So 0 still
		// jumps 1 time in 150, and 149 or more always jumps. A raw 500 becomes 100, which gives
		// 101 in 150.
		if((int)(Math.random() * 150.0) <= chance) {
			owner.owner.scene.jumpTo(ComponentInit.readShort(data, offset + 2));
		}
		return false;
	}
}
