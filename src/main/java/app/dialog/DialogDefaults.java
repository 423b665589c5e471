package app.dialog;

import com.github.gzuliyujiang.dialog.DialogColor;

/**
 * Creates the dialog library's default colors when this class is initialized.
 */
public abstract class DialogDefaults {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // The instance is discarded; only constructing it during class initialization matters.
        new DialogColor();
    }
}
