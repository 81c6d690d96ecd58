/*
 * Builds CheckJumpOp ops over eight-byte records, so size returns the offset plus eight; for
 * example, 10 becomes 18.
 */
package vip.cdj.game.fmj.script;

class CheckJumpFactory implements OpFactory {
	final ComponentInit owner;

	CheckJumpFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset + 8;
	}

	public UiWidget create(byte[] data, int offset) {
		return new CheckJumpOp(this, data, offset);
	}
}
