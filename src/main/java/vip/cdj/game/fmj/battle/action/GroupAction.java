/*
 * Holds a caster, its own copy of the targets and two lists of number animations, pendingEffects
 * and queuedEffects, each with a draw method and an update method that prunes finished animations.
 * Each update method returns false once its list is empty, so a caller can run one list to its end
 * before the other. end() sets each target's visibility to whether it is still alive.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.LinkedList;
import java.util.List;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Caster;

public class GroupAction extends Action {

	/**
	 * This action's own targets. It is a copy of the caller's list.
	 */
	public List actors;
	protected List pendingEffects;
	protected List queuedEffects;

	public GroupAction(Actor caster, List actors) {
		actor = caster;

		this.actors = new LinkedList<Actor>();
		this.actors.addAll(actors);

		pendingEffects = new LinkedList();
		queuedEffects = new LinkedList();
	}

	@Override
	public void end() {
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

	protected boolean updatePendingEffects(long elapsedTime) {
		if (pendingEffects == null || pendingEffects.size() == 0) {
			return false;
		}
		boolean result = true;
		for (int i = 0; i < pendingEffects.size(); i++) {
			if (!((Animation)pendingEffects.get(i)).update(elapsedTime)) {
				// Stepping back after a removal makes the next pass read the element that moved
				// into index i.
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
	 * Same pruning as updatePendingEffects but on queuedEffects; it returns false the moment the
	 * last animation finishes, even in mid-pass.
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
		// True on the first living target found; false only when none is alive or the list is
		// empty.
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
		// Needs a non-empty target list; only the first target's type decides the answer.
		return actors.get(0) instanceof Caster;
	}
}
