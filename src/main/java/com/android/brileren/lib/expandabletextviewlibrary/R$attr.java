/*
 * Holds the integer resource IDs of the custom attributes that the expandable text view library
 * reads. R$styleable.ExpandableTextView lists these same 18 values in the same order, so its index
 * constants line up with the fields here, and both classes must change together.
 */
package com.android.brileren.lib.expandabletextviewlibrary;

public final class R$attr {
        public static final int ep_contract_color = 2130969057;
        public static final int ep_contract_text = 2130969058;
        public static final int ep_end_color = 2130969059;
        public static final int ep_expand_color = 2130969060;
        public static final int ep_expand_text = 2130969061;
        public static final int ep_link_color = 2130969062;
        public static final int ep_link_res = 2130969063;
        public static final int ep_max_line = 2130969064;
        public static final int ep_mention_color = 2130969065;
        public static final int ep_need_always_showright = 2130969066;
        public static final int ep_need_animation = 2130969067;
        public static final int ep_need_contract = 2130969068;
        public static final int ep_need_convert_url = 2130969069;
        public static final int ep_need_expand = 2130969070;
        public static final int ep_need_link = 2130969071;
        public static final int ep_need_mention = 2130969072;
        public static final int ep_need_self = 2130969073;
        public static final int ep_self_color = 2130969074;

        /**
         * The private constructor blocks instantiation, since the class only carries static
         * constants.
         */
        private R$attr() {
        }
    }
