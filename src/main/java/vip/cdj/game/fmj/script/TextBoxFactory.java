/*
 * Builds TextBoxWidget views. A record holds two two-byte image ids and then zero-terminated text,
 * so size scans from offset plus four past the terminator.
 */
package vip.cdj.game.fmj.script;

class TextBoxFactory implements OpFactory {
	final ComponentInit owner;

	TextBoxFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		int index = offset + 4;
		while(data[index] != 0) {
			index++;
		}
		return index + 1;
	}

	public UiWidget create(byte[] data, int offset) {
		return new TextBoxWidget(this, data, offset);
	}
}
