package vip.cdj.game.fmj.script;

/**
 * Reads one opcode's operands: size gives the offset of the next op, create the widget (null =
 * nothing to run). Both take the offset of the operands, just past the opcode byte.
 */
interface OpFactory {

	int size(byte[] data, int offset);

	UiWidget create(byte[] data, int offset);
}
