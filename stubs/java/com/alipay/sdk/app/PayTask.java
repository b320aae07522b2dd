// Stand-in for the Alipay SDK's PayTask (no registry serves the SDK; the real one pays through the
// Alipay app or its web cashier). The billing stand-in never takes money: payV2 answers as when the
// user leaves the cashier without paying. The answer comes from the package-visible hook below,
// whose default gives that unpaid answer; only test code placed in this package can install another.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Gives the result map of one payV2 call. */
    interface Answer {
        Map<String, String> pay(String orderInfo);
    }

    static final Answer UNPAID = new Answer() {
        @Override
        public Map<String, String> pay(String orderInfo) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
            return result;
        }
    };

    static Answer answer = UNPAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        return answer.pay(orderInfo);
    }
}
