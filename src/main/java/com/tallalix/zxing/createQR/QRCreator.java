/*
 * Lazily created singleton that writes a square QR image file off the calling thread and reports
 * success through a listener.
 */
package com.tallalix.zxing.createQR;

import android.graphics.Bitmap;

public class QRCreator {
    private static QRCreator instance = null;

    private IQRCreatorListener m_IQRCreatorListener = null;

    private QRCreator() {
    }

    public static QRCreator getInstance() {
        // The unlocked check skips locking once the instance exists; initInstance checks again
        // under the lock, so two racing threads still create only one.
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static synchronized void initInstance() {
        if (instance == null) {
            instance = new QRCreator();
        }
    }

    /**
     * @param content
     *            输入文本
     * @param sideLength
     *            边的边长
     * @param imagePath
     *            生成的图片路径
     * @param logoBmp
     *            生成图片的logo
     * @param listener
     *            回调接口
     */
    public void createQR(final String content, final int sideLength,
            final String imagePath, final Bitmap logoBmp,
            final IQRCreatorListener listener) {

        m_IQRCreatorListener = listener;

        // Each call starts its own thread and invokes the listener from it, so listener code
        // touching views must hop to the main thread; the listener must be non-null.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean createStatus = QRCodeUtil.createQRImage(content,
                        sideLength, sideLength, logoBmp, imagePath);
                listener.onCreateQRCallBack(createStatus);
            }
        });
        thread.start();
    }
}
