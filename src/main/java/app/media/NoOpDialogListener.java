/*
 * Dialog action listener whose onClick ignores both the dialog and the index, so a click triggers
 * nothing here.
 */
package app.media;

import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class NoOpDialogListener implements HisignDialogAction.ActionListener {
    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int i) {
    }
}
