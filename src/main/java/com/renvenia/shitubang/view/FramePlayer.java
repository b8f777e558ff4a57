/*
 * A FrameLayout video player around Tencent's TXLivePlayer that inflates its own control bar,
 * plays one URL and remembers where each video was left off. The constructor reads the styled
 * attributes, inflates and wires the controls, and registers a connectivity receiver; startPlay
 * must come after construction, and setDestroy stops playback and unregisters that receiver.
 * Player callbacks arrive in onPlayEvent, which moves the seek bar and time labels, saves the
 * position under uniqueId in VodPreference, and seeks back to the saved position on the first
 * frame. Touches go through a GestureDetector: a single tap toggles the control bar, a double tap
 * toggles full screen, and a Handler message hides the bar 5 seconds after the finger lifts.
 */
package com.renvenia.shitubang.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.utils.StbUtils;
import com.renvenia.shitubang.utils.VodPreference;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class FramePlayer extends FrameLayout implements ITXLivePlayListener{

    /**
     * The two values setVideoType acts on; any other int changes neither the window nor the
     * layout.
     */
    public static final int FULL_SCREEN = 1;
    public static final int DEFUALT_SCREEN = 2;
    private TXCloudVideoView mPlayerView;//腾讯视频播放view
    private FrameLayout view_control;//控制栏布局
    private TXLivePlayer mLivePlayer = null;//播放器
    private TXLivePlayConfig mPlayConfig;//设置播放参数
    /**
     * Assigned only when isLVB is false, so a live (isLVB) player passes 0 to startPlay.
     */
    private int mPlayType;//播放类型
    private TextView time_current,time_drration;//设置时间
    /**
     * Render mode and rotation are fixed in initView and applied to the player in startPlay.
     */
    private int mCurrentRenderMode;
    private int mCurrentRenderRotation;
    private SeekBar mediacontroller_progress;
    private ImageButton pause, fullscreen;
    private boolean mVideoPaused;
    /**
     * Used as both the minimum and the maximum auto-adjust cache time, so the adjustable range
     * holds a single value.
     */
    private static final int CACHE_TIME_FAST = 1;  // 极速模式
    /**
     * Message code for the Handler; its delivery hides the control bar.
     */
    private static final int MESSAGEDELAYED = 2;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; progress events are ignored
     * while it is set, so they cannot fight the user's drag.
     */
    private boolean mStartSeek = false;
    /**
     * Time of the last seek release or the last accepted progress event; progress events less than
     * 500 ms after it are dropped.
     */
    private long mTrackingTouchTS = 0;
    private BroadcastReceiver mReceiver = null;
    /**
     * Written only by setVideoType, so it tracks the last layout applied.
     */
    public boolean isFullScreen = false;
    private int duration;
    private int progress;

    /**
     * Screen size is read once in initView; playerHeight is 3/4 of the screen width, e.g. 1080
     * wide gives 810.
     */
    private int screenWidth;
    private int playerWidth;
    private int screenHeight;
    private int playerHeight;

    private GestureDetector detector;
    /**
     * Key for the saved play position in VodPreference, set by startPlay.
     */
    private String uniqueId;
    /**
     * Receives the duration on each accepted progress event; startPlay sets it together with the
     * play listener.
     */
    private doVodSth VodSth;
    private Handler handler;
    private ImageView mVodBack;
    private Activity mActivity;
    /**
     * Only assigned in showDialog and never cleared here, so the Wi-Fi prompt is built and shown
     * at most once per player.
     */
    private CustomDialog dialog;
    private Context context;
    /**
     * Read from the isLVB attribute, default false; false selects MP4 on-demand playback.
     */
    private Boolean isLVB;

    private int fullscreenSrc;
    private int backSrc;
    private int controlSrc;
    private String startText;
    private String durationText;

    public FramePlayer(Context context){
        this(context,null);
    }

    public FramePlayer(Context context, AttributeSet attributeSet){
        this(context,attributeSet,0);
    }

    public FramePlayer(Context context, AttributeSet attributeSet, int defStyleAttr){
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        // The view needs an Activity context: the cast fails for any other Context, and initView
        // uses the Activity for window flags, orientation and display size.
        mActivity = (Activity) context;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.FramePlayer, 0, 0);
        try {
            isLVB = typedArray.getBoolean(R.styleable.FramePlayer_isLVB, false);

            backSrc = typedArray.getResourceId(R.styleable.FramePlayer_playBackSrc, R.drawable.video_back);
            controlSrc = typedArray.getResourceId(R.styleable.FramePlayer_playControlSrc, R.drawable.ic_media_pause);
            fullscreenSrc = typedArray.getResourceId(R.styleable.FramePlayer_playZoomSrc, R.drawable.fullscreen);
            startText = typedArray.getString(R.styleable.FramePlayer_playStartText);
            durationText = typedArray.getString(R.styleable.FramePlayer_playTotalText);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            typedArray.recycle();
        }

        // initView must run before registerRecv, because the receiver uses mLivePlayer and the
        // pause button that initView creates.
        initView();
        registerRecv();
    }

    //初始化函数
    private void initView(){
        //设置屏幕常亮
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // attachToRoot is true, so the layout becomes this view's children and the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.player_common_view,this,true);

        //初始化视频大小
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        playerWidth = screenWidth;
        screenHeight = wm.getDefaultDisplay().getHeight();
        // 4:3 default height; e.g. screenWidth 720 gives playerHeight 540.
        playerHeight = (int) (playerWidth * 3.0 / 4);

        //初始化变量
        mPlayerView = (TXCloudVideoView) findViewById(R.id.player);
        mVodBack = (ImageView) findViewById(R.id.vod_back);
        time_drration = (TextView) findViewById(R.id.time_drration);
        time_current = (TextView) findViewById(R.id.time_current);
        mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        pause = (ImageButton) findViewById(R.id.pause);
        fullscreen = (ImageButton) findViewById(R.id.fullscreen);
        view_control = (FrameLayout) findViewById(R.id.view_control);
        mVodBack.setBackgroundResource(backSrc);
        pause.setBackgroundResource(controlSrc);
        time_current.setText(startText);
        time_drration.setText(durationText);
        fullscreen.setBackgroundResource(fullscreenSrc);
        // Starts with the control bar hidden and in the default layout, which also clears the
        // full-screen flag and locks portrait.
        setPlayerControl(false);
        setVideoType(DEFUALT_SCREEN);
        mVideoPaused = false;

        //初始化播放配置
        mPlayConfig = new TXLivePlayConfig();
        mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;//设定自适应模式
        mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;//设定竖直模式

        if(mLivePlayer == null){
            mLivePlayer = new TXLivePlayer(context);
        }

        if(!isLVB){
            mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;//设置点播模式
        }

        mediacontroller_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both for user drags and for setProgress calls from onPlayEvent, so the
                // label follows either source.
                time_current.setText(StbUtils.secToTime(progress));
            }//拖动过程中回调

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels any pending hide so the bar stays visible while dragging.
                removeMessageHidePlayerControl();
                mStartSeek = true;
            }//开始拖动时回调

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendMessageHidePlayerControl();
                if (mLivePlayer != null) {
                    // Seeks to the bar position, which uses the same scale as the player's
                    // progress values because the bar max is set from the reported duration.
                    mLivePlayer.seek(seekBar.getProgress());
                }
                // Recording the release time makes onPlayEvent skip progress events for 500 ms, so
                // the bar does not jump back to the old position before the seek lands.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }//拖动结束回调
        });

        pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mVideoPaused is true while playback is paused, by the user or on leaving Wi-Fi, so
                // this branch resumes playback. It starts false, and stopPlay does not reset it.
                if (mVideoPaused) {
                    mLivePlayer.resume();
                    pause.setBackgroundResource(R.drawable.ic_media_pause);
                }
                else {
                    mLivePlayer.pause();
                    pause.setBackgroundResource(R.drawable.ic_media_play);
                }
                mVideoPaused = !mVideoPaused;
            }
        });

        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is created in initView, so in practice this toggles between the two
                // layouts on every click.
                if (mLivePlayer != null) {
                    if (isFullScreen)
                        setVideoType(DEFUALT_SCREEN);
                    else
                        setVideoType(FULL_SCREEN);
                }
            }
        });//小屏、全屏切换播放

        detector  = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                super.onLongPress(event);
            }//长按事件

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(isFullScreen){
                    setVideoType(DEFUALT_SCREEN);
                }else{
                    setVideoType(FULL_SCREEN);
                }
                // Also toggles full screen, the same as the fullscreen button.
                return super.onDoubleTap(e);
            }//双击事件

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Showing the bar schedules its 5-second hide; hiding it cancels any pending hide.
                if (view_control.isShown()) {
                    setPlayerControl(false);
                    removeMessageHidePlayerControl();
                }
                else {
                    setPlayerControl(true);
                    sendMessageHidePlayerControl();
                }
                return super.onSingleTapConfirmed(e);
            }//单击事件，只有在没有双击事件发生时，才会被执行
        });

        // Created without a Looper argument, so it is bound to the looper of the thread running
        // the constructor, normally the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MESSAGEDELAYED:
                        setPlayerControl(false);
                        break;
                }
            }
        };
    }

    public void setOnBackListener(OnClickListener listener){
        mVodBack.setOnClickListener(listener);
    }

    //开始播放
    public void startPlay(String playUrl, String uniqueId, doVodSth vodSth) {
        this.uniqueId = uniqueId;
        this.VodSth = vodSth;
        // The view, listener, render settings and config are all applied before startPlay so the
        // first frame already uses them.
        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.setRenderRotation(mCurrentRenderRotation);
        mLivePlayer.setRenderMode(mCurrentRenderMode);
        // With minimum and maximum both set to CACHE_TIME_FAST, automatic adjustment has only one
        // value to choose.
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_FAST);
        mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
        mLivePlayer.setConfig(mPlayConfig);
        int rtn = mLivePlayer.startPlay(playUrl, mPlayType);
        // A non-zero return only shows a toast; nothing is retried and no state is reset.
        if (rtn != 0) {
            Toast.makeText(context, "视频播放地址错误!", Toast.LENGTH_SHORT).show();
        }
    }

    //停止播放
    public void stopPlay(){
        pause.setBackgroundResource(R.drawable.ic_media_play);
        if (mLivePlayer != null) {
            // The listener is removed before stopping, so no further onPlayEvent calls arrive
            // after stopPlay.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
    }

    //销毁
    public void setDestroy(){
        // mReceiver is not set to null afterwards, so setDestroy is meant to be called once per
        // player.
        stopPlay();
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
    }

    private void registerRecv(){
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    boolean isWifi = false;
                    boolean isAvailable = false;
                    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                    // With no connection getActiveNetworkInfo returns null, leaving both flags
                    // false.
                    if (networkInfo != null && networkInfo.isAvailable()) {
                        isAvailable = true;
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            isWifi = true;
                        }
                    }

                    //有网络但不是Wifi时提示
                    if (isAvailable && !isWifi) {
                        mLivePlayer.pause();
                        pause.setBackgroundResource(R.drawable.ic_media_play);
                        // Setting the flag keeps the pause button in step, so its next click
                        // resumes.
                        mVideoPaused = true;
                        showDialog("Wifi不可用，是否要继续观看？");
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mReceiver, filter);
    }

    public void setPlayerControl(Boolean flag){
        // GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
        view_control.setVisibility(flag ? VISIBLE : GONE);
    }

    public void setVideoType(int type){
        switch (type) {
            case FULL_SCREEN:
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //设置强制横屏
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Width and height are swapped because the sizes were read in portrait while the
                // activity is now forced to landscape; a 1080x1920 screen gives a 1920x1080
                // player.
                this.setLayoutParams(new RelativeLayout.LayoutParams(screenHeight, screenWidth));
                isFullScreen = true;
                break;
            case DEFUALT_SCREEN:
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                //去除强制横屏，但是不允许自动识别横竖屏
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Back to full parent width and the 4:3 playerHeight.
                this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,playerHeight));
                isFullScreen = false;
                break;
        }
    }

    private void removeMessageHidePlayerControl() {
        handler.removeMessages(MESSAGEDELAYED);
    }

    private void sendMessageHidePlayerControl() {
        // Hides the bar after 5000 ms; sending again without removing can queue several messages,
        // each of which only hides the bar.
        handler.sendEmptyMessageDelayed(MESSAGEDELAYED, 5000);
    }

    private void showDialog(String msg) {
        // Built and shown only on the first call; later calls do nothing because dialog stays set.
        if (dialog == null) {
            dialog = new CustomDialog(context, true);
            dialog.setMessage(msg);

            dialog.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    mLivePlayer.resume();
                    pause.setBackgroundResource(R.drawable.ic_media_pause);
                    // Resets the flag so the pause button's next click pauses again.
                    mVideoPaused = false;
                }
            });
            dialog.setNegativeButton("停止", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // stopPlay leaves mVideoPaused true, so the pause button's next click calls
                    // resume.
                    stopPlay();
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Every event is fed to the detector, so taps and double taps are recognised here.
        detector.onTouchEvent(event);
        switch (event.getAction()) {
            // A finger down cancels the pending hide, and lifting it schedules a new one.
            case MotionEvent.ACTION_DOWN:
                removeMessageHidePlayerControl();
                break;
            case MotionEvent.ACTION_UP:
                sendMessageHidePlayerControl();
                break;
        }
        // Returning true claims the whole gesture, so ACTION_UP and the second tap of a double tap
        // also arrive here.
        return true;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            //视频连接成功
            int lasttime = VodPreference.getInstance().getPlayTime(uniqueId, 0);
            if (lasttime != 0) {
                mLivePlayer.seek(lasttime);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            //视频播放进度
            //如果是正在拖动进度条，就不刷新了
            if (mStartSeek) return;
            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            mTrackingTouchTS = curTS;
            progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            // A zero report never overwrites a saved position, for instance before the first-frame
            // seek has taken effect.
            if(progress != 0) {
                VodPreference.getInstance().putPlayTime(uniqueId, progress);
            }
            time_current.setText(StbUtils.secToTime(progress));
            mediacontroller_progress.setProgress(progress);

            duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            VodSth.setVodLength(duration);
            time_drration.setText(StbUtils.secToTime(duration));
            // The bar max follows the duration so seek positions and progress values share one
            // scale.
            mediacontroller_progress.setMax(duration);
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            //视频播放结束
            // A video watched to its end starts from the beginning the next time.
            if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                VodPreference.getInstance().putPlayTime(uniqueId, 0);
            }
            stopPlay();
            setVideoType(DEFUALT_SCREEN);
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    //固定视频宽度与高度的比例
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // An EXACTLY size from the parent is kept; for any other mode the limit is ignored and
        // playerWidth or playerHeight is used, e.g. wrap_content on a 1080-wide screen measures
        // 1080x810.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec) ;
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize;
        int heightSize;
        if (widthMode == MeasureSpec.EXACTLY) {
            widthSize = widthSpecSize;
        } else {
            widthSize = playerWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = heightSpecSize;
        } else {
            heightSize = playerHeight;
        }
        // Both specs are passed on as EXACTLY, so the children are measured at the chosen size.
        int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec2, heightMeasureSpec2);
    }

    //设置从中Acticity传递的接口对象
    public interface doVodSth{
        void setVodLength(int duration);
    }
}
