/*
 * Receives media scanner completion callbacks, but ignores the scanned path and Uri.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.media.MediaScannerConnection
import android.net.Uri

class PublishViewModelUpdatePhotoAlbum2 :
    MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
    }
}
