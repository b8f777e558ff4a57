/*
 * Plays one video in landscape full screen from a URI given in the launching intent, resuming at
 * the position last saved for the course named in the intent. A handler loop of PROGRESS messages
 * runs every 500 ms while m_video_play is false. Each tick saves the position in seconds to
 * VodPreference and refreshes the seek bar and time labels, and m_canDo gates that work during
 * drags and after pause or the end. Touches and single taps show the control panel and schedule a
 * MESSAGEDELAYED hide on the same handler. On leaving, the duration in seconds goes back to the
 * caller as a result, and onDestroy also passes it to DataSource.
 */
package com.renvenia.shitubang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.DataSource;
import com.renvenia.shitubang.model.VideoDownInfo;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbUtils;
import com.renvenia.shitubang.utils.VodPreference;

public class DownloadVodActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
    private ImageView m_vod_back;

    private VideoView m_player_view;

    private WindowManager m_wm;
    private int m_screen_height;
    private int m_screen_width;
    private FrameLayout m_player;
    private String m_vod_current_class;//当前课程
    /**
     * In seconds. It stays 0 until the first PROGRESS tick reads it from the player, so a result
     * or DataSource write before then carries 0.
     */
    private int duration;//视频时长
    private int progress;//视频进行的位置
    /**
     * Also ends the progress loop: each PROGRESS tick reschedules itself only while this is false,
     * so setting it true stops the loop at its next tick.
     */
    private boolean m_video_play;//标识视频是否播放  true表示视频停止
    private boolean mIsShowPlayerControl=false;//是否显示控制面板

    private FrameLayout m_view_control;
    private GestureDetector m_detector;
    private TextView m_time_drration,m_time_current;
    private SeekBar m_mediacontroller_progress;
    private ImageButton m_pause;
    private ImageButton m_fullscreen;

    private Handler m_handler;
    /**
     * Message codes on m_handler: PROGRESS drives the refresh loop, and MESSAGEDELAYED hides the
     * control panel.
     */
    private static final int PROGRESS=1;
    private static final int MESSAGEDELAYED=2;
    /**
     * False while the user drags the seek bar, from onPause to onResume and after the end, so the
     * progress loop neither moves the thumb nor saves a position.
     */
    private Boolean m_canDo =true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_vod);
        // initview must run first, because it finds the views that init attaches listeners to and
        // hides the panel before any tap.
        initview();
        init();

    }


    private void initview()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        m_wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // Read before setVideoType requests landscape; setVideoType passes them swapped.
        m_screen_width = m_wm.getDefaultDisplay().getWidth();
        m_screen_height = m_wm.getDefaultDisplay().getHeight();//获取屏幕的宽高
        m_player_view = (VideoView) findViewById(R.id.player);
        m_player_view.setOnCompletionListener(this);
        m_player_view.setOnPreparedListener(this);

        m_vod_back = (ImageView) findViewById(R.id.vod_back);

        m_time_drration = (TextView) findViewById(R.id.time_drration);
        m_time_current = (TextView) findViewById(R.id.time_current);
        m_mediacontroller_progress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        m_pause = (ImageButton) findViewById(R.id.pause);
        m_fullscreen = (ImageButton) findViewById(R.id.fullscreen);
        m_player = (FrameLayout) findViewById(R.id.fl_player);
        m_view_control = (FrameLayout)findViewById(R.id.view_control);

        hidePlayerControl();

        setVideoType();
    }

    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The detector reports the single taps that toggle the panel. The switch below only moves
        // the hide timer, cancelling it while a finger is down and restarting the 5 second delay
        // on release.
        m_detector.onTouchEvent(event);

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                removeMessageHidePlayerControl();
                break;
            case MotionEvent.ACTION_UP:
                sendMessageHidePlayerControl();
                break;
            default:
                break;
        }
        // Returning true keeps the gesture's later events, including ACTION_UP, coming to this
        // method.
        return  true;
    }


    private void init()
    {
        m_video_play = false;
        m_vod_current_class = this.getIntent().getStringExtra("vod_current_class");
        // The vod_id extra is parsed as the video's URI, and onPrepared starts playback once it is
        // loaded.
        m_player_view.setVideoURI(Uri.parse(this.getIntent().getStringExtra("vod_id")));

        m_vod_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult();
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        m_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_video_play){
                    m_player_view.start();
                    // Dropping any queued tick before sending a new one keeps a single loop
                    // running; otherwise two loops would each reschedule every 500 ms.
                    m_handler.removeMessages(PROGRESS);
                    m_handler.sendEmptyMessage(PROGRESS);
                    m_pause.setBackgroundResource(R.drawable.ic_media_pause);
                }else {
                    // No message is removed here, because the loop sees m_video_play true at its
                    // next tick and stops rescheduling.
                    m_player_view.pause();
                    m_pause.setBackgroundResource(R.drawable.ic_media_play);
                }
                m_video_play = !m_video_play;
            }
        });

        m_mediacontroller_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser){
                    m_time_current.setText(StbUtils.secToTime(progress));
                    // Only drags by the user change the label and hold back the loop, so the
                    // loop's own setProgress calls, which arrive with fromUser false, do not block
                    // it.
                    m_canDo =false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeMessageHidePlayerControl();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendMessageHidePlayerControl();
                if(m_player_view != null) {
                    // Seek bar units are seconds and the player works in milliseconds, so a thumb
                    // at 90 seeks to 90000.
                    m_player_view.seekTo(seekBar.getProgress() * 1000);
                }
                m_canDo =true;
            }
        });

        m_handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case PROGRESS:
                        if (m_canDo) {
                            // Example: a position of 125400 ms is stored and shown as 125 s. The
                            // max is reset from the duration on every tick.
                            progress = m_player_view.getCurrentPosition() / 1000;
                            VodPreference.getInstance().putPlayTime(m_vod_current_class,progress);
                            m_time_current.setText(StbUtils.secToTime(progress));
                            m_mediacontroller_progress.setProgress(progress);
                            duration = m_player_view.getDuration() / 1000;
                            m_time_drration.setText(StbUtils.secToTime(duration));
                            m_mediacontroller_progress.setMax(duration);
                        }
                        if(!m_video_play) {
                            m_handler.sendEmptyMessageDelayed(PROGRESS, 500);
                        }
                        break;
                    case MESSAGEDELAYED:
                        hidePlayerControl();
                        break;
                    default:break;
                }
            }
        };

        m_detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap while the panel shows hides it and cancels the pending hide; otherwise the
                // panel is shown and hides itself after 5 seconds.
                if(mIsShowPlayerControl){
                    hidePlayerControl();
                    removeMessageHidePlayerControl();
                }else {
                    showPlayerControl();
                    sendMessageHidePlayerControl();
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    private void setVideoType()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Width and height are swapped. If the screen was measured in portrait, say 1080 by 1920,
        // the player gets 1920 by 1080 to fill the landscape screen.
        m_player.setLayoutParams(new LinearLayout.LayoutParams(m_screen_height, m_screen_width));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restores the pause icon and the playing flags; it sends no PROGRESS message itself.
        m_pause.setBackgroundResource(R.drawable.ic_media_pause);
        m_video_play = false;
        m_canDo = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes both gates, so the loop stops at its next tick and saves no position while the
        // activity is in the background.
        m_canDo = false;
        m_video_play = true;
    }

    @Override
    protected void onDestroy() {
        DataSource dataSource = new DataSource(this);
        VideoDownInfo videoInfo = new VideoDownInfo();
        // The user field is the stored user string followed by the course name, for example user a
        // and course b give ab. The duration in seconds is passed along with it.
        videoInfo.setUser(STBPreference.getInstance().getString("user","")+ m_vod_current_class);
        dataSource.updata(videoInfo,duration);
        // Closing both gates before suspending keeps any queued tick from reading the player or
        // rescheduling.
        m_canDo = false;
        m_video_play = true;
        if(m_player_view!=null){
            m_player_view.suspend();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets the result before finishing, as the back button does, but without its slide
        // animation.
        setResult();
        finish();

    }

    private void sendMessageHidePlayerControl(){
        // The controls hide 5 seconds after the last touch that scheduled it.
        m_handler.sendEmptyMessageDelayed(MESSAGEDELAYED, 5000);
    }
    private void removeMessageHidePlayerControl(){
        m_handler.removeMessages(MESSAGEDELAYED);
    }

    private void hidePlayerControl(){
        m_view_control.setVisibility(View.GONE);
        mIsShowPlayerControl = false;
    }
    private void showPlayerControl(){
        m_view_control.setVisibility(View.VISIBLE);
        mIsShowPlayerControl = true;
    }

    private void stopPlayRtmp(){
        setResult();
        m_pause.setBackgroundResource(R.drawable.ic_media_play);

        if(m_player_view != null) {
            // The completion listener is cleared before pausing, so this player no longer calls
            // onCompletion.
            m_player_view.setOnCompletionListener(null);
            m_player_view.pause();
        }
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end is kept as the watched point, and the progress loop no longer overwrites it.
        m_canDo = false;
        VodPreference.getInstance().putPlayTime(m_vod_current_class,duration);
        stopPlayRtmp();
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        m_player_view.start();
        // The saved position is in seconds. 0, or the end of a video watched to its end, means
        // start from the beginning.
        int lastTime=VodPreference.getInstance().getPlayTime(m_vod_current_class,0);
        // Example: a saved 300 with a 1200000 ms video seeks to 300000 ms. A saved 1200 fails 1200
        // < 1200, so playback stays at the start.
        if (lastTime != 0 && lastTime < m_player_view.getDuration() / 1000){
            m_player_view.seekTo(lastTime*1000);
        }

        // The first tick runs 100 ms after start, and the loop then repeats every 500 ms.
        m_handler.sendEmptyMessageDelayed(PROGRESS,100);
    }

    /**
     * Hands the caller the duration in seconds and the course name with RESULT_OK. It must run
     * before finish for the caller to receive it.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("duration",duration);
        intent.putExtra("currentclass",m_vod_current_class);
        this.setResult(Activity.RESULT_OK, intent);
    }

}
