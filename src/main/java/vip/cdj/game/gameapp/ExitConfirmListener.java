package vip.cdj.game.gameapp;

import android.content.DialogInterface;

/**
 * The exit dialog's confirm button: finishes the game activity.
 */
class ExitConfirmListener implements android.content.DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        GameActivity.instance.finish();
    }
}
