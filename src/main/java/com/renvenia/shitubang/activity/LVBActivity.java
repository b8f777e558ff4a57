/*
 * Plays one HLS live stream from the intent's "url" above a group text chat that runs on the
 * Tencent IM SDK. onCreate builds the player and chat views in init, then initIM registers a
 * message listener and logs in on a background thread. When login succeeds, the group conversation
 * is stored and MSG_GET is posted to IMHandler, which shows the online count. Typed text is posted
 * as MSG_SEND, checked in sendMsg and sent by sendMsgContent. A sent message then takes the same
 * addChatItems path as incoming ones, appending to the list the adapter shows. onDestroy undoes
 * the IM registration and releases the player.
 */
package com.renvenia.shitubang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.adapter.CustomListAdapter;
import com.renvenia.shitubang.model.BaseListItem;
import com.renvenia.shitubang.model.ChatTextLeftItem;
import com.renvenia.shitubang.utils.STBPreference;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LVBActivity extends Activity{
	
	/**
	 * Both values go into the IM login: as strings on the TIMUser, and SDK_APPID also as the
	 * numeric app id passed to login().
	 */
	private static final int ACCOUNT_TYPE = 0;
	private static final int SDK_APPID = 0;
	
	private static final int MAX_PAGE_NUM = 20;
	/**
	 * Codes for Message.what as read by IMHandler: MSG_SEND carries the text to send in obj, and
	 * MSG_GET is posted after login to show the online count.
	 */
	private static final int MSG_SEND = 1;
	private static final int MSG_GET  = 2;
	private static final int MSG_ONLINE_COUNT = 3;
	/**
	 * Checked against the UTF-8 byte length, not the character count. For example, 400 Chinese
	 * characters at 3 bytes each make 1200 bytes and are rejected.
	 */
	private static final int MAX_TEXT_MSG_LENGTH = 1024;
	/**
	 * Set to the group id when login succeeds. addChatItem drops any message whose conversation
	 * peer differs from it, ignoring case.
	 */
	private static String mPeerName = "";
	
	private ImageView mLvbBack;
	private VideoRootFrame mPlayer = null;
	private int mLoadMsgNum = MAX_PAGE_NUM;
	
	private LinearLayout inputContainer;
	private EditText input;
	private Button sender;
	
	private ListView mChatList;
	private BaseAdapter mAdapter;
	/**
	 * The same list instance is handed to CustomListAdapter. addChatItem appends to it and
	 * addChatItems then notifies the adapter.
	 */
	private List<BaseListItem> mChatEntities = new ArrayList<BaseListItem>();
	private TextView mOnlineCount;
	
	//群聊天
	private TIMConversation mConversation;
	/**
	 * Kept in a field so that onDestroy removes the same instance that initIM registered.
	 */
	private TIMMessageListener mMessageListener;
	
	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity,
	 * and every handleMessage call runs there.
	 */
	private IMHandler mHandler = new IMHandler(this);

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);  
	  setContentView(R.layout.activity_lvb);
	  // init must come first, because incoming messages reach addChatItems, which uses mAdapter
	  // and mChatList created in init.
	  init();
	  initIM();
     }
	 
	 @Override 
	 public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig); 
	    // Landscape lets the player frame wrap its content and hides the chat input. Portrait
	    // restores the height of 3/4 of the screen width and shows the input again.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
	         // 横屏 
	    	setPlayerMatrixDefault();
	    	if (inputContainer != null) {
	    		inputContainer.setVisibility(View.INVISIBLE);
	    	}
	     
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { 
	         // 竖屏 
	    	 
	    	 setPlayerHeight(); //控制播放器比例
	    	 if (inputContainer != null) {
		    	inputContainer.setVisibility(View.VISIBLE);
		     }
	    } 
	 } 
	 
	@Override
	protected void onDestroy() {
		// Teardown runs in this order: stop receiving messages and connection events, then log out
		// of IM, then free the player, all before the superclass call.
		TIMManager.getInstance().removeMessageListener(mMessageListener);
		TIMManager.getInstance().setConnectionListener(null);
		TIMManager.getInstance().logout();
		// Released after the IM teardown and before super.onDestroy().
		mPlayer.release();
		super.onDestroy();
	}
     
	 private void init()
	 {
		 mLvbBack = (ImageView) findViewById(R.id.lvb_back);
		 mLvbBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LVBActivity.this.finish();
					LVBActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			});
		 TextView title = (TextView) findViewById(R.id.title);
		 title.setText(getIntent().getStringExtra("title"));
		 
		 /**
		  * step1: 初始化播放器相关配置
		  */
		 setPlayerHeight(); //控制播放器比例
		 // setPlayerHeight above resizes the fl_player container by id, so it does not need
		 // mPlayer yet.
		 mPlayer = (VideoRootFrame) findViewById(R.id.player);
	     mPlayer.setListener(new PlayerListener() {  
			@Override 
			public void onError(Exception e) { 
				e.printStackTrace(); 
			} 	 		
			@Override  
			public void onStateChanged(int state) {  
				Log.v("LVBActivity", String.format("%d", state));
			}  
	     });
	     
	     /**
	      * step2: 设置全屏切换监听, 切换横竖屏
	      */
	     mPlayer.setToggleFullScreenHandler(new UiChangeInterface(){
			@Override
			public void OnChange() {
				// When the player is full screen, the toggle returns to portrait; otherwise it
				// forces landscape.
				if (mPlayer.isFullScreen()) {  
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {  
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
	     });
	     
	     /**
	      * step3: 开始播放, 只播放一种清晰度
	      */
	     List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
	     VideoInfo video = new VideoInfo();
	     // HLS is used, and a single entry means only one definition is
	     // offered.
	     video.type = VideoInfo.VideoType.HLS; 
	     video.description = "";
	     video.url = getIntent().getStringExtra("url");
	     videoInfos.add(video);
	     mPlayer.play(videoInfos);
	     
	     inputContainer = (LinearLayout) findViewById(R.id.input_container);
	     input = (EditText) findViewById(R.id.input);
	     input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An IME send action or the Enter key posts the text as MSG_SEND instead of
                // sending it here. Empty text is posted as well and is dropped in sendMsg.
                // Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND  ||              
                		                                       (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Message msg = new Message();
                    msg.what = MSG_SEND;
                    msg.obj = v.getText().toString(); 			// 构造要发送的消息
                    mHandler.sendMessage(msg);
                    v.setText("");									// 清空编辑框
                    input.setCursorVisible(false);
                    return true;
                }
                // A done action or the D key only makes the field unfocusable. Returning false
                // leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_D)) {
                    input.setFocusable(false);
                }
                return false;
            }
	     });    
	     
	     /**
	      * 发言
	      */ 
	     sender = (Button) findViewById(R.id.send_msg);
	     sender.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String message = input.getText().toString();
					// This check catches only empty text; text that is nothing but whitespace is
					// dropped later in sendMsg.
					if (message.length() > 0) {
						Message msg = new Message();
						msg.what = MSG_SEND;
						msg.obj = message; 
						mHandler.sendMessage(msg);
						input.setText("");
						input.setCursorVisible(false);
					}
				}
		});
	     
	     mAdapter = new CustomListAdapter(this, mChatEntities);
	     mChatList = (ListView) findViewById(R.id.chat_list);
	     mChatList.setAdapter(mAdapter);
	     // With TRANSCRIPT_MODE_NORMAL the list follows new rows only while its last row is
	     // visible; addChatItems also scrolls explicitly.
	     mChatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
	 }
	 
	 
	 private void initIM()
	 {
		 mOnlineCount = (TextView)findViewById(R.id.online);
		 // The manager is initialised before the listener is added and before login is started.
		 TIMManager.getInstance().init(getApplicationContext());
		 mMessageListener = new TIMMessageListener() {
			@Override
		    public boolean onNewMessages(List<TIMMessage> msgs) {
				// Incoming batches go through the same addChatItems path as the user's own sent
				// messages.
				addChatItems(msgs);
				return false;
			}
		 };
		 TIMManager.getInstance().addMessageListener(mMessageListener);
		 // The callbacks do nothing; onDestroy clears this listener by setting null.
		 TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
				@Override
				public void onDisconnected(int arg0, String arg1) {
					
				}
				@Override
				public void onConnected() {
					
				}
				@Override
				public void onWifiNeedAuth(String arg0) {
					
				}
			});
		 
		 loginToIMServer();
	 }
	 
	 private void setPlayerHeight()
	 {
		((EditText) findViewById(R.id.input)).setVisibility(View.VISIBLE);
		
		// 根据实际比例设置播放高度（宽度默认为屏幕宽度）
	 	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	 	// For example, a width of 1080 gives a height of 810.
	 	int width = wm.getDefaultDisplay().getWidth();
	 	int height = (int) (width * 3.0/4.0);           //播放器高度为屏幕宽度的3/4
	 	FrameLayout player = ((FrameLayout)findViewById(R.id.fl_player));
	 	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		player.setLayoutParams(lp);
	 }
	 
	 private void setPlayerMatrixDefault()
	 {
		 try{
			((EditText) findViewById(R.id.input)).setVisibility(View.INVISIBLE);
			
		 	FrameLayout player = ((FrameLayout)findViewById(R.id.fl_player));
		 	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			player.setLayoutParams(lp);
		 }
		 catch(Exception e)
		 {
			e.printStackTrace();
		 }
		 
	 }
	 
	 /**
	  * Being static, the handler holds no implicit reference to the activity. The weak reference
	  * lets a queued message outlive the activity without keeping it alive.
	  */
	 public static class IMHandler extends Handler{
			
			WeakReference<LVBActivity> mActivity;
			
			public IMHandler(LVBActivity activity) {
				mActivity = new WeakReference<LVBActivity>(activity);
			}
		
			@Override
			public void handleMessage(Message msg){
				// get() returns null once the activity is collected; such a message is dropped.
				LVBActivity activity = mActivity.get();
				if (activity == null) {
					return;
				}
				if (MSG_SEND == msg.what) {
					activity.sendMsg((String)msg.obj);
				} else if (MSG_GET == msg.what) {
					activity.setOnlineCount(true);
				}
	        }
		};
		 
		private void setOnlineCount(boolean bFirst)
		{
			// The intent's "online_count" string is a base number that is added to the group
			// member count. For example, "120" plus 30 members shows 150. With bFirst true, the
			// base number is shown at once, before the member query returns.
			final long count = Integer.valueOf(getIntent().getStringExtra("online_count"));
			if (bFirst) {
				mOnlineCount.setText(String.format("在线%s人", String.valueOf(count)));
			}
			// The member query is asynchronous. On error the text keeps its last value.
			TIMGroupManager.getInstance().getGroupMembers(getIntent().getStringExtra("groupId"), new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
				@Override
				public void onError(int code, String desc) {
					
				}
		
				@Override
				public void onSuccess(List<TIMGroupMemberInfo> members) {
					mOnlineCount.setText(String.format("在线%s人", String.valueOf(members.size() + count)));
				}
				
			});
		}
		
		private void loginToIMServer() {
			// Login starts on a new thread. Success hands off through mHandler, so the count
			// update runs on the handler's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final TIMUser user = new TIMUser();
					user.setAccountType(String.valueOf(ACCOUNT_TYPE));
					user.setAppIdAt3rd(String.valueOf(SDK_APPID));
					// The identifier comes from the "user" preference and the signature from the
					// "sig" intent extra.
					user.setIdentifier(STBPreference.getInstance().getString("user", ""));
					String sig = getIntent().getStringExtra("sig");
					TIMManager.getInstance().login(
							SDK_APPID,
							user,
							sig,	
							new TIMCallBack() {
								@Override
								public void onError(int code, String desc) {
									Log.v("imlogin", "+++"+code+"+++");
									Log.v("imlogin", TIMManager.getInstance().getLoginUser());
								}
					
								@Override
								public void onSuccess() {
									// mPeerName and mConversation are assigned only here. Until
									// then sendMsgContent sends nothing.
									mPeerName = getIntent().getStringExtra("groupId");
									mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, mPeerName);
									Message msg = new Message();
									msg.what = MSG_GET;
									mHandler.sendMessage(msg);
									Log.v("imlogin", "success");
								}                  
							});  
				}  
			}).start();  
		}
		
		private void sendMsg(String msg)
		{
			// Empty text and text that is only whitespace are dropped without any feedback.
			if (msg.isEmpty() || msg.trim().isEmpty()) {
				return;
			}
			try {
				// If encoding fails, the exception is printed and nothing is sent.
				byte[] byte_num = msg.getBytes("utf8");
				if (byte_num.length > MAX_TEXT_MSG_LENGTH) {
					Toast.makeText(getBaseContext(), "消息太长，最多" + String.valueOf(MAX_TEXT_MSG_LENGTH) + "个字符",
							Toast.LENGTH_SHORT).show();
					return;
				} 
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			// 构造一条消息
			TIMMessage tiMsg = new TIMMessage();
			
			// 添加文本内容
			TIMTextElem elem = new TIMTextElem();
			elem.setText(msg);
			
			// 将elem添加到消息
			int iRet = tiMsg.addElement(elem);
			// The message is sent only when addElement returns 0.
			if (0 == iRet) {
				sendMsgContent(tiMsg);
			}
		}
		
		private void sendMsgContent(TIMMessage msg)
		{
			if (null != mConversation) {
				mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
					@Override
					public void onError(int code, String desc) {
						Toast.makeText(getBaseContext(), "发送消息失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(TIMMessage msg) {
						// The confirmed message is wrapped in a one-item list so that it reuses
						// the display path used for incoming batches.
						List<TIMMessage> msgs = new ArrayList<TIMMessage>();
						msgs.add(msg);
						addChatItems(msgs);
					}
				});
			}
		}
		
		private void addChatItems(List<TIMMessage> msgs)
		{
			// Each batch triggers a new member query. The false flag keeps the current text until
			// that query returns.
			setOnlineCount(false);
			
			if (msgs.size() > 0) {
				// Only the first message of the batch is passed to setReadMessage.
				mConversation.setReadMessage(msgs.get(0)); //标记已读
			}
			
			for (int i = 0; i < msgs.size(); i++) {
				TIMMessage msg = msgs.get(i);
				addChatItem(msg);
			}

			mAdapter.notifyDataSetChanged();
			// getCount() - 1 is the index of the last row; for 5 rows it scrolls to index 4.
			mChatList.smoothScrollToPosition(mChatList.getCount() - 1);
		}
		
		private void addChatItem(TIMMessage msg)
		{
			if (!mPeerName.equalsIgnoreCase(msg.getConversation().getPeer())) {
				return;
			}
			
			for (int i = 0; i < msg.getElementCount(); i++) {
				// Null elements, and every element of a message marked HasDeleted, are skipped.
				if (null == msg.getElement(i) || TIMMessageStatus.HasDeleted == msg.status()) {
					continue;
				}
				// Each element is cast to TIMTextElem. Elements of any other type throw, and so
				// does a failed sender profile lookup; the catch skips that element. Each kept
				// element becomes one ChatTextLeftItem, and the isSelf flag separates the user's
				// own messages.
				try {
					String nickname = "我";
					if (!msg.isSelf()) {
						nickname = msg.getSenderProfile().getNickName();
					}
					
					String msgtext = ((TIMTextElem) msg.getElement(i)).getText();
					ChatTextLeftItem item = new ChatTextLeftItem(nickname, msg.isSelf(), msg.timestamp(), msgtext);
					mChatEntities.add(item);
				} catch (Exception e) {
					continue;
				} 
			}
		}

}
