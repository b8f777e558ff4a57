/*
 * Runs course video downloads as a started service: the static intentDownload, intentPause and
 * cancelPause helpers send actions that onStartCommand routes to the shared DownloadManager, with
 * each course's currentClass as the task tag. Starting a download pauses every other course in the
 * static down_list and records the requested course in STBApplication.DOWNING_CURRENTCLASS. Each
 * download gets a DownloadCallBack that writes status, progress and size into its VideoDownInfo
 * and sends that object by local broadcast for the UI. A course leaves down_list when it completes
 * or is canceled.
 */
package com.renvenia.shitubang.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.renvenia.shitubang.STBApplication;
import com.renvenia.shitubang.model.VideoDownInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {
    /**
     * 下载需要的几个Tag
     */
    public static final String ACTION_DOWNLOAD = "com.enducation.stb:action_download";
    public static final String ACTION_PAUSE = "com.enducation.stb:action_pause";
    public static final String ACTION_CANCEL = "com.enducation.stb:action_cancel";
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.enducation.stb:action_download_broad_cast";
    public static final String EXTRA_APP_INFO = "extra_app_info";
    /**
     *  extra_tag == currentClass
     */
    public static final String EXTRA_TAG = "extra_tag";
    /**
     * 正在下载的课程
     */
    public static final List<VideoDownInfo> down_list = new ArrayList<>();
    /**
     * The process-wide download engine, fetched in onCreate; its tasks are keyed by currentClass.
     */
    private DownloadManager mDownloadManager;
    /**
     *更新下载状态的工具
     */
    public static class DownloadCallBack implements CallBack {
        /**
         * Every callback changes this one object and then broadcasts it.
         */
        private VideoDownInfo mAppInfo;
        /**
         * Total size from the latest onProgress call, saved to preferences when the download
         * completes.
         */
        private long mSize;
        /**
         * Time of the last progress broadcast; it is zero until the first onProgress call.
         */
        private long mLastTime;
        private LocalBroadcastManager mLocalBroadcastManager;

        /**
         * 更新下载状态的广播
         *
         * @param appInfo
         */
        public DownloadCallBack(VideoDownInfo appInfo, Context context) {
            mAppInfo = appInfo;
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);

        }

        /**
         * @see CallBack#onStarted()
         * 开始下载
         */
        @Override
        public void onStarted() {

        }

        /**
         * @see CallBack#onConnecting()
         * 正在链接
         */
        @Override
        public void onConnecting() {
            // Status 1 is set while connecting. Later callbacks overwrite it with 3 while bytes
            // arrive, 4 on pause, 5 on failure, 6 on completion and 0 on cancel.
            mAppInfo.setStatus(1);
            sendBroadCast(mAppInfo);
        }

        /**
         * @see CallBack#onConnected(long, boolean)
         */
        @Override
        public void onConnected(long total, boolean isRangeSupport) {

        }

        /**
         * @see CallBack#onProgress(long, long, int)
         * @param finished
         * @param total
         * @param progress
         *  * finished 已下载大小, total 总大小, progress 进度;
         */
        @Override
        public void onProgress(long finished, long total, int progress) {
            mSize = total;
            // The first progress call only starts the clock, so the first progress broadcast comes
            // more than 500 ms later.
            if (mLastTime == 0) {
                mLastTime = System.currentTimeMillis();
            }
            mAppInfo.setStatus(3);
            mAppInfo.setProgress(progress);
            mAppInfo.setFinished(finished);
            mAppInfo.setDownloadPerSize(DBUtils.getDownloadPerSize(finished, total));
            long currentTime = System.currentTimeMillis();
            // The object is updated on every call, but it is broadcast at most once per 500 ms;
            // with calls at 0, 300 and 600 ms after the first, only the 600 ms call broadcasts.
            if (currentTime - mLastTime > 500) {
                sendBroadCast(mAppInfo);
                mLastTime = currentTime;
            }
        }

        /**
         * @see CallBack#onCompleted()
         反馈下载情况
         以课程的currentClass为key记录下载文件的大小mSize
         */
        @Override
        public void onCompleted() {
            // The size is stored as text under the currentClass key, so a total of 10485760 is
            // saved as "10485760".
            STBPreference.getInstance().putString(mAppInfo.getCurrentClass(), mSize+"");
            STBApplication.DOWNING_CURRENTCLASS = "";  //清除正在下载的标示
            // Removes this course's entry, found by VideoDownInfo equality.
            if (down_list.size() != 0)
            down_list.remove(mAppInfo);
            mAppInfo.setStatus(6);
            // Set to 100 so the UI shows a full bar even when the last progress update was held
            // back by the throttle.
            mAppInfo.setProgress(100);
            sendBroadCast(mAppInfo);
        }

        /**
         * @see CallBack#onDownloadPaused()
         * 暂停下载
         */
        @Override
        public void onDownloadPaused() {
            mAppInfo.setStatus(4);
            sendBroadCast(mAppInfo);
        }

        /**
         * @see CallBack#onDownloadCanceled()
         * 取消下载
         */
        @Override
        public void onDownloadCanceled() {
            // Resets status, progress and size text so that the course shows as not downloaded.
            down_list.remove(mAppInfo);
            mAppInfo.setStatus(0);
            mAppInfo.setProgress(0);
            mAppInfo.setDownloadPerSize("");
            sendBroadCast(mAppInfo);
        }

        /**
         * @see CallBack#onFailed(DownloadException)
         * 下载失败
         */
        @Override
        public void onFailed(DownloadException e) {
            e.printStackTrace();
            mAppInfo.setStatus(5);
            sendBroadCast(mAppInfo);
        }


        /**
         * 广播实时更新UI上的进度条等状态显示
         * @param appInfo
         */
        private void sendBroadCast(VideoDownInfo appInfo) {
            Intent intent = new Intent();
            intent.setAction(ACTION_DOWNLOAD_BROAD_CAST);
            intent.putExtra(EXTRA_APP_INFO, appInfo);
            // A local broadcast reaches only receivers registered inside this app's process.
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = DownloadManager.getInstance();
    }

    /**
     * Each static helper starts the service with an explicit intent; onStartCommand then
     * dispatches on the intent's action.
     */
    public static void intentDownload(Context context, VideoDownInfo info) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_APP_INFO, info);
        context.startService(intent);
    }

    public static void intentPause(Context context, String tag) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    /**
     * Sends ACTION_CANCEL, which removes the task for tag through delete instead of pausing it.
     */
    public static void cancelPause(Context context, String tag) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_CANCEL);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    /**
     * 监听动作,判断是否中断或者继续下载
     * @param intent
     * 传递下载信息与总下载
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, and it is ignored here.
        if (intent != null) {
            String action = intent.getAction();
            // Only download intents carry EXTRA_APP_INFO and only pause and cancel intents carry
            // EXTRA_TAG, so the extra that an action does not use is null.
            VideoDownInfo appInfo = (VideoDownInfo) intent.getSerializableExtra(EXTRA_APP_INFO);
            String tag = intent.getStringExtra(EXTRA_TAG);
            switch (action) {
                case ACTION_DOWNLOAD:
                    download(appInfo);
                    break;
                case ACTION_PAUSE:
                    pause(tag);
                    break;
                case ACTION_CANCEL:
                    cancel(tag);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载
     * @param appInfo
     */
    private void download(VideoDownInfo appInfo) {
        /**
         * 暂停下载列表里其他的课程,再下载当前课程
         Boolean 下载列表里是否有这个课程
         */
        Boolean hasItem  = false;
        // Pauses each other listed course by its tag and notes whether this course is already
        // listed, so that a repeated request does not add a duplicate.
        for (VideoDownInfo info:down_list){
            if (!info.getCurrentClass().equals(appInfo.getCurrentClass())){
                mDownloadManager.pause(info.getCurrentClass());
            }else {
                hasItem = true;
            }
        }
        if (!hasItem){
            down_list.add(appInfo);
        }

        // Marks this course as the active one; pause, cancel and onCompleted set the marker back
        // to empty.
        STBApplication.DOWNING_CURRENTCLASS = appInfo.getCurrentClass();
        appInfo.setStatus(3);
        // The file is saved in the app's download folder as currentClass plus ".mp4", so
        // currentClass "42" gives "42.mp4".
        DownloadRequest request = new DownloadRequest.Builder()
                .setName(appInfo.getCurrentClass() + ".mp4")
                .setUri(appInfo.getUrl())
                .setFolder(STBApplication.mDownloadDir)
                .build();
        // currentClass is also the tag that pause and cancel later pass back to the manager.
        mDownloadManager.download(request, appInfo.getCurrentClass(), new DownloadCallBack(appInfo,STBApplication.getContext()));
    }

    /**
     * 暂停
     * @param tag
     */
    private void pause(String tag) {
        STBApplication.DOWNING_CURRENTCLASS = "";  //清除正在下载的标示
        mDownloadManager.pause(tag);
    }

    /**
     * 取消下载
     * @param tag
     */
    private void cancel(String tag) {
        STBApplication.DOWNING_CURRENTCLASS = "";  //清除正在下载的标示
        mDownloadManager.delete(tag);
    }
}
