package com.android.ddat.chat;

import com.android.ddat.chat.export.ChatExportMarker;

/**
 * Carries no members; only the ChatExportMarker type matters.
 */
public final class RecentContactListenerProvider implements ChatExportMarker {
}
