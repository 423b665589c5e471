/*
 * Supplies a mode, an Android Context, an identifier and string lookups by key.
 */
package app.config;

import android.content.Context;

public interface ConfigSource {
    ModeType getMode();

    Context getContext();

    String getIdentifier();

    String getString(String key);
}
