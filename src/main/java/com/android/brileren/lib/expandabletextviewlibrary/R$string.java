/*
 * Holds resource IDs for three string resources of the library, referenced by these constant
 * names.
 */
package com.android.brileren.lib.expandabletextviewlibrary;

public final class R$string {
        public static final int social_contract = 2131822367;
        public static final int social_expend = 2131822368;
        public static final int social_text_target = 2131822369;

        private R$string() {
        }
    }
