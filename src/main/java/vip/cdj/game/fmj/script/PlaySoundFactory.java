/*
 * Builds PlaySoundOp ops over four-byte records, two shorts handed to GameActivity.scheduleTask,
 * so size returns the offset plus four.
 */
package vip.cdj.game.fmj.script;

class PlaySoundFactory implements OpFactory {
	final ComponentInit owner;
	
	PlaySoundFactory(ComponentInit owner) {
		this.owner = owner;
	}
	
	public int size(byte[] data, int offset) {
		return offset + 4;
	}
	
	public UiWidget create(byte[] data, int offset) {
		return new PlaySoundOp(this, data, offset);
	}
}
