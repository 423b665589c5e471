// Stand-in for the NetEase IM UI kit (not served): what a tap on a contact row of each view type
// does.
package com.netease.yunxin.kit.contactkit.ui.interfaces;

import java.util.HashMap;
import java.util.Map;

public class ContactActions {
    private final Map<Integer, IContactClickListener> listeners = new HashMap<>();

    public void addContactListener(int viewType, IContactClickListener listener) {
        listeners.put(viewType, listener);
    }

    public IContactClickListener getContactListener(int viewType) {
        return listeners.get(viewType);
    }
}
