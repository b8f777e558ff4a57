// Stand-in for the Tencent IM SDK's TIMMessage: a list of elements; the conversation, sender, time and
// status are set when it is sent.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private List<TIMElem> mElements = new ArrayList<TIMElem>();
    private TIMConversation mConversation;
    private String mSender = "";
    private boolean mSelf;
    private long mTimestamp;
    private TIMMessageStatus mStatus = TIMMessageStatus.Sending;

    /** 0 when the element was added. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        mElements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return mElements.size();
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < mElements.size() ? mElements.get(i) : null;
    }

    public TIMConversation getConversation() {
        return mConversation;
    }

    public String getSender() {
        return mSender;
    }

    public TIMUserProfile getSenderProfile() {
        return new TIMUserProfile(mSender);
    }

    public boolean isSelf() {
        return mSelf;
    }

    /** Seconds since the epoch at sending. */
    public long timestamp() {
        return mTimestamp;
    }

    public TIMMessageStatus status() {
        return mStatus;
    }

    void sent(TIMConversation conversation, String sender, boolean self) {
        mConversation = conversation;
        mSender = sender;
        mSelf = self;
        mTimestamp = System.currentTimeMillis() / 1000;
        mStatus = TIMMessageStatus.SendSucc;
    }
}
