package vip.cdj.game.gameapp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Scheduled by scheduleTask for a script's sound op: loads "<command>.ogg" from the game dir,
 * then cancels its timer so that the timer's thread ends.
 */
class DelayedSoundTask extends TimerTask {
    final GameActivity activity;
    private final int command;
    private final Timer timer;

    DelayedSoundTask(GameActivity gameActivity, int command, Timer timer) {
        activity = gameActivity;
        this.command = command;
        this.timer = timer;
    }

    public void run() {
        activity.lastCommand = command;
        activity.loadSound(String.valueOf(command));
        timer.cancel();
    }
}
