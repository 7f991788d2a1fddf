// Stand-in for the Paytm payment SDK, which is not served. No payment can be made here: every transaction ends
// unpaid, answered with STATUS TXN_FAILURE.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Makes no payment, unlike the Paytm SDK, which opens its payment screen: startPaymentTransaction
 * ignores context, flags and certificate and posts a TXN_FAILURE response to the callback on the
 * main thread.
 */
public class PaytmPGService {
    private final String environment;
    private PaytmOrder order;

    private PaytmPGService(String environment) {
        this.environment = environment;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService("PROD");
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService("STAGING");
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        if (order != null) {
            response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
            response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
        }
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "Payments are not available in this build (" + environment + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
