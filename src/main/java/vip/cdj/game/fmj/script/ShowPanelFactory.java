/*
 * Builds ShowPanelOp ops over four-byte records holding two little-endian coordinates, so size
 * returns the offset plus four.
 */
package vip.cdj.game.fmj.script;

class ShowPanelFactory implements OpFactory {
	final ComponentInit owner;

	ShowPanelFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset + 4;
	}

	public UiWidget create(byte[] data, int offset) {
		return new ShowPanelOp(this, data, offset);
	}
}
