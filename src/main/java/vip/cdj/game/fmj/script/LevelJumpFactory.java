/*
 * Builds LevelJumpOp ops over six-byte records, a four-byte gold threshold followed by a two-byte
 * jump target, so size adds six.
 */
package vip.cdj.game.fmj.script;

class LevelJumpFactory implements OpFactory {
	final ComponentInit owner;

	LevelJumpFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset + 6;
	}

	public UiWidget create(byte[] data, int offset) {
		return new LevelJumpOp(this, data, offset);
	}
}
