/*
 * Builds RandomJumpOp ops over four-byte records, a chance value followed by a jump target, so
 * size returns the offset plus four.
 */
package vip.cdj.game.fmj.script;

class RandomJumpFactory implements OpFactory {
	final ComponentInit owner;

	RandomJumpFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset + 4;
	}

	public UiWidget create(byte[] data, int offset) {
		return new RandomJumpOp(this, data, offset);
	}
}
