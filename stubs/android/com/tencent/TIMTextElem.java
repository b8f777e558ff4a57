// Stand-in for the Tencent IM SDK's TIMTextElem: a text element of a message.
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String mText = "";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
