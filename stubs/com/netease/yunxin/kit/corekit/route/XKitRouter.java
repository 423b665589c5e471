// Stand-in for the NetEase IM UI kit (not served): the kit's page router. A key names an
// activity class (registered by the kit and by the app); navigate starts it with the params as
// intent extras.
package com.netease.yunxin.kit.corekit.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XKitRouter {
    private static final Map<String, Class<?>> ROUTES = new ConcurrentHashMap<>();

    private XKitRouter() {
    }

    /** A key given no page stays unregistered. */
    public static void registerRouter(String key, Class<?> page) {
        if (page != null) {
            ROUTES.put(key, page);
        }
    }

    public static Navigation withKey(String key) {
        return new Navigation(key);
    }

    public static final class Navigation {
        private final String key;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private Context context;

        private Navigation(String key) {
            this.key = key;
        }

        public Navigation withContext(Context context) {
            this.context = context;
            return this;
        }

        public Navigation withParam(String name, Object value) {
            params.put(name, value);
            return this;
        }

        /** false when nothing is registered under the key or no context was given. */
        public boolean navigate() {
            Class<?> page = ROUTES.get(key);
            if (page == null || context == null) {
                return false;
            }
            Intent intent = new Intent(context, page);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String) {
                    intent.putExtra(e.getKey(), (String) v);
                } else if (v instanceof Integer) {
                    intent.putExtra(e.getKey(), (int) (Integer) v);
                } else if (v instanceof Boolean) {
                    intent.putExtra(e.getKey(), (boolean) (Boolean) v);
                } else if (v instanceof Serializable) {
                    intent.putExtra(e.getKey(), (Serializable) v);
                } else if (v != null) {
                    intent.putExtra(e.getKey(), String.valueOf(v));
                }
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
