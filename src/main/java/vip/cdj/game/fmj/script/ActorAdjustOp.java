/*
 * Adds a signed 16-bit amount to one numbered attribute of a sprite. The record holds the sprite
 * index at offset, an attribute selector at offset plus two, and the amount at offset plus four.
 * The sprite is looked up through the owning table's scene.
 */
package vip.cdj.game.fmj.script;

import vip.cdj.game.fmj.sprite.Hero;

class ActorAdjustOp extends ScriptOp {
	/**	The offset of the item in the script data. */
	private final int offset;
	/**	The script data */
	private final byte[] data;
	/**
	 * Its owner's scene supplies the sprite that start changes.
	 */
	private final ActorOpTable owner;
	
	/**
	 * Create a new script view.
	 * @param data the script data
	 * @param offset the offset of the item
	 */
	ActorAdjustOp(ActorOpTable owner, byte[] data, int offset) {
		this.owner = owner;
		this.data = data;
		this.offset = offset;
	}
	
	@Override
	public boolean start() {
		Hero act;
		
		// The first field of the record picks which sprite of the scene is changed.
		act = owner.owner.scene.getSprite(ComponentInit.readShort(data, offset));
		// Amounts up to 0x7FFF are added as they are. Larger ones are read as two's complement, so
		// the other branch subtracts 0x10000 first.
		if(ComponentInit.readShort(data, offset + 4) <= 0x7FFF) {
			// Only selectors 0 to 4, 7, 10 and 11 are handled; any other selector leaves the
			// sprite unchanged.
			switch(ComponentInit.readShort(data, offset + 2)) {
			case 0:
				act.setAttr0(act.getAttr0() + ComponentInit.readShort(data, offset + 4));
				break;
			case 1:
				act.setAttr1(act.getAttr1() + ComponentInit.readShort(data, offset + 4));
				break;
			case 2:
				act.setAttr2(act.getAttr2() + ComponentInit.readShort(data, offset + 4));
				break;
			case 3:
				act.setAttr3(act.getAttr3() + ComponentInit.readShort(data, offset + 4));
				break;
			case 4:
				act.setAttr4(act.getAttr4() + ComponentInit.readShort(data, offset + 4));
				break;
			case 7:
				act.setAttr7(act.getAttr7() + ComponentInit.readShort(data, offset + 4));
				break;
			case 10:
				act.setAttr10(act.getAttr10() + ComponentInit.readShort(data, offset + 4));
				break;
			case 11:
				act.setAttr11(act.getAttr11() + ComponentInit.readShort(data, offset + 4));
				break;
			}
		}else {
			// Worked example: an amount of 0xFFFB applied to an attribute of 20 gives 20 - 0x10000
			// + 0xFFFB = 15, so the attribute drops by 5.
			switch(ComponentInit.readShort(data, offset + 2)) {
			case 0:
				act.setAttr0(act.getAttr0() - 0x10000 + ComponentInit.readShort(data, offset + 4));
				break;
			case 1:
				act.setAttr1(act.getAttr1() - 0x10000 + ComponentInit.readShort(data, offset + 4));
				break;
			case 2:
				act.setAttr2(act.getAttr2() - 0x10000 + ComponentInit.readShort(data, offset + 4));
				break;
			case 3:
				act.setAttr3(act.getAttr3() - 0x10000 + ComponentInit.readShort(data, offset + 4));
				break;
			case 4:
				act.setAttr4(act.getAttr4() - 0x10000 + ComponentInit.readShort(data, offset + 4));
				break;
			case 7:
				act.setAttr7(act.getAttr7() - 0x10000 + ComponentInit.readShort(data, offset + 4));
				break;
			case 10:
				act.setAttr10(act.getAttr10() - 0x10000 + ComponentInit.readShort(data, offset + 4));
				break;
			case 11:
				act.setAttr11(act.getAttr11() - 0x10000 + ComponentInit.readShort(data, offset + 4));
				break;
			}
		}
		return false;
	}
}
