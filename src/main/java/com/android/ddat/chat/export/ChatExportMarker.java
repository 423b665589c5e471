package com.android.ddat.chat.export;

/**
 * Marker interface for the chat export package.
 */
public interface ChatExportMarker {
}
