/*
 * Registers this class, which has no members of its own, as a ChatExportMarker service through
 * DRouter's Service annotation.
 */
package com.android.ddat.chat;

import com.android.ddat.chat.export.ChatExportMarker;
import com.didi.drouter.annotation.Service;

@Service(function = ChatExportMarker.class)
public final class RecentContactListenerProvider implements ChatExportMarker {
}
