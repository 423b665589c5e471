/*
 * Decodes barcodes from NV21 camera frames with ZXing by cropping a centered square and retrying
 * with fallbacks. decodeFrame sets the hints on the shared reader and tries the crop. Then, as the
 * config allows, it tries a 90-degree rotated copy and an inverted image, and it resets the reader
 * in finally. decodeLuminance does each decode attempt, and any decode exception ends in a null
 * result.
 */
package app.scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;

/**
 * 二维码 分析类
 */
public final class MultiFormatAnalyzer extends YuvAnalyzer {
    public final EnumMap hints;
    public final MultiFormatReader reader;
    public final com.king.zxing.a_2 config;
    public boolean tryHarder = true;  // 编码尝试
    public float scalePreviewRatio = 0.8F;  // 预览比例

    /**
     * With a null config the hints come from b_2.b, while tryHarder and the preview ratio keep
     * their defaults; the rotation and invert retries are then skipped.
     */
    public MultiFormatAnalyzer(com.king.zxing.a_2 config) {
        this.config = config;
        if (config != null) {
            this.hints = config.a;
            this.tryHarder = config.b;
            this.scalePreviewRatio = config.e;
        } else {
            this.hints = com.king.zxing.b_2.b;
        }
        reader = new MultiFormatReader();
    }

    @Override
    public final Result decodeFrame(int width, int height, byte[] nv21) {
        Result rawResult = null;
        // The crop is a centered square; e.g. a 640x480 frame at ratio 0.8 gives side 384, left
        // 128 and top 48.
        int scanWidth = (int) (Math.min(width, height) * scalePreviewRatio);
        int scanHeight =  scanWidth;
        int left = (width - scanWidth) / 2;
        int top = (height - scanHeight) / 2;

        try {
            System.currentTimeMillis();
            reader.setHints(hints);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height,
                    left, top, scanWidth, scanHeight, false);
            rawResult = decodeLuminance(source, tryHarder);
            //横竖屏都尝试一下
            if (rawResult == null && null != config) {
                if (config.d) {
                    //旋转90度
                    byte[] rotatedData = new byte[nv21.length];
                    // Only the luma plane of width*height bytes is rotated clockwise into a
                    // height-wide image, and the rest of the new array stays zero; e.g. width 4,
                    // height 2, pixel x=1,y=0 lands at 1*2+2-0-1=3. The crop then uses swapped
                    // left/top and width/height.
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++)
                            rotatedData[x * height + height - y - 1] = nv21[x + y * width];
                    }
                    PlanarYUVLuminanceSource source2 = new
                            PlanarYUVLuminanceSource(rotatedData, height, width, top, left, scanHeight,
                            scanWidth, false);
                    rawResult = decodeLuminance(source2, false);
                }
                if (rawResult == null && config.c) {
                    //反色
                    LuminanceSource source2 = source.invert();
                    rawResult = decodeLuminance(source2, false);
                }
            }
            if (rawResult != null) {
                System.currentTimeMillis();
                com.bumptech.glide.d_2.i();
            }
        } catch (Exception e) {
        } finally {
            reader.reset();
        }
        return rawResult;
    }

    public final Result decodeLuminance(LuminanceSource source, boolean flag) {
        Result rawResult = null;
        BinaryBitmap binaryBitmap = null;
        try {
            binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            rawResult = reader.decodeWithState(binaryBitmap);
        } catch (Exception e) {
        }
        // When flag is true and the hybrid binarizer finds nothing, a second pass uses the global
        // histogram binarizer; the rotation and invert retries pass false.
        if (flag && rawResult == null) {
            try {
                binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                rawResult = reader.decodeWithState(binaryBitmap);
            } catch (Exception e) {
            }
        }
        return rawResult;
    }
}
