package vip.cdj.game.fmj.script;

class OpenPanelOp extends ScriptOp {
	final OpenPanelFactory owner;
	/**	The offset of the item in the script data. */
	private final int offset;
	/**	The script data */
	private final byte[] data;
	
	/**
	 * Create a new script view.
	 * @param data the script data
	 * @param offset the offset of the item
	 */
	OpenPanelOp(OpenPanelFactory owner, byte[] data, int offset) {
		this.owner = owner;
		this.data = data;
		this.offset = offset;
	}
	
	@Override
	public boolean start() {
		// Always jumps, with no condition.
		owner.owner.scene.jumpTo(ComponentInit.readShort(data, offset));
		return false;
	}
}
