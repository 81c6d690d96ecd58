/*
 * Keeps a caster and its own copy of the targets as the base for StrikeAction, with pendingEffects
 * holding number animations shown over targets. A subclass fills pendingEffects and calls
 * updatePendingEffects each frame until it returns false, drawing with drawPendingEffects; end()
 * then hides every target that is no longer alive.
 */
package vip.cdj.game.fmj.battle.action;

import android.graphics.Canvas;

import java.util.LinkedList;
import java.util.List;

import vip.cdj.game.fmj.battle.anim.Animation;
import vip.cdj.game.fmj.sprite.Actor;
import vip.cdj.game.fmj.sprite.Caster;

public class BatchAction extends Action {

	/**
	 * This action's own targets, which StrikeAction reads. It is a copy of the list passed in.
	 */
	public List actors;
	protected List pendingEffects;
	protected List queuedEffects;

	public BatchAction(Actor caster, List actors) {
		actor = caster;

		this.actors = new LinkedList<Actor>();
		this.actors.addAll(actors);

		pendingEffects = new LinkedList();
		queuedEffects = new LinkedList();
	}

	@Override
	public void draw(Canvas canvas) {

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

	/**
	 * Advances each pending animation, drops any that report they are done, and returns true while
	 * some remain; an empty list returns false at once.
	 */
	protected boolean updatePendingEffects(long elapsedTime) {
		if (pendingEffects == null || pendingEffects.size() == 0) {
			return false;
		}
		boolean result = true;
		for (int i = 0; i < pendingEffects.size(); i++) {
			if (!((Animation)pendingEffects.get(i)).update(elapsedTime)) {
				// Stepping i back stops the element that slides into slot i from being skipped:
				// with two animations where the first ends, the second is checked at index 0 in
				// the same pass.
				pendingEffects.remove(i--);
				if (pendingEffects.isEmpty()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean isComplete() {
		for (Actor info : (List<Actor>)actors) {
			if (info.isAlive())
				return true;
		}
		return false;
	}
	
	@Override
	public boolean isMultiTarget() {
		return false;
	}

	@Override
	public boolean isInterruptible() {
		// Reads the first target, so the list must not be empty or get(0) throws.
		return actors.get(0) instanceof Caster;
	}
}
