/*
 * Builds ClearFlagOp ops, which take no record bytes, so size returns the offset as given.
 */
package vip.cdj.game.fmj.script;

class ClearFlagFactory implements OpFactory {
	final ComponentInit owner;

	ClearFlagFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset;
	}

	public UiWidget create(byte[] data, int offset) {
		return new ClearFlagOp(this);
	}
}
