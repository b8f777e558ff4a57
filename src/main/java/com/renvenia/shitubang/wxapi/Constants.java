/*
 * Holds the app id that the payment callback activity passes to WXAPIFactory.
 */
package com.renvenia.shitubang.wxapi;

public class Constants
{
    public static final String APP_ID = "YOUR_WX_APP_ID";

}
