/*
 * Encodes text as a QR code with ZXing, turns the module matrix into a black-and-white bitmap,
 * optionally draws a logo in the centre, and writes the result as a PNG file. Errors are printed,
 * not thrown, so the caller cannot tell success from failure except by checking the file.
 */
package com.cyralin.eastfirst.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码（ZXing）
 */
public class QrCodeUtils {

    /**
     * 把 content 画成 width x height 的二维码，logo 不为空时画在中间，存为 PNG 文件 filePath
     *
     * @param margin 四周留白（格数）
     */
    public static void createQrCodeImage(String content, int width, int height, Bitmap logo,
                                            String filePath, int margin) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text such as Chinese be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Quiet-zone width, measured in modules rather than pixels.
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            // Throws WriterException when encoding fails, and IllegalArgumentException for empty
            // content or invalid sizes.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: with width 300, the point x=5, y=2 is stored at index
                    // 2*300+5 = 605.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // A bitmap made from a pixel array is immutable, so a mutable copy is needed
                // before a Canvas can draw on it.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Centred: with a width of 300 and a logo 60 px wide, the left edge lands at
                // (300-60)/2 = 120.
                new Canvas(bitmap).drawBitmap(logo, (width - logo.getWidth()) / 2f,
                        (height - logo.getHeight()) / 2f, null);
            }
            // The stream is closed even if compressing fails.
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (WriterException | IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
