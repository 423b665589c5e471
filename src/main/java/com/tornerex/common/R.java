package com.tornerex.common;

/**
 * 基础库的资源id
 *
 */
@SuppressWarnings("unused")
public final class R {
    private R() {

    }

    /**
     * 基础库的字符串id
     */
    public static final class string {
        private string() {

        }
        public static final int no_network = 2131821932;
        public static final int image_size_too_large = 2131821648;
        public static final int please_log_in_first = 2131822135;
        public static final int screen_casting_in_progress = 2131822266;
        public static final int device_password_error = 2131821350;
        public static final int permission_camera_permission = 2131822038;
        public static final int permission_image_video_permission = 2131822042;
        public static final int permission_install_permission = 2131822043;
        public static final int permission_location_tips = 2131822044;
        public static final int permission_location_tips_social = 2131822045;
        public static final int permission_mic_audio_permission = 2131822046;
        public static final int permission_near_by_device_permission = 2131822048;
        public static final int permission_notification_permission = 2131822049;
        public static final int permission_read_media_permission = 2131822050;
        public static final int permission_storage_permission = 2131822052;
        public static final int permission_microphone_permission = 2131822047;
        public static final int please_wait = 2131822146;
    }


    /**
     * 基础库的图片id
     */
    public static final class mipmap{
        private mipmap(){}

        public static final int ic_text_template_commit = 2131624479;
    }

    public static final class layout {

        private layout() {

        }

        public static final int empty_view = 2131493321;
    }

    public static final class id {
        private id() {

        }
        public static final int ivNetworkError = 2131297408;
        public static final int tvEmptyTips = 2131298866;
    }
}
