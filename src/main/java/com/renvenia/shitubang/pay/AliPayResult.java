package com.renvenia.shitubang.pay;

/**
 * The text PayTask.pay returns, resultStatus={...};memo={...};result={...}; only the status is
 * read ("9000" paid, "6001" cancelled by the user).
 */
public class AliPayResult {

    private static final String STATUS = "resultStatus={";

    private String resultStatus;

    public AliPayResult(String rawResult) {
        int start = rawResult.indexOf(STATUS);
        if (start >= 0) {
            start += STATUS.length();
            int end = rawResult.indexOf('}', start);
            if (end >= 0) {
                resultStatus = rawResult.substring(start, end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
