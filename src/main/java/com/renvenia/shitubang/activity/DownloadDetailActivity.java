/*
 * Shows a download list in one of two modes, chosen by whether the courseId extra is present.
 * Without a course id it lists queued and running downloads from DownloadService.down_list, merges
 * in progress from the DownloadManager, and refreshes on local broadcasts. With a course id it
 * lists that course's finished videos from DataSource, keeping only those whose .mp4 exists in
 * STBApplication.mDownloadDir and that have no DownloadManager entry. The title filter toggles an
 * edit mode in which taps mark rows and the delete button removes them, and setResult reports the
 * outcome to the caller. Every handler casts mItems entries to the current mode's item type, so
 * each list must hold only that type.
 */
package com.renvenia.shitubang.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.renvenia.shitubang.R;
import com.renvenia.shitubang.STBApplication;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.DataSource;
import com.renvenia.shitubang.model.DownloadDetailFinishedItem;
import com.renvenia.shitubang.model.DownloadDetailProgressItem;
import com.renvenia.shitubang.model.VideoDownInfo;
import com.renvenia.shitubang.utils.DBUtils;
import com.renvenia.shitubang.utils.DownloadService;
import com.renvenia.shitubang.utils.FileUtils;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.VodPreference;
import com.renvenia.shitubang.view.TitleView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class DownloadDetailActivity extends BaseFragmentActivity {

    /**
     * Only created and registered in progress mode, which is why onDestroy checks it for null
     * before unregistering.
     */
    private RefreshReceiver     receiver;
    private IntentFilter        intentFilter;
    /**
     * This list is handed to mRecyclerAdapter, and every change to it is followed by
     * notifyDataSetChanged. In finished mode a row's index also serves as the request code for
     * DownloadVodActivity.
     */
    private List<CommonItem> mItems = new ArrayList<>();
    private CommonRecyclerAdapter mRecyclerAdapter = new CommonRecyclerAdapter(mItems);
    private DataSource                    source;
    private String                        mTitle;
    private String                        mCourseId;
    private Button                        delete_btn;
    /**
     * Flipped by the title filter and reset after a delete. The receiver only calls doShow for a
     * status 4 broadcast while this is true.
     */
    private Boolean                      isEdit  = false;
    /**
     * Collects the current_class of every finished item deleted during this visit, across any
     * number of delete rounds. setResult returns it to the caller.
     */
    private ArrayList<String>            del_list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_detail;
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
        // The extras must be read first, because initTitle uses mTitle and loadDownloadData picks
        // its mode from mCourseId.
        mTitle = getIntent().getStringExtra("title");
        mCourseId = getIntent().getStringExtra("courseId");
        initTitle();
        initRecyclerView();
        loadDownloadData();
    }

    private void initTitle() {
        delete_btn = (Button) findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // In progress mode each marked row cancels its download, then drops its queue entry,
            // its DataSource record and its .mp4. Only after that is the list rebuilt.
            if(mCourseId==null) {
                for (int i = 0; i < mItems.size(); i++) {
                    ((DownloadDetailProgressItem) mItems.get(i)).editStatus = false;
                    if (((DownloadDetailProgressItem) mItems.get(i)).deleted) {
                        DownloadService.cancelPause(STBApplication.getContext(), ((DownloadDetailProgressItem) mItems.get(i)).videoTag);
                        // The iterator lets matching entries be removed from down_list while it is
                        // being scanned. Every entry whose current class equals the row's videoTag
                        // is removed.
                        Iterator<VideoDownInfo> it = DownloadService.down_list.iterator();
                        while (it.hasNext()) {
                            VideoDownInfo info = it.next();
                            if (info.getCurrentClass().equals(((DownloadDetailProgressItem) mItems.get(i)).videoTag)) {
                                it.remove();
                                source.delete(info);
                                File file = new File(STBApplication.mDownloadDir + "/" + info.getCurrentClass() + ".mp4");
                                file.delete();
                            }
                        }
                    }
                }
                // The rebuild repeats loadDownloadData's merge. Queue entries without
                // DownloadManager info are left out, and all but DOWNING_CURRENTCLASS get status
                // 4.
                mItems.clear();
                for(VideoDownInfo info:DownloadService.down_list){
                    DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(info.getCurrentClass());
                    if(downloadInfo !=null) {
                        info.setProgress(downloadInfo.getProgress());
                        info.setFinished(downloadInfo.getFinished());
                        info.setSize(downloadInfo.getLength());
                        info.setDownloadPerSize(DBUtils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength()));
                        if (!info.getCurrentClass().equals(STBApplication.DOWNING_CURRENTCLASS)) {
                            info.setStatus(4);
                        }
                        mItems.add(new DownloadDetailProgressItem(info));
                    }
                }
            }else{
                // Finished mode first deletes the marked files by index. It then removes the
                // marked rows in a second pass through an iterator, because removing inside the
                // index loop would shift later rows past the counter.
                for (int i = 0; i < mItems.size(); i++) {
                    ((DownloadDetailFinishedItem) mItems.get(i)).editStatus = false;
                    if (((DownloadDetailFinishedItem) mItems.get(i)).deleted) {
                            File file = new File(STBApplication.mDownloadDir + "/" + ((DownloadDetailFinishedItem) mItems.get(i)).current_class + ".mp4");
                            file.delete();
                        }
                    }
                    Iterator<CommonItem> sListIterator = mItems.iterator();
                    while(sListIterator.hasNext()){
                        DownloadDetailFinishedItem finishedItem = (DownloadDetailFinishedItem) sListIterator.next();
                        if(finishedItem.deleted ){
                            del_list.add(finishedItem.current_class);
                            sListIterator.remove();
                        }
                    }
                }
                mRecyclerAdapter.notifyDataSetChanged();
                // doShow toggles the button's current visibility rather than reading isEdit.
                // Calling it here, while the button is shown, hides the button and clears every
                // row's editStatus.
                isEdit = false;
                doShow();
            }
        });
        TitleView title = (TitleView) findViewById(R.id.title_view);
        title.setOnBackListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setResult();
                                        finish();
                                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                    }
                                }
        );
        title.setTitle(mTitle);
        title.setFilter(new TitleView.FilterAction() {
                            @Override
                            public void doFilter(View view) {
                                // While a download is running, doShow is not called here. A pause
                                // is requested instead, and the receiver calls doShow when a
                                // status 4 broadcast arrives, since isEdit is already flipped.
                                isEdit = !isEdit;
                                if ("".equals(STBApplication.DOWNING_CURRENTCLASS)) {
                                    doShow();
                                } else {
                                    DownloadService.intentPause(STBApplication.getContext(),
                                            STBApplication.DOWNING_CURRENTCLASS);
                                }
                            }
                        },

                "编辑", 0);

    }

    private void initRecyclerView() {
        RecyclerViewManager.with(mRecyclerAdapter, new LinearLayoutManager(this))
                .setMode(RecyclerMode.NONE)
                .setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        // In finished mode a tap either toggles the deletion mark (edit mode) or
                        // opens the player for that video.
                        if (mCourseId != null) {
                            if (((DownloadDetailFinishedItem) mItems.get(position)).editStatus) {
                                ((DownloadDetailFinishedItem) mItems.get(position)).deleted =
                                        !((DownloadDetailFinishedItem) mItems.get(position)).deleted;
                                mRecyclerAdapter.notifyDataSetChanged();
                            } else {
                                String filename = ((DownloadDetailFinishedItem) mItems.get(position)).id;
                                String current_class = ((DownloadDetailFinishedItem) mItems.get(position)).current_class;
                                if (filename != null && current_class != null) {
                                    Intent intent = new Intent(DownloadDetailActivity.this, DownloadVodActivity.class);
                                    intent.putExtra("vod_id", filename);
                                    intent.putExtra("vod_current_class", current_class);
                                    // The row position is the request code, so onActivityResult
                                    // can find the row whose play percentage to update.
                                    startActivityForResult(intent, position);
                                }
                            }
                        }else{
                            // Progress rows only react to taps in edit mode, where they toggle
                            // their deletion mark; otherwise a tap does nothing.
                            if (((DownloadDetailProgressItem) mItems.get(position)).editStatus) {
                                ((DownloadDetailProgressItem) mItems.get(position)).deleted =
                                        ((DownloadDetailProgressItem) mItems.get(position)).deleted? false: true;
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).into(getRecyclerView(), DownloadDetailActivity.this);
        getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                        .color(getResources().getColor(R.color.bg_default))
                        .sizeResId(R.dimen.divider_size_1)
                        .build());
    }

    private void loadDownloadData() {
        // Created in both modes. In progress mode the delete handler uses it to remove records of
        // cancelled downloads.
        source = new DataSource(this);

        if(mCourseId==null) {
            receiver = new RefreshReceiver();
            // This is the same action string that RefreshReceiver checks before handling an
            // intent.
            intentFilter = new IntentFilter("com.enducation.stb:action_download_broad_cast");
            LocalBroadcastManager.getInstance(STBApplication.getContext()).registerReceiver(receiver, intentFilter);
            for(VideoDownInfo info:DownloadService.down_list){
                DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(info.getCurrentClass());
                if(downloadInfo !=null) {
                    info.setProgress(downloadInfo.getProgress());
                    info.setFinished(downloadInfo.getFinished());
                    info.setSize(downloadInfo.getLength());
                    info.setDownloadPerSize(DBUtils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength()));
                    if (!info.getCurrentClass().equals(STBApplication.DOWNING_CURRENTCLASS)) {
                        info.setStatus(4);
                    }
                    mItems.add(new DownloadDetailProgressItem(info));
                }
            }
        }
        else{
            for (VideoDownInfo appInfo : source.getData()) {
                DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(appInfo.getCurrentClass());
                // A record is shown only if it belongs to this course, has no DownloadManager
                // entry and still has its .mp4 on disk.
                if (appInfo.getCourseId().equals(mCourseId) && downloadInfo == null && FileUtils.isExists(STBApplication.mDownloadDir + "/" + appInfo.getCurrentClass() + ".mp4")) {
                    // Play progress is the saved play time times 100 divided by the video length.
                    // A zero length yields 0 rather than a division by zero.
                    double cur_percent = (appInfo.getLength() == 0) ? 0 : VodPreference.getInstance().getPlayTime(appInfo.getCurrentClass(),0) * 100 / appInfo.getLength();
                    // The last constructor argument is parsed as a long from the STBPreference
                    // value stored under the video's current class.
                    mItems.add(new DownloadDetailFinishedItem(appInfo.getCurrentClass(), STBApplication.mDownloadDir + "/" + appInfo.getCurrentClass() + ".mp4", appInfo.getName(), cur_percent,Long.parseLong(STBPreference.getInstance().getString(appInfo.getCurrentClass(), ""))));
                }
            }
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }


