// Stand-in for the Paytm payment SDK, which is not served: holds the order's parameters.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    private final Map<String, String> requestParameters;

    public PaytmOrder(Map<String, String> requestParameters) {
        this.requestParameters = new HashMap<>(requestParameters);
    }

    public Map<String, String> getRequestParamMap() {
        return requestParameters;
    }
}
