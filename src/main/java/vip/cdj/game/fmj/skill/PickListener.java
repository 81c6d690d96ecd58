package vip.cdj.game.fmj.skill;

/**
 * Told which magic was chosen in a PickerScene.
 */
public interface PickListener {
    void onPicked(Skill skill);
}
