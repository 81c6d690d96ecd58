package vip.cdj.game.fmj.script;

class CopyVarOp extends ScriptOp {
	final CopyVarFactory owner;
	/**	The offset of the item in the script data. */
	private final int offset;
	/**	The script data */
	private final byte[] data;
	
	/**
	 * Create a new script view.
	 * @param data the script data
	 * @param offset the offset of the item
	 */
	CopyVarOp(CopyVarFactory owner, byte[] data, int offset) {
		this.owner = owner;
		this.data = data;
		this.offset = offset;
	}
	
	@Override
	public boolean start() {
		// The source index is at offset and the destination at offset + 2. Copying to the same
		// index leaves it unchanged.
		EffectManager.vars[ComponentInit.readShort(data, offset + 2)] = EffectManager.vars[ComponentInit.readShort(data, offset)];
		return false;
	}
}
