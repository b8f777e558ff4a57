/*
 * Feeds an AdapterView from a list of BaseListItem objects and gives each distinct item class its
 * own view type. updateType rebuilds mTypes from the list, numbering classes in the order they
 * first appear. Because getCount calls it, the types follow the current list whenever the view
 * asks for the count. Each item builds its own cell through newView. When an instance id is given,
 * items are treated as VodItem rows whose download status is looked up before the cell is filled.
 */
package com.renvenia.shitubang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.renvenia.shitubang.R;
import com.renvenia.shitubang.STBApplication;
import com.renvenia.shitubang.model.BaseListItem;
import com.renvenia.shitubang.model.BaseListItemView;
import com.renvenia.shitubang.model.VodItem;
import com.renvenia.shitubang.utils.FileUtils;
import com.renvenia.shitubang.view.VodItemView;

import java.util.HashMap;
import java.util.List;

public class CustomListAdapter extends BaseAdapter {
    private List<BaseListItem> mItems;
    private HashMap<Class<? extends BaseListItem>, TypeInfo> mTypes;
    private Context mContext;
    private String mInstanceId;

    public CustomListAdapter(Context context, List<BaseListItem> items, String instanceId) {
        mContext = context;
        mItems = items;
        mInstanceId = instanceId;
        mTypes = new HashMap<Class<? extends BaseListItem>, TypeInfo>();
        updateType();
    }

    public CustomListAdapter(Context context, List<BaseListItem> items) {
        mContext = context;
        mItems = items;
        mTypes = new HashMap<Class<? extends BaseListItem>, TypeInfo>();
        updateType();
    }

    private void updateType() {
        /** Reset the order of mTypes when updating mItems. */
        mTypes.clear();

        for (BaseListItem item : mItems) {
            addType(item);
        }
    }

    private void addType(BaseListItem item) {
        Class<? extends BaseListItem> klass = item.getClass();
        TypeInfo info = mTypes.get(klass);
        /**
         * 'info.type' is new, if it is the first time this type is found during the iteration
         * over mItems.
         */
        if (info == null) {
            // The new type equals the number of classes seen so far. For items A, B, A the classes
            // get types 0 and 1, and A's count ends at 2.
            int type = mTypes.size();
            TypeInfo newInfo = new TypeInfo();
            newInfo.count = 1;
            newInfo.type = type;
            mTypes.put(klass, newInfo);
        } else {
            info.count++;
        }
    }

    @Override
    public int getCount() {
        updateType();
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return ((BaseListItem) getItem(position)).enabled;
    }

    @Override
    public int getItemViewType(int position) {
        // The map is empty only for an empty list. Otherwise the lookup relies on getCount having
        // rebuilt mTypes for the current items.
        return mTypes.size() == 0 ? 0 : mTypes.get(getItem(position).getClass()).type;
    }

    @Override
    public int getViewTypeCount() {
        // AdapterView requires at least one view type, so an empty list still reports 1.
        return mTypes.size() == 0 ? 1 : mTypes.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListItem item = (BaseListItem) getItem(position);
        // A reused view comes from a row of the same view type, so it was built by the same item
        // class. prepareItemView runs only for fresh cells.
        BaseListItemView cell = (BaseListItemView) convertView;
        if (cell == null) {
            cell = item.newView(mContext, parent);
            cell.prepareItemView();
        }
        if (mInstanceId != null) {

            // A row already marked as downloading keeps that status. Other rows are recomputed
            // from the download manager and the file on disk.
            if (((VodItem) item).mDownloadStatus != VodItem.STATUS_DOWNLOAD_DOWNLOADING) {
                ((VodItem) item).mDownloadStatus = getDownloadStatus(((VodItem) item).mNo);
            }

            ((VodItemView) cell).mVodNo.setText("");
            ((VodItemView) cell).mVodName.setText("");
            ((VodItemView) cell).mDownload
                    .setImageResource(R.drawable.vod_download);
            ((VodItemView) cell).mDownload.setClickable(true);
        }
        cell.setObject(item);

        return (View) cell;
    }

    private int getDownloadStatus(String No) {

        int downloadStatus = VodItem.STATUS_DOWNLOAD_NORMAL;

        DownloadInfo downloadInfo = DownloadManager.getInstance()
                .getDownloadInfo(mInstanceId + No);
        // For instance id "abc" and number "7", the key is "abc7" and the file is "abc7.mp4" in
        // the download directory.
        String filename = STBApplication.mDownloadDir + "/" + mInstanceId
                + No + ".mp4";

        if ((downloadInfo == null) && (FileUtils.isExists(filename))) {

            downloadStatus = VodItem.STATUS_DOWNLOAD_FINISH; // completed

        }

        // An active download record outranks a finished file. With no record, an existing file
        // means finished and a missing one means normal.
        if (downloadInfo != null) {
            downloadStatus = VodItem.STATUS_DOWNLOAD_DOWNLOADING; // downloading

        }

        if ((downloadInfo == null) && (!FileUtils.isExists(filename))) {

            downloadStatus = VodItem.STATUS_DOWNLOAD_NORMAL; // default

        }
        return downloadStatus;
    }

    private static class TypeInfo {
        int count, type;
    }
}
