/*
 * Builds CopyVarOp ops over four-byte records holding a source and a target variable index, so
 * size adds four.
 */
package vip.cdj.game.fmj.script;

class CopyVarFactory implements OpFactory {
	final ComponentInit owner;

	CopyVarFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset + 4;
	}

	public UiWidget create(byte[] data, int offset) {
		return new CopyVarOp(this, data, offset);
	}
}