public class RefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
    if (action != null) {
        if (action.equals("com.enducation.stb:action_download_broad_cast")) {
            VideoDownInfo appInfo = (VideoDownInfo) intent.getSerializableExtra("extra_app_info");
            // Only statuses 6, 3 and 4 are acted on; any other status just triggers the final
            // notify.
            switch (appInfo.getStatus()) {
                // There is no break here, so after possibly starting the next download, status 6
                // falls through to the status 3 list rebuild.
                case 6:
                    // start the next queued download once nothing is downloading
                    if(STBApplication.DOWNING_CURRENTCLASS.equals("")) {
                        if (DownloadService.down_list != null && DownloadService.down_list.size() != 0) {
                            // The next download is always the last element of down_list.
                            DownloadService.intentDownload(STBApplication.getContext(), DownloadService.down_list.get(DownloadService.down_list.size() - 1));
                        }
                    }
                case 3:
                    // The list is rebuilt from down_list on every status 3 or 6 broadcast,
                    // skipping entries that the DownloadManager does not know.
                    mItems.clear();
                    for(VideoDownInfo info:DownloadService.down_list){
                        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(info.getCurrentClass());
                        if(downloadInfo !=null) {
                            if (!info.getCurrentClass().equals(STBApplication.DOWNING_CURRENTCLASS)) {
                                info.setProgress(downloadInfo.getProgress());
                                info.setFinished(downloadInfo.getFinished());
                                info.setSize(downloadInfo.getLength());
                                info.setDownloadPerSize(DBUtils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength()));
                                info.setStatus(4);
                            }else {
                                info.setProgress(appInfo.getProgress());
                                info.setFinished(appInfo.getFinished());
                                info.setSize(downloadInfo.getLength());
                                info.setDownloadPerSize(DBUtils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength()));
                                info.setStatus(3);
                            }
                            mItems.add(new DownloadDetailProgressItem(info));
                        }
                    }
                    break;
                case 4:
                    // This completes the edit toggle that the title filter started by requesting a
                    // pause.
                    if (isEdit) {
                        doShow();
                    }
                    break;
                default:
                    break;
            }
            // Runs for every broadcast with the download action, including statuses that changed
            // nothing.
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }
}

}

