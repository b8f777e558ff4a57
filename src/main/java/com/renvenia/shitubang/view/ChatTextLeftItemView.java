package com.renvenia.shitubang.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.BaseListItem;
import com.renvenia.shitubang.model.BaseListItemView;
import com.renvenia.shitubang.model.ChatTextLeftItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Root of chat_item_text_left: one chat message with its sender and time. Own messages use the
 * same layout; only the sender's colour tells them apart.
 */
public class ChatTextLeftItemView extends LinearLayout implements BaseListItemView {
	public TextView mNickname; //发送者
	public TextView mTime; //时间
	public TextView mMsg; //消息

	private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");

	public ChatTextLeftItemView(Context context) {
		this(context, null);
	}

	public ChatTextLeftItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatTextLeftItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		mNickname = (TextView) findViewById(R.id.nickname);
		mTime = (TextView) findViewById(R.id.time);
		mMsg = (TextView) findViewById(R.id.msg);
	}

	@Override
	public void setObject(BaseListItem listItem) {
		ChatTextLeftItem item = (ChatTextLeftItem) listItem;
		mNickname.setText(item.mNickname);
		mNickname.setTextColor(item.mIsSelf ? Color.rgb(0x4a, 0x90, 0xe2) : Color.rgb(0x75, 0x75, 0x75));
		// The message timestamp is in seconds; Date takes milliseconds.
		mTime.setText(mFormat.format(new Date(item.mTime * 1000L)));
		mMsg.setText(item.mMsg);
	}
}
