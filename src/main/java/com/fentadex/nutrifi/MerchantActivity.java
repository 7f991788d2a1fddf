/*
 * Starts a payment through the Paytm payment gateway SDK. onStartTransaction fills the shared
 * paramMap with order fields and a random order id, then POSTs them to the backend to obtain a
 * checksum. When the checksum arrives it is added to the same map, an order is built from it, and
 * the production or staging gateway service is chosen from the env string resource before the
 * payment flow is launched. Transaction outcomes are only logged.
 */
package com.fentadex.nutrifi;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.abhilashmudumala.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.facebook.login.widget.ProfilePictureView;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MerchantActivity extends Activity {

    /**
     * Order parameters shared between onStartTransaction and the checksum response; the response
     * adds CHECKSUMHASH to this map, so onStartTransaction must run first, and each call replaces
     * the field with a fresh map.
     */
    Map<String, String> paramMap;

    /**
     * Keeps the soft keyboard hidden when the window first appears; onStart reapplies the same
     * mode each time the activity becomes visible again.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchantapp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Builds the order fields the gateway needs and queues the checksum request with them; the
     * payment flow starts only once that request returns a body.
     */
    public void onStartTransaction(View view) {
        paramMap = new HashMap<>();
        paramMap.put("MID", "YOUR_MERCHANT_ID");
        Random random = new Random();
        // nextInt(1000000) returns 0 to 999999, so the order id ranges from 1 to 1000000; for
        // example a draw of 41 gives "42". Ids are not checked for reuse across calls.
        int nRandomInt = random.nextInt(1000000) + 1 ;
        paramMap.put("ORDER_ID", "" + nRandomInt);
        //this is the customer id
        paramMap.put("CUST_ID", "CUST1234");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail");
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("TXN_AMOUNT", "1.0");
        paramMap.put("WEBSITE", "APP_STAGING");
        paramMap.put("EMAIL", "customer@mail.example");
        paramMap.put("MOBILE_NO", "5555555555");
        paramMap.put("PAYMENT_TYPE_ID", "PPI");
        paramMap.put("REQUEST_TYPE", "DEFAULT");
        paramMap.put("ORDER_DETAILS", "NONE");
        paramMap.put("IS_USER_VERIFIED", "YES");
        paramMap.put("CALLBACK_URL", "https://qa.app-backend.example/paytmPayment/responseSuccess");

        // The same map object is both sent as the POST body and later extended with the checksum.
        AppVolley.getRequestQueue().add(getCheckSumHash(paramMap));
    }

    // this is to get checksum
    private StringRequest getCheckSumHash(Map<String, String> params) {
        // POSTs the order fields to the backend; the whole response body is treated as the
        // checksum and added to paramMap before the order is built.
        String szServerUrl = "https://www.app-backend.example/paytmPayment/generateMobileRequest";
        StringRequest mRequest = new StringRequest(Request.Method.POST, szServerUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e(ProfilePictureView.TAG, "generateChecksum response : " + response);
                if (response != null) {
                    paramMap.put("CHECKSUMHASH", response);
                    PaytmOrder Order = new PaytmOrder(paramMap);
                    PaytmPGService Service = null;
                    // The env string resource picks the gateway: "PROD" uses the production
                    // service and "QANU" the staging one.
                    if (getResources().getString(R.string.env).equals("PROD")){
                        Service = PaytmPGService.getProductionService();
                    }else if (getResources().getString(R.string.env).equals("QANU")){ // for staging
                        Service = PaytmPGService.getStagingService();
                    }
                    // initialize hands the order to the service before startPaymentTransaction
                    // opens the payment flow over this activity.
                    Service.initialize(Order, null);
                    Log.e(ProfilePictureView.TAG, "initialize-->");
                    // Every callback only logs; no result is shown to the user or sent back to the
                    // backend from here.
                    Service.startPaymentTransaction(MerchantActivity.this, true, true, new PaytmPaymentTransactionCallback() {

                        public void onTransactionResponse(Bundle bundle) {
                            Log.e("111 Success", ""+bundle.toString());
                        }

                        public void networkNotAvailable() {
                            Log.e("111 inErrorMessage2", "inErrorMessage2");
                        }

                        public void clientAuthenticationFailed(String inErrorMessage) {
                            Log.e("111 inErrorMessage3", "" + inErrorMessage);
                        }

                        public void someUIErrorOccurred(String inErrorMessage) {
                            Log.e("111 inErrorMessage1", "" + inErrorMessage);
                        }

                        public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                            Log.e("111 inErrorMessage4", "" + inErrorMessage);
                        }

                        public void onBackPressedCancelTransaction() {
                            Log.e("111 inErrorMessage5", "inErrorMessage5");
                        }
                    });
                } else {
                    AppUtil.showToast(MerchantActivity.this, MerchantActivity.this.getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {

            // A failed checksum request is only logged; unlike a null body, it shows no toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(ProfilePictureView.TAG, "generateChecksum error response : " + error.getMessage());
            }
        }) {

            // Returns the map passed in, which is the paramMap field, as the form-encoded POST
            // body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtil.addHeadersForApp(MerchantActivity.this,super.getHeaders());
            }
        };
        return mRequest;
    }
}
