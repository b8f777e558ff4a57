/*
 * List row for a VodItem that shows its number, name and download button. No views are inflated
 * here: prepareItemView finds children that must already exist under this row, and it must run
 * before setObject. setObject wires a click only for the normal status; the downloading and
 * finished states set their own icon and switch clickability off.
 */
package com.renvenia.shitubang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.BaseListItem;
import com.renvenia.shitubang.model.BaseListItemView;
import com.renvenia.shitubang.model.VodItem;

public class VodItemView extends LinearLayout implements BaseListItemView{

    public TextView mVodNo;
    public TextView mVodName;
    public ImageView mDownload;


    public VodItemView(Context context) {
        this(context, null);
    }

    public VodItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepareItemView() {
        mVodNo = (TextView) findViewById(R.id.vod_no);
        mVodName = (TextView) findViewById(R.id.vod_name);
        mDownload = (ImageView) findViewById(R.id.download);
    }

    @Override
    public void setObject(BaseListItem item) {
        final VodItem vodItem = (VodItem) item;
        // mNo and mName go straight to setText.
        mVodNo.setText(vodItem.mNo);
        mVodName.setText(vodItem.mName);

        // Status 0 is the only clickable state; each status sets its own icon, so a recycled row
        // does not keep the last one.
        if(vodItem.mDownloadStatus == VodItem.STATUS_DOWNLOAD_NORMAL){

            mDownload.setVisibility(VISIBLE);
            mDownload.setImageResource(R.drawable.vod_download);
            mDownload.setClickable(true);

            mDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read from the item at click time, so the item must carry a
                    // non-null mClickDownloadListener.
                    vodItem.mClickDownloadListener.onClickItem(vodItem);
                }
            });
        }
        else if(vodItem.mDownloadStatus == VodItem.STATUS_DOWNLOAD_DOWNLOADING) {
            mDownload.setVisibility(VISIBLE);
            mDownload.setImageResource(R.drawable.vod_downing);
            // The listener from an earlier bind is never removed; turning clickability off is what
            // stops a reused row from starting a download again.
            mDownload.setClickable(false);
        }
        else if(vodItem.mDownloadStatus == VodItem.STATUS_DOWNLOAD_FINISH){
            // A status matching none of the three branches leaves the icon and clickability from
            // the row's previous item.
            mDownload.setImageResource(R.drawable.vod_complete);
            mDownload.setVisibility(VISIBLE);
            mDownload.setClickable(false);
        }

    }
}
