package vip.cdj.game.fmj.script;

/**
 * Opcode 12: change one attribute of a scene sprite (three u16: sprite id, attribute code, amount).
 */
class ActorOpTable implements OpFactory {
	final ComponentInit owner;

	ActorOpTable(ComponentInit owner) {
		this.owner = owner;
	}

	public int size(byte[] data, int offset) {
		return offset + 6;
	}

	public UiWidget create(byte[] data, int offset) {
		return new ActorAdjustOp(this, data, offset);
	}
}
