/*
 * Chat message item holding sender nickname, timestamp, text and a self flag, whose row view comes
 * from the left-aligned text layout.
 */
package com.renvenia.shitubang.model;

import android.content.Context;
import android.view.ViewGroup;

import com.renvenia.shitubang.R;

public class ChatTextLeftItem extends BaseListItem {
	public String mNickname = null;
	public long mTime;
	public String mMsg = null;
	public boolean mIsSelf;

    public ChatTextLeftItem(String nickname, boolean isSelf, long time, String message) {
        this.mNickname = nickname;
        this.mTime = time;
        this.mMsg = message;
        this.mIsSelf = isSelf;
    }

	@Override
	public BaseListItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context,
				R.layout.chat_item_text_left, parent);
	}

}
