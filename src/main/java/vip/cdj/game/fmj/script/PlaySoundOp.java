package vip.cdj.game.fmj.script;

import vip.cdj.game.gameapp.GameActivity;

class PlaySoundOp extends ScriptOp {
	final PlaySoundFactory owner;
	/**	The offset of the item in the script data. */
	private final int offset;
	/**	The script data */
	private final byte[] data;
	
	/**
	 * Create a new script view.
	 * @param data the script data
	 * @param offset the offset of the item
	 */
	PlaySoundOp(PlaySoundFactory owner, byte[] data, int offset) {
		this.owner = owner;
		this.data = data;
		this.offset = offset;
	}
	
	@Override
	public boolean start() {
		// Passes both 16-bit operands to scheduleTask in script order.
		GameActivity.instance.scheduleTask(ComponentInit.readShort(data, offset), ComponentInit.readShort(data, offset + 2));
		return false;
	}
}
