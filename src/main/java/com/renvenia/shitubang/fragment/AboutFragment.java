/*
 * Builds the About tab's list and routes taps on its rows. The list holds a header with the app
 * version, six entry rows and a last row that logs in or out. afterFragmentCreated sets up the
 * title and the list only once, guarded by mFirst, and rebuilds mItems on every view creation.
 * onContentClick tells the entry rows apart by their shown label. The last row checks the stored
 * token at tap time and calls the host through mListener, which must be set before a tap reaches
 * login, logout or update.
 */
package com.renvenia.shitubang.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.activity.DownloadActivity;
import com.renvenia.shitubang.activity.FeedbackActivity;
import com.renvenia.shitubang.activity.TermsActivity;
import com.renvenia.shitubang.activity.VipHtmlActivity;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.AboutContentItem;
import com.renvenia.shitubang.model.AboutHeaderItem;
import com.renvenia.shitubang.model.AboutLogoutItem;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbUtils;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

/**
 * About tab: the version, the entries to downloads, membership, feedback, terms, the service phone
 * and the update check, and a last row that logs in or out. Login, logout and the update check are
 * left to the host through IAboutListener.
 */
public class AboutFragment extends BaseListFragment
{
    public interface IAboutListener
    {
        void login();

        void logout();

        void update();
    }

    /**
     * Each label is shown in its row and is also the case key in onContentClick, so changing one
     * text changes both.
     */
    private static final String ROW_DOWNLOAD = "我的下载";
    private static final String ROW_VIP = "会员中心";
    private static final String ROW_FEEDBACK = "意见反馈";
    private static final String ROW_TERMS = "服务条款";
    private static final String ROW_PHONE = "客服电话";
    private static final String ROW_UPDATE = "检查更新";

    private IAboutListener mListener;
    /**
     * View setup runs once per fragment instance; BaseListFragment keeps the inflated root, so the
     * views set up then are reused later.
     */
    private boolean mFirst = true;
    private List<CommonItem> mItems = new ArrayList<CommonItem>();
    private CommonRecyclerAdapter mAdapter = new CommonRecyclerAdapter(mItems);

    /**
     * MainActivity sets it from onAttachFragment, before the view is created.
     */
    public void setAboutListener(IAboutListener l)
    {
        mListener = l;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_about;
    }

    @Override
    protected void afterFragmentCreated(Bundle savedInstanceState)
    {
        if (mFirst)
        {
            mFirst = false;
            initTitleView();
            initRecyclerView();
        }
        // Rebuilt each time the tab is shown, so the last row follows a login made meanwhile.
        buildItems();
    }

    private void initTitleView()
    {
        TitleView title = (TitleView) getViewById(R.id.title_view);
        title.setTitle("关于");
        title.hideBackIcon();
    }

    private void buildItems()
    {
        mItems.clear();
        String version = "";
        try
        {
            // If reading the version fails, the header shows an empty version.
            version = StbUtils.getVersionName(getActivity());
        }
        catch (Exception e)
        {

        }
        // The order fixes the positions: header at 0, entries at 1 to 6, the login row at 7; the
        // click handler tells rows apart by type, not by position.
        mItems.add(new AboutHeaderItem(version));
        mItems.add(new AboutContentItem(R.drawable.about_download, ROW_DOWNLOAD));
        mItems.add(new AboutContentItem(R.drawable.about_vip, ROW_VIP));
        mItems.add(new AboutContentItem(R.drawable.about_feedback, ROW_FEEDBACK));
        mItems.add(new AboutContentItem(R.drawable.about_terms, ROW_TERMS));
        mItems.add(new AboutContentItem(R.drawable.about_phone, ROW_PHONE));
        mItems.add(new AboutContentItem(R.drawable.about_update, ROW_UPDATE));
        // An empty stored token means not logged in.
        if (STBPreference.getInstance().getString("token", "").length() <= 0)
        {
            mItems.add(new AboutLogoutItem("登录"));
        }
        else
        {
            mItems.add(new AboutLogoutItem("退出登录"));
        }
        // Also called right after logout, so the last row changes its label without waiting for
        // the tab to be shown again.
        mAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView()
    {
        RecyclerViewManager.
                with(mAdapter, new LinearLayoutManager(getContext())).
                setMode(RecyclerMode.NONE).
                setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position)
                    {
                        CommonItem item = mItems.get(position);
                        if (item instanceof AboutContentItem)
                        {
                            onContentClick(((AboutContentItem) item).content);
                        }
                        else if (item instanceof AboutLogoutItem)
                        {
                            // The token is read again at tap time instead of going by the row's
                            // label.
                            if (STBPreference.getInstance().getString("token", "").length() <= 0)
                            {
                                mListener.login();
                            }
                            else
                            {
                                // buildItems runs as soon as logout returns, so the row switches
                                // to 登录 only if the stored token is empty by then.
                                mListener.logout();
                                buildItems();
                            }
                        }
                    }
                }).
                into(getRecyclerView(), getContext());
    }

    private void onContentClick(String content)
    {
        switch (content)
        {
            case ROW_DOWNLOAD:
                startActivity(new Intent(getActivity(), DownloadActivity.class));
                break;
            case ROW_VIP:
                startActivity(new Intent(getActivity(), VipHtmlActivity.class));
                break;
            case ROW_FEEDBACK:
            {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                intent.putExtra("requestTag", "feedback");
                startActivity(intent);
                break;
            }
            case ROW_TERMS:
                startActivity(new Intent(getActivity(), TermsActivity.class));
                break;
            // return skips the slide animation below: the phone row opens only a dialog, and the
            // update row leaves the work to the host.
            case ROW_PHONE:
                callPhone();
                return;
            case ROW_UPDATE:
                mListener.update();
                return;
        }
        // Reached only by the four rows that started an activity, which slide in from the right.
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void callPhone()
    {
        final String phone = getResources().getString(R.string.about_call_phone);
        CustomDialog dialog = new CustomDialog(getActivity(), true);
        dialog.setMessage("是否拨打电话:" + phone);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                // ACTION_CALL dials at once instead of opening the dialer, and Android requires
                // the CALL_PHONE permission for it.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        dialog.show();
    }
}
