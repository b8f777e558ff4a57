/*
 * Entry point a payment method exposes: start paying for an id, or cancel.
 */
package com.renvenia.shitubang.pay;

public interface IPay {

    void startPay(String id);
    void cancle();

}