@Override
protected void onDestroy() {
        // Progress mode registers the receiver with the application-context LocalBroadcastManager,
        // so it is unregistered from that same manager.
        if (receiver != null)
            LocalBroadcastManager.getInstance(STBApplication.getContext()).unregisterReceiver(receiver);
        super.onDestroy();
        }

@Override
public void onBackPressed() {
        // Both this and the title's back listener call setResult before finish, so the caller gets
        // a result either way. Only the title's back button adds the slide animation.
        setResult();
        finish();
        }

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        double play_percent;
        switch (resultCode) {
        case Activity.RESULT_OK:
        int duration = data.getExtras().getInt("duration");
        String vod_current_class = data.getExtras().getString("currentclass");
        int cur_current = VodPreference.getInstance().getPlayTime(vod_current_class,0);
        // Both operands are ints, so this is integer division. For example, 45 of 120 gives 4500 /
        // 120 = 37, stored as 37.0.
        play_percent = (duration == 0) ? 0 : cur_current*100 / duration  ;
        ((DownloadDetailFinishedItem) mItems.get(requestCode)).videoPercent = play_percent;
        mRecyclerAdapter.notifyDataSetChanged();
        }
        }
private void doShow() {
        // The new edit state is the opposite of the button's current visibility, and the rows'
        // editStatus is kept in step with it.
        Boolean show = (delete_btn.getVisibility()==View.VISIBLE) ? false :true;
        delete_btn.setVisibility(show ? View.VISIBLE : View.GONE);
        if(mCourseId ==null) {
        for (int i = 0; i < mItems.size(); i++) {
        ((DownloadDetailProgressItem) mItems.get(i)).editStatus = show;
        ((DownloadDetailProgressItem) mItems.get(i)).downloading= false;
        }
        }else{
        for (int i = 0; i < mItems.size(); i++) {
        ((DownloadDetailFinishedItem) mItems.get(i)).editStatus = show;
        }
        }
        mRecyclerAdapter.notifyDataSetChanged();
        }

private void setResult() {
        Intent result = new Intent();
        if (mCourseId == null) {
        // Progress mode returns RESULT_OK with the number of rows still listed. Finished mode
        // returns RESULT_CANCELED carrying the deleted classes and the course id.
        result.putExtra("downing_num",mItems.size());
        setResult(Activity.RESULT_OK, result);
        }else{
        result.putExtra("del_list", del_list);
        result.putExtra("mCourseId", mCourseId);
        setResult(Activity.RESULT_CANCELED, result);
        }
        }
        }
