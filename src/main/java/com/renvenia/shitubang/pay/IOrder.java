/*
 * Order steps of a payment: the request body, the target URL and handling of the reply, plus
 * numeric platform and source codes.
 */
package com.renvenia.shitubang.pay;

interface IOrder {

    class PayPlatform {
        public static final int WX = 1;
        public static final int ALI= 2;
    }
    class Source {
        public static final int ANDROID = 1;
        public static final int IOS     = 2;
    }

    String getClientOrder();
    String getOrderUrl();
    void parseServerOrder(String order);

}
