/*
 * Builds ChoiceOp ops, which read no record bytes, so size returns the offset unchanged.
 */
package vip.cdj.game.fmj.script;

class ChoiceFactory implements OpFactory {
	final ComponentInit owner;

	ChoiceFactory(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset;
	}

	public UiWidget create(byte[] data, int offset) {
		return new ChoiceOp(this);
	}
}
