/*
 * Builds MenuWidget menus. A record is a two-byte variable index followed by zero-terminated text,
 * so size scans from offset plus two and returns the position just past the terminator.
 */
package vip.cdj.game.fmj.script;

class MenuFactory implements OpFactory {
	final ComponentInit owner;

	MenuFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		int index = offset + 2;
		while(data[index] != 0) {
			index++;
		}
		return index + 1;
	}
	
	public UiWidget create(byte[] data, int offset) {
		return new MenuWidget(this, data, offset);
	}
}
