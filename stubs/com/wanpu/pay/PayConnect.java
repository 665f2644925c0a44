// Stand-in for the Wanpu pay SDK's PayConnect: takes no money and answers, on the main thread,
// that the order is unpaid. Only a test's call to setPaidForTest(true) makes it answer paid.
package com.wanpu.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PayConnect {
    private static PayConnect instance;
    private static boolean paidForTest;

    public static synchronized PayConnect getInstance(Context context) {
        if (instance == null) {
            instance = new PayConnect();
        }
        return instance;
    }

    /** For tests only: whether the next payments answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay(final Context context, final String orderId, String userId, final float price,
                    final String goodsName, String goodsDesc, String notifyUrl,
                    final PayResultListener listener) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayFinish(context, orderId, paid ? 0 : -1, paid ? "支付成功" : "未支付",
                        0, price, goodsName);
            }
        });
    }

    public void closePayView(Context context) {
    }

    public void confirm(String orderId, int payType) {
    }
}
