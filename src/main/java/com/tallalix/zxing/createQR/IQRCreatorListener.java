/*
 * Callback that receives whether the QR image was generated and written.
 */
package com.tallalix.zxing.createQR;

public interface IQRCreatorListener {
    public void onCreateQRCallBack(boolean status);
}
