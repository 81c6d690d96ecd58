/*
 * Stores a caster with a private copy of its targets and two lists of number animations that
 * subclasses fill and then drain frame by frame. Each list has a draw method that calls drawValue
 * on every entry and an update method that removes finished entries and reports false once nothing
 * is left; end() shows living targets and hides the rest.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.LinkedList;
import java.util.List;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Caster;

public class SingleTargetAction extends Action {

	/**
	 * This action's own targets. It is filled from a copy of the caller's list.
	 */
	public List actors;
	protected List pendingEffects;
	protected List queuedEffects;

	public SingleTargetAction(Actor caster, List actors) {
		actor = caster;

		this.actors = new LinkedList<Actor>();
		this.actors.addAll(actors);

		pendingEffects = new LinkedList();
		queuedEffects = new LinkedList();
	}

	@Override
	public void end() {
		// Runs once the action is over so dead targets disappear from the field.
		if (actors != null) {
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

	/**
	 * Returns false at once for an empty list, so a caller waiting on it moves on without delay.
	 */
	protected boolean updatePendingEffects(long elapsedTime) {
		if (pendingEffects == null || pendingEffects.size() == 0) {
			return false;
		}
		boolean result = true;
		for (int i = 0; i < pendingEffects.size(); i++) {
			if (!((Animation)pendingEffects.get(i)).update(elapsedTime)) {
				// i-- cancels the loop's i++ so the entry that shifted into this index is not
				// skipped.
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

	/**
	 * Works like updatePendingEffects on queuedEffects: with one entry that finishes, it is
	 * removed, the list is empty and false is returned.
	 */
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
		// Any single living target makes this return true.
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
		// Only the first target's type is checked, and the list must not be empty.
		return actors.get(0) instanceof Caster;
	}
}
