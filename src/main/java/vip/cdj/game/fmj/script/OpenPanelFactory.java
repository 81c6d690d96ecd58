/*
 * Builds OpenPanelOp ops over two-byte records holding a target for the scene's jumpTo, so size
 * adds two.
 */
package vip.cdj.game.fmj.script;

class OpenPanelFactory implements OpFactory {
	final ComponentInit owner;

	OpenPanelFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset + 2;
	}

	public UiWidget create(byte[] data, int offset) {
		return new OpenPanelOp(this, data, offset);
	}
}
