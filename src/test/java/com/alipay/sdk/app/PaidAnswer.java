package com.alipay.sdk.app;

import java.util.HashMap;
import java.util.Map;

/** Test only: makes the Alipay stand-in answer "paid" (9000) until restored to its unpaid answer. */
public final class PaidAnswer {

    private PaidAnswer() {
    }

    public static void install() {
        PayTask.answer = new PayTask.Answer() {
            @Override
            public Map<String, String> pay(String orderInfo) {
                Map<String, String> result = new HashMap<>();
                result.put("resultStatus", "9000");
                result.put("memo", "");
                result.put("result", "");
                return result;
            }
        };
    }

    public static void restore() {
        PayTask.answer = PayTask.UNPAID;
    }
}
