package testsupport

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** A picture of a QR code of [text], as the camera sees it: the code in the middle of a white card. */
fun qrPicture(text: String): Bitmap {
    val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 600, 600, mapOf(EncodeHintType.MARGIN to 20))
    val pixels = IntArray(600 * 600) { if (code.get(it % 600, it / 600)) 0xFF000000.toInt() else -1 }
    return Bitmap.createBitmap(pixels, 600, 600, Bitmap.Config.ARGB_8888)
}
