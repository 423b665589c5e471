/*
 * Enumerates why a pick ended without a result, ties each reason to a fixed integer code, and maps
 * a code back to its reason.
 */
package com.tornerex.brileren.ui.imagepicker.bean;

/**
 * 选择失败的原因
 */
public enum PickerError {
    CANCEL(-26883),
    MEDIA_NOT_FOUND(-26884),
    MIMETYPES_EMPTY(-26885),
    TAKE_PHOTO_FAILED(-26886),
    CROP_ERROR(-26887),
    OTHER(-26888);

    private final int code;

    PickerError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * A code no error carries gives OTHER.
     */
    public static PickerError valueOf(int code) {
        // A linear scan over the six values, so an unknown code such as 0 falls through to the
        // same result as OTHER's own code.
        for (PickerError error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return OTHER;
    }
}
