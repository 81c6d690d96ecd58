/*
 * Button listener that closes whichever dialog it is attached to when clicked.
 */
package vip.cdj.game.gameapp;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
