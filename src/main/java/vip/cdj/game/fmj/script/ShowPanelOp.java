/*
 * Opens the scene's panel at a position decoded once, when the op is built.
 */
package vip.cdj.game.fmj.script;

class ShowPanelOp extends ScriptOp {
	int posX;
	int posY;
	final ShowPanelFactory owner;
	
	ShowPanelOp(ShowPanelFactory owner, byte[] data, int offset) {
		this.owner = owner;
		// Each coordinate is unsigned with the low byte first: bytes 0x10 and 0x01 give 0x0110,
		// which is 272.
		posX = (data[offset + 0] & 0xFF) | ((data[offset + 1] << 8) & 0xFF00);
		posY = (data[offset + 2] & 0xFF) | ((data[offset + 3] << 8) & 0xFF00);
	}
	
	@Override
	public boolean start() {
		owner.owner.scene.showPanel(posX, posY);
		return false;
	}
}
