/*
 * Holds the resource ID of the library's single mipmap image, named link.
 */
package com.android.brileren.lib.expandabletextviewlibrary;

public final class R$mipmap {
        public static final int link = 2131624646;

        private R$mipmap() {
        }
    }
