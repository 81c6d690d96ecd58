package vip.cdj.game.gameapp;

import android.content.DialogInterface;

class ExitCancelListener implements android.content.DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
