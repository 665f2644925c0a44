// Stand-in for the Wanpu pay SDK's PayResultListener: the end of a payment (resultCode 0: paid).
package com.wanpu.pay;

import android.content.Context;

public interface PayResultListener {
    void onPayFinish(Context payViewContext, String orderId, int resultCode, String resultString,
                     int payType, float amount, String goodsName);
}
