package com.tornerex.commonloading;

/**
 * 模块资源文件
 *
 */
public final class R {
    private R() {
    }

    public static final class color {
        public static final int gray = 2131100044;
        public static final int gray_deep = 2131100046;

        private color() {
        }
    }

    public static final class drawable {
        public static final int shape_loading_dialog = 2131232058;

        private drawable() {
        }
    }

    public static final class id {
        public static final int id_tv_loading_dialog_text = 2131297191;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_loading = 2131493274;

        private layout() {
        }
    }

    public static final class string {
        public static final int loading = 2131821712;

        private string() {
        }
    }

    public static final class style {
        public static final int CustomDialog = 2131886384;
        public static final int CustomProgressDialog = 2131886385;

        private style() {
        }
    }
}
