package app.dialogs;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final PanelHost host;

    public DialogDismissListener(PanelHost host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        host.state.dialogOpen = false;
    }
}
