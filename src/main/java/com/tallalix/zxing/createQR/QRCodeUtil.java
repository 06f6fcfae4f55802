/*
 * Encodes text into a QR bit matrix with ZXing, paints it into a black-and-white bitmap,
 * optionally overlays a centered logo, and writes the result as a JPEG file. createQRImage drives
 * the whole path and calls addLogo only when a logo is given. It reports false on empty content,
 * on encoding or file errors, or when no bitmap comes back.
 */
package com.tallalix.zxing.createQR;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {
    /**
     * Returns null for a missing or zero-size code image and the code unchanged for a missing or
     * zero-size logo; otherwise returns a new bitmap with the logo drawn on top.
     */
    private static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        Bitmap tmp = null;
        if (qr == null) {
            return null;
        } else if (logo == null) {
            return qr;
        } else {
            int mWidth = qr.getWidth();
            int mHeight = qr.getHeight();

            int mLogoWidth = logo.getWidth();
            int mLogoHeight = logo.getHeight();

            if (mWidth == 0 || mHeight == 0) {
                return null;
            }
            if (mLogoWidth == 0 || mLogoHeight == 0) {
                return qr;
            }
            // Scales the logo to a fifth of the code width, keeping its aspect: a 500 px code and
            // a 200 px logo give 0.5.
            float scaleFactor = mWidth * 1.0f / 5 / mLogoWidth;
            try {
                Bitmap bm = Bitmap.createBitmap(mWidth, mHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                canvas.drawBitmap(qr, 0, 0, null);
                // Scaling about the center and then drawing the logo centered in unscaled
                // coordinates keeps it centered: in that example 150..350 maps to 200..300, a 100
                // px logo.
                canvas.scale(scaleFactor, scaleFactor, mWidth / 2, mHeight / 2);
                canvas.drawBitmap(logo, (mWidth - mLogoWidth) / 2,
                        (mHeight - mLogoHeight) / 2, null);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
                tmp = bm;
            } catch (Exception e) {
                tmp = null;
                e.getStackTrace();
            }
            return tmp;
        }
    }

    public static boolean createQRImage(String content, int widthPix,
            int heightPix, Bitmap logoBitmap, String filePath) {
        try {
            if (content == null || "".equals(content)) {
                return false;
            }
            // 配置参数
            Map<EncodeHintType, Object> hashMap = new HashMap<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII text encode, and level H lets modules hidden under the logo
            // still be recovered when scanning.
            hashMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hashMap.put(EncodeHintType.ERROR_CORRECTION,
                    ErrorCorrectionLevel.H);
            // 设置空白边距的宽度
            hashMap.put(EncodeHintType.MARGIN, 1);

            // 生成二维码矩阵信息
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, hashMap);

            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[matrix.getHeight() * matrix.getWidth()];

            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Row-major fill: module (x, y) lands at index y*width+x, with set modules
                    // black and the rest white.
                    if (matrix.get(x, y)) {
                        pixels[y * matrix.getWidth() + x] = Color.BLACK;
                    } else {
                        pixels[y * matrix.getWidth() + x] = Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(),
                    matrix.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0,
                    matrix.getWidth(), matrix.getHeight());

            if (logoBitmap != null) {
                bitmap = addLogo(bitmap, logoBitmap);
            }

            // Quality 100 JPEG; the compress result becomes the return value, so a failed encode
            // also yields false.
            return bitmap != null
                    && bitmap
                            .compress(Bitmap.CompressFormat.JPEG, 100,new FileOutputStream(filePath));

        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
