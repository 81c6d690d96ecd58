/*
 * Closes the panel of the scene reached through the NoArgFactory that built this op.
 */
package vip.cdj.game.fmj.script;

class ClearPanelOp extends ScriptOp {
	final NoArgFactory owner;
	
	ClearPanelOp(NoArgFactory owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean start() {
		owner.owner.scene.closePanel();
		return false;
	}
}
