/*
 * Builds VarJumpOp ops over eight-byte records holding a variable index, a comparison value and
 * two jump targets, so size adds eight.
 */
package vip.cdj.game.fmj.script;

class VarJumpFactory implements OpFactory {
	final ComponentInit owner;

	VarJumpFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset + 8;
	}

	public UiWidget create(byte[] data, int offset) {
		return new VarJumpOp(this, data, offset);
	}
}
