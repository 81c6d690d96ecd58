package vip.cdj.game.gameapp;

import java.util.TimerTask;

/**
 * Scheduled by scheduleTask for a script's sound op: loads "<command>.ogg" from the game dir.
 */
class DelayedSoundTask extends TimerTask {
    final GameActivity activity;
    private final int command;

    DelayedSoundTask(GameActivity gameActivity, int command) {
        activity = gameActivity;
        this.command = command;
    }

    public void run() {
        activity.lastCommand = command;
        activity.loadSound(String.valueOf(command));
    }
}
