/*
 * Base for an action over copied targets that keeps two independent lists of number animations,
 * pendingEffects and queuedEffects. Drawing calls drawValue on each entry; updating calls update
 * on each and removes any that return false, so each list shrinks until its update method reports
 * false. draw() itself draws nothing and isMultiTarget() always reports false.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.LinkedList;
import java.util.List;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Caster;

public class SequenceAction extends Action {

	/**
	 * This action's own targets. It is a copy, so later changes to the caller's list are not
	 * seen.
	 */
	public List actors;
	protected List pendingEffects;
	protected List queuedEffects;

	public SequenceAction(Actor caster, List actors) {
		actor = caster;

		this.actors = new LinkedList<Actor>();
		this.actors.addAll(actors);

		pendingEffects = new LinkedList();
		queuedEffects = new LinkedList();
	}

	@Override
	public void end() {
		if (actors != null) {
			// Targets that died during the action are hidden; living ones are made visible.
			for (Actor info : (List<Actor>)actors) {
				info.setVisible(info.isAlive());
			}
		}
	}

	protected void drawPendingEffects(Canvas canvas) {
		if (pendingEffects != null) {
			for (Animation anim : (List<Animation>) pendingEffects) {
				anim.drawValue(canvas);
			}
		}
	}

	protected boolean updatePendingEffects(long elapsedTime) {
		if (pendingEffects == null || pendingEffects.size() == 0) {
			return false;
		}
		boolean result = true;
		// Example: three animations where only the middle one ends; it is removed, i goes back to
		// 1 and the third, now at index 1, is updated next, so the call returns true.
		for (int i = 0; i < pendingEffects.size(); i++) {
			if (!((Animation)pendingEffects.get(i)).update(elapsedTime)) {
				pendingEffects.remove(i--);
				if (pendingEffects.isEmpty()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	protected void drawQueuedEffects(Canvas canvas) {
		if (queuedEffects != null) {
			for (Animation anim : (List<Animation>) queuedEffects) {
				anim.drawValue(canvas);
			}
		}
	}

	protected boolean updateQueuedEffects(long elapsedTime) {
		if (queuedEffects == null || queuedEffects.size() == 0) {
			return false;
		}
		boolean result = true;
		for (int i = 0; i < queuedEffects.size(); i++) {
			if (!((Animation)queuedEffects.get(i)).update(elapsedTime)) {
				queuedEffects.remove(i--);
				if (queuedEffects.isEmpty()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean isComplete() {
		// Returns true as soon as one target is alive; an empty list gives false.
		for (Actor info : (List<Actor>)actors) {
			if (info.isAlive())
				return true;
		}
		return false;
	}
	
	@Override
	public void draw(Canvas canvas) {

	}

	@Override
	public boolean isMultiTarget() {
		return false;
	}

	@Override
	public boolean isInterruptible() {
		// get(0) throws on an empty target list, so at least one target is required.
		return actors.get(0) instanceof Caster;
	}
}
