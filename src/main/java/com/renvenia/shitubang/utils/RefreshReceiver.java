/*
 * Keeps one ProgressBar in step with broadcasts whose "tag" extra equals the tag given to
 * setProgress. It reads the percent from "progressNum", which defaults to 0.
 */
package com.renvenia.shitubang.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ProgressBar;

public class RefreshReceiver extends BroadcastReceiver {
    private String tag;
    private ProgressBar progress;
    /**
     * Must be called before any broadcast arrives, because onReceive compares the incoming tag
     * with this one.
     */
    public void setProgress(ProgressBar progres,String stag) {
        this.progress = progres;
        this.tag = stag;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("此页面绑定的tag===",tag);
        Log.e("此时的tag===",intent.getStringExtra("tag"));
        Log.e("此时的progressNum===",""+intent.getIntExtra("progressNum",0));
        if (tag.equals(intent.getStringExtra("tag"))){
            Log.e("判断一样","就是一样啊");
            this.progress.setProgress(intent.getIntExtra("progressNum",0));
        }
    }
}
