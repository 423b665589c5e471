/*
 * Describes the ExpandableTextView attribute set as an array of attribute IDs plus one index
 * constant per attribute. A typed array obtained with this array is read by position, and each
 * index constant gives the position of its attribute.
 */
package com.android.brileren.lib.expandabletextviewlibrary;

public final class R$styleable {
        /**
         * Order matters here: entry i must be the attribute whose index constant equals i, and the
         * values repeat the R$attr IDs in their declaration order.
         */
        public static final int[] ExpandableTextView = {
                2130969057, 2130969058, 2130969059, 2130969060,
                2130969061, 2130969062, 2130969063, 2130969064,
                2130969065, 2130969066, 2130969067, 2130969068,
                2130969069, 2130969070, 2130969071, 2130969072,
                2130969073, 2130969074
        };

        /**
         * For example, index 0 selects the first entry, 2130969057, which is
         * R$attr.ep_contract_color.
         */
        public static final int ExpandableTextView_ep_contract_color = 0;

        public static final int ExpandableTextView_ep_contract_text = 1;

        public static final int ExpandableTextView_ep_end_color = 2;

        public static final int ExpandableTextView_ep_expand_color = 3;

        public static final int ExpandableTextView_ep_expand_text = 4;

        public static final int ExpandableTextView_ep_link_color = 5;

        public static final int ExpandableTextView_ep_link_res = 6;

        public static final int ExpandableTextView_ep_max_line = 7;

        public static final int ExpandableTextView_ep_mention_color = 8;

        public static final int ExpandableTextView_ep_need_always_showright = 9;

        public static final int ExpandableTextView_ep_need_animation = 10;

        public static final int ExpandableTextView_ep_need_contract = 11;

        public static final int ExpandableTextView_ep_need_convert_url = 12;

        public static final int ExpandableTextView_ep_need_expand = 13;

        public static final int ExpandableTextView_ep_need_link = 14;

        public static final int ExpandableTextView_ep_need_mention = 15;

        public static final int ExpandableTextView_ep_need_self = 16;

        /**
         * The highest index is 17, which matches the array's 18 entries.
         */
        public static final int ExpandableTextView_ep_self_color = 17;

        private R$styleable() {
        }
    }
