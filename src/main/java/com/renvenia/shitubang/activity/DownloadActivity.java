/*
 * Shows the signed-in user's downloaded videos grouped by course, with at most one leading row
 * that sums up the downloads still in progress. init splits the stored VideoDownInfo records into
 * in-progress and completed, and loadDownloadData turns them into adapter rows; complete_map
 * (course id to records whose .mp4 exists) is the source for every finished row. A local broadcast
 * receiver updates the progress row and rebuilds the list when a download ends, and results from
 * DownloadDetailActivity adjust the progress count or drop deleted classes. doShow toggles an edit
 * mode in which tapping finished rows marks them and delete_btn removes their files.
 */
package com.renvenia.shitubang.activity;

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
import com.renvenia.shitubang.model.AboutDownloadFinishedItem;
import com.renvenia.shitubang.model.AboutDownloadProgressItem;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.DataSource;
import com.renvenia.shitubang.model.VideoDownInfo;
import com.renvenia.shitubang.utils.DownloadService;
import com.renvenia.shitubang.utils.FileUtils;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.TitleView;
import com.renvenia.shitubang.view.ViewType;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class DownloadActivity extends BaseFragmentActivity {

    /**
     * Shared with the adapter, so every change must be followed by notifyDataSetChanged. Rows are
     * only progress or finished items, and a progress row, when present, is always at index 0:
     * several methods check mItems.get(0) for it.
     */
    private List<CommonItem> mItems = new ArrayList<>();
    /**
     * The adapter holds this same list instance, so mItems must be mutated in place and never
     * reassigned.
     */
    private CommonRecyclerAdapter mRecyclerAdapter = new CommonRecyclerAdapter(mItems);
    private Button delete_btn;

    /**
     * download_list holds records the DownloadManager still reports, and completed_list the rest;
     * current_down is the last in-progress record found by init and is later replaced by progress
     * broadcasts.
     */
    private List<VideoDownInfo> download_list = new ArrayList<>();
    private List<VideoDownInfo> completed_list = new ArrayList<>();
    private VideoDownInfo current_down;

    private DownloadReceiver mReceiver;

    private List<VideoDownInfo> mDownInfo;
    private DataSource source;

    /**
     * Keyed by course id; each entry becomes one finished row whose count is the list size.
     * HashMap order is not stable, so row order can change between rebuilds.
     */
    private Map<String, List<VideoDownInfo>> complete_map = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    /**
     * init must run before loadDownloadData because it fills the lists that loadDownloadData
     * reads; initRecyclerView also registers the broadcast receiver.
     */
    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
        initTitle();
        init();
        initRecyclerView();
        loadDownloadData();
    }

    private void initTitle() {
        delete_btn = (Button) findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every non-progress row is cast to a finished item and taken out of edit mode.
                // For each row marked deleted, its course leaves complete_map and the file
                // mDownloadDir/<currentClass>.mp4 of each of its records is deleted; the return
                // value of delete is ignored.
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i).viewType != ViewType.vt_download_progress) {
                        ((AboutDownloadFinishedItem) mItems.get(i)).editStatus = false;
                        if (((AboutDownloadFinishedItem) mItems.get(i)).deleted) {
                            List<VideoDownInfo> downInfos = complete_map.get(((AboutDownloadFinishedItem) mItems.get(i)).id);
                            complete_map.remove(((AboutDownloadFinishedItem) mItems.get(i)).id);
                            for (VideoDownInfo info : downInfos) {
                                File file = new File(STBApplication.mDownloadDir + "/" + info.getCurrentClass() + ".mp4");
                                file.delete();
                            }
                        }
                    }
                }


                // Rebuilds from a copy so the list can be cleared and refilled in its old order,
                // keeping the progress row and only unmarked finished rows.
                List<CommonItem> mItemList = new ArrayList<>(mItems);
                mItems.clear();
                for (CommonItem item : mItemList) {
                    if (item.viewType == ViewType.vt_download_progress) {
                        mItems.add(item);
                    }
                    if (item.viewType == ViewType.vt_download_finished && !((AboutDownloadFinishedItem) item).deleted) {
                        mItems.add(item);
                    }
                }

                // delete_btn is visible while this handler runs, so doShow hides it again and
                // resets editStatus on the remaining rows.
                doShow();
            }
        });

        TitleView title = (TitleView) findViewById(R.id.title_view);
        title.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        title.setTitle("我的下载");
        title.setFilter(new TitleView.FilterAction() {
            @Override
            public void doFilter(View view) {
                // Edit mode is refused when there are no rows or only the progress row, because
                // there are no finished rows to mark.
                if (mItems.size() == 0 || (mItems.size() == 1 && mItems.get(0).viewType == ViewType.vt_download_progress)) {
                    CustomDialog dialog = new CustomDialog(DownloadActivity.this, false);
                    dialog.setMessage("没有可编辑的课程");
                    dialog.show();
                } else {
                    doShow();
                }
            }
        }, "编辑", 0);
    }

    private void init() {
        source = new DataSource(STBApplication.getContext());
        mDownInfo = source.getData();

        // A record belongs to the user when getUser with every occurrence of currentClass removed
        // equals the stored "user" value. For example, user "u1", class "c9" and getUser "u1c9"
        // give "u1", which matches.
        String user = STBPreference.getInstance().getString("user", "");
        for (VideoDownInfo info : mDownInfo) {
            if (user.equals(info.getUser().replace(info.getCurrentClass(), ""))) {
                // A non-null DownloadInfo means the class is still downloading. Otherwise the
                // record counts as completed, although loadDownloadData still checks that its file
                // exists.
                DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(info.getCurrentClass());
                if (downloadInfo != null) {
                    download_list.add(info);
                    current_down = info;
                } else {
                    completed_list.add(info);
                }
            }
        }
    }

    private void initRecyclerView() {
        // Tapping a finished row outside edit mode opens its course detail; in edit mode it flips
        // the deleted mark instead. The progress row opens the in-progress detail with no
        // courseId. Both use request code 0, so onActivityResult tells them apart by resultCode.
        RecyclerViewManager.with(mRecyclerAdapter, new LinearLayoutManager(this))
                .setMode(RecyclerMode.NONE)
                .setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        if (mItems.get(position).viewType == ViewType.vt_download_finished) {
                            if (!((AboutDownloadFinishedItem) mItems.get(position)).editStatus) {
                                String courseId = ((AboutDownloadFinishedItem) mItems.get(position)).id;
                                Intent intent = new Intent(DownloadActivity.this, DownloadDetailActivity.class);
                                intent.putExtra("title", "已下载");
                                intent.putExtra("courseId", courseId);
                                startActivityForResult(intent, 0);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } else {
                                ((AboutDownloadFinishedItem) mItems.get(position)).deleted = !((AboutDownloadFinishedItem) mItems.get(position)).deleted;
                                mRecyclerAdapter.notifyDataSetChanged();
                            }
                        } else if (mItems.get(position).viewType == ViewType.vt_download_progress) {
                            Intent intent = new Intent(DownloadActivity.this, DownloadDetailActivity.class);
                            intent.putExtra("title", "正在下载");
                            startActivityForResult(intent, 0);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                }).into(getRecyclerView(), this);
        getRecyclerView().addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .color(getResources().getColor(R.color.bg_default))
                        .sizeResId(R.dimen.divider_size_1)
                        .build()
        );

        // Registering here keeps the receiver active from creation until onDestroy.
        register();
    }


    private void loadDownloadData() {
        // A non-empty download_list means init also set current_down. The row shows the number of
        // in-progress records, that record's course name, and the manager's current progress for
        // it.
        if (download_list != null && download_list.size() != 0) {
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(current_down.getCurrentClass());
            mItems.add(new AboutDownloadProgressItem(download_list.size(), current_down.getCourseName(), downloadInfo.getProgress()));
        }

        if (completed_list.size() != 0) {

            // Only records whose .mp4 exists are grouped. For example, classes a and b of course
            // 7, both on disk, give {7:[a,b]} and one row with count 2, named from the first
            // record.
            for (VideoDownInfo info : completed_list) {
                if (FileUtils.isExists(STBApplication.mDownloadDir + "/" + info.getCurrentClass() + ".mp4")) {
                    List<VideoDownInfo> mCompleted_list = complete_map.get(info.getCourseId());
                    if (mCompleted_list == null) {
                        mCompleted_list = new ArrayList<>();
                    }
                    mCompleted_list.add(info);
                    complete_map.put(info.getCourseId(),mCompleted_list);
                }
            }

            for (Map.Entry<String, List<VideoDownInfo>> entry : complete_map.entrySet()) {
                String key = entry.getKey();
                List<VideoDownInfo> value = entry.getValue();
                mItems.add(new AboutDownloadFinishedItem(key, value.get(0).getCourseName(), value.get(0).getCourseNum(), entry.getValue().size(), false, false));
            }
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen must return an Intent carrying these extras. RESULT_OK comes from the
        // in-progress screen: an empty DownloadService.down_list removes the progress row, and
        // otherwise "downing_num" updates its count. RESULT_CANCELED comes from a course screen
        // and carries del_list (currentClass values deleted there) and mCourseId.
        switch (resultCode) {
            case RESULT_OK:
                if (mItems.get(0).viewType == ViewType.vt_download_progress) {
                    if (DownloadService.down_list.size() == 0) {
                        mItems.remove(0);
                    } else {
                        ((AboutDownloadProgressItem) mItems.get(0)).totalDownloading = data.getExtras().getInt("downing_num");
                    }
                    mRecyclerAdapter.notifyDataSetChanged();
                }
                break;
            case RESULT_CANCELED:
                ArrayList<String> del_list = (ArrayList<String>) data.getExtras().getSerializable("del_list");
                String mCourseId = data.getExtras().getString("mCourseId");

                if (del_list.size() > 0 && mCourseId != null) {
                    List<VideoDownInfo> list = complete_map.get(mCourseId);
                    // The iterator's own remove avoids a ConcurrentModificationException while
                    // dropping the deleted classes.
                    Iterator<VideoDownInfo> sListIterator = list.iterator();
                    while (sListIterator.hasNext()) {
                        VideoDownInfo videoDownInfo = sListIterator.next();
                        if (del_list.contains(videoDownInfo.getCurrentClass())) {
                            sListIterator.remove();
                        }
                    }
                    complete_map.put(mCourseId, list);

                    // Only the finished rows are rebuilt; the progress row at index 0 is kept.
                    // Courses left with no records stay in complete_map but get no row.
                    if (mItems.get(0).viewType == ViewType.vt_download_progress) {
                        mItems.subList(1, mItems.size()).clear();
                    } else {
                        mItems.clear();
                    }

                    for (Map.Entry<String, List<VideoDownInfo>> entry : complete_map.entrySet()) {
                        String key = entry.getKey();
                        List<VideoDownInfo> value = entry.getValue();
                        if (value.size() > 0) {
                            mItems.add(new AboutDownloadFinishedItem(key, value.get(0).getCourseName(), value.get(0).getCourseNum(), entry.getValue().size(), false, false));
                        }
                    }

                    mRecyclerAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegister();
    }

    private void register() {
        mReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one the sender broadcasts, and onReceive checks it
        // again.
        intentFilter.addAction("com.enducation.stb:action_download_broad_cast");
        LocalBroadcastManager.getInstance(STBApplication.getContext()).registerReceiver(mReceiver, intentFilter);
    }

    private void unRegister() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(STBApplication.getContext()).unregisterReceiver(mReceiver);
        }
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || !action.equals("com.enducation.stb:action_download_broad_cast"))
                return;

            // Only statuses 3 and 6 change state; any other status just refreshes the adapter.
            VideoDownInfo appInfo = (VideoDownInfo) intent.getSerializableExtra("extra_app_info");

            switch (appInfo.getStatus()) {
                // download progress update
                case 3:
                    if (mItems != null && mItems.size() > 0 && mItems.get(0) != null && mItems.get(0).viewType == ViewType.vt_download_progress) {
                        ((AboutDownloadProgressItem) mItems.get(0)).progress = appInfo.getProgress();
                        ((AboutDownloadProgressItem) mItems.get(0)).downloadingTitle = appInfo.getCourseName();
                    }
                    current_down = appInfo;
                    break;

                // download finished: start the next queued one and rebuild the list
                case 6:
                    // The next download starts only when STBApplication.DOWNING_CURRENTCLASS is
                    // empty and the service queue is not; the last element of down_list is
                    // started.
                    if (!(STBApplication.DOWNING_CURRENTCLASS.equals("")) || DownloadService.down_list.size() == 0) {
                    } else {
                        DownloadService.intentDownload(STBApplication.getContext(), DownloadService.down_list.get(DownloadService.down_list.size() - 1));
                    }

                    // The whole list is rebuilt. The finished record is added to its course when
                    // its file exists, its entry is removed from download_list, then the progress
                    // row is added first, followed by one row per non-empty course.
                    mItems.clear();

                    if (FileUtils.isExists(STBApplication.mDownloadDir + "/" + appInfo.getCurrentClass() + ".mp4")) {
                        List<VideoDownInfo> mCompleted_list = complete_map.get(appInfo.getCourseId());
                        if (mCompleted_list == null) {
                            mCompleted_list = new ArrayList<>();
                        }
                        mCompleted_list.add(appInfo);
                        complete_map.put(appInfo.getCourseId(), mCompleted_list);
                    }

                    // Removes the first record whose URL matches. The break is needed because
                    // removing from a list while a for-each loop continues over it would throw.
                    for (VideoDownInfo info : download_list) {
                        if (info.getUrl().equals(appInfo.getUrl())) {
                            download_list.remove(info);
                            break;
                        }
                    }

                    // The progress row comes back only if in-progress records remain, the service
                    // queue is non-empty and the manager knows its last entry; the row takes that
                    // entry's name and progress.
                    if (download_list != null && download_list.size() != 0 && DownloadService.down_list.size() != 0) {
                        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(DownloadService.down_list.get(DownloadService.down_list.size() - 1).getCurrentClass());
                        if (downloadInfo != null) {
                            mItems.add(new AboutDownloadProgressItem(download_list.size(), DownloadService.down_list.get(DownloadService.down_list.size() - 1).getCourseName(), downloadInfo.getProgress()));
                        }
                    }

                    for (Map.Entry entry : complete_map.entrySet()) {
                        String key = (String) entry.getKey();
                        List<VideoDownInfo> value = (List<VideoDownInfo>) entry.getValue();
                        if (value.size() > 0) {
                            mItems.add(new AboutDownloadFinishedItem(key, value.get(0).getCourseName(), value.get(0).getCourseNum(), ((List<VideoDownInfo>) entry.getValue()).size(), false, false));
                        }
                    }
                    // The rebuilt rows all have editStatus false, so edit mode ends and the delete
                    // button is hidden.
                    delete_btn.setVisibility(View.GONE);
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void doShow() {
        // The button's visibility is the edit-mode flag: hidden means edit mode turns on. Each
        // finished row's editStatus is set to the same value, so repeated calls toggle between the
        // two states.
        Boolean show = delete_btn.getVisibility() != View.VISIBLE;
        delete_btn.setVisibility(show ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).viewType != ViewType.vt_download_progress) {
                ((AboutDownloadFinishedItem) mItems.get(i)).editStatus = show;
            }
        }
        mRecyclerAdapter.notifyDataSetChanged();
    }
}
