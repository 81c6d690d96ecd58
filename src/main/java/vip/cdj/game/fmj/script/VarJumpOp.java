package vip.cdj.game.fmj.script;

class VarJumpOp extends ScriptOp {
	final VarJumpFactory owner;
	/**	The offset of the item in the script data. */
	private final int offset;
	/**	The script data */
	private final byte[] data;
	
	/**
	 * Create a new script view.
	 * @param data the script data
	 * @param offset the offset of the item
	 */
	VarJumpOp(VarJumpFactory owner, byte[] data, int offset) {
		this.owner = owner;
		this.data = data;
		this.offset = offset;
	}
	
	@Override
	public boolean start() {
		// Always jumps: to the first target if the variable is below the limit, otherwise to the
		// second. Equal takes the second.
		if(EffectManager.vars[ComponentInit.readShort(data, offset)]
				< ComponentInit.readShort(data, offset + 2)) {
			owner.owner.scene.jumpTo(ComponentInit.readShort(data, offset + 4));
		}else {
			owner.owner.scene.jumpTo(ComponentInit.readShort(data, offset + 6));
		}
		return false;
	}
}
