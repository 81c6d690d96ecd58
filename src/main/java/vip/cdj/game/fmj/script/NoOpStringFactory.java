/*
 * Skips a record of two bytes plus zero-terminated text without building an op: size scans past
 * the terminator and create returns null.
 */
package vip.cdj.game.fmj.script;

class NoOpStringFactory implements OpFactory {
	final ComponentInit owner;

	NoOpStringFactory(ComponentInit owner) {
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
		return null;
	}
}
