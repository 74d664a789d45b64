/*
 * Keeps the three values read from the payment result map. toString joins them into one line.
 */
package com.talreren.business.framework.pay.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：PayTask.payV2 返回的键值（resultStatus、result、memo）
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map leaves every field null, and so does any key the map lacks.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
