/*
 * Holds one shared MultiModeProvider, built with 24, which NamedThreadFactory stores as its
 * strategy.
 */
package app.threads;

import app.device.provider.MultiModeProvider;

public interface ThreadDefaults {

    public static final MultiModeProvider DEFAULT_CAPACITY = new MultiModeProvider(24);
}
