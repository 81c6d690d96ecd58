/*
 * Consumes no record bytes and creates no op: size returns the offset unchanged and create returns
 * null.
 */
package vip.cdj.game.fmj.script;

class EmptyOpFactory implements OpFactory {
	final ComponentInit owner;

	EmptyOpFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset;
	}

	public UiWidget create(byte[] data, int offset) {
		return null;
	}
}
