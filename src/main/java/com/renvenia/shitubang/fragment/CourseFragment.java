/*
 * Builds the live-course tab: a two-column grid topped by an auto-flipping image banner. On the
 * first afterFragmentCreated it wires the views and asks MainActivity.loadData to fetch the
 * pagefirst endpoint under TAG_BANNER. handleData then parses the reply, fills the banner lists
 * and the course item list, and notifies both. Each course group becomes a full-width tag row, its
 * course cards and a separator, and a SpanSizeLookup decides which rows take the full width. Taps
 * on tags, cards and banner pages open CourseCategoryActivity or CourseDetailActivity, and a retry
 * button repeats the same request.
 */
package com.renvenia.shitubang.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renvenia.shitubang.R;
import com.renvenia.shitubang.activity.CourseCategoryActivity;
import com.renvenia.shitubang.activity.CourseDetailActivity;
import com.renvenia.shitubang.activity.MainActivity;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseDescriptionItem;
import com.renvenia.shitubang.model.CourseTagItem;
import com.renvenia.shitubang.model.SeparatorItem;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.utils.StbUtils;
import com.renvenia.shitubang.view.TitleView;
import com.renvenia.shitubang.view.ViewType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class CourseFragment extends BaseListFragment
{
    /**
     * Captured in onAttach and cast to MainActivity for every data load, so the host activity must
     * be a MainActivity or those casts throw ClassCastException.
     */
    private Context mContext;
    private LinearLayout ll_request_failed;
    private Button btn_request_failed;
    private static Object sLocker;
    private ConvenientBanner mConvenientBanner;
    private View mBannerView;
    public static final String TAG_BANNER = "BANNER";
    public static final String TAG_COURSE = "COURSE";
    private List<CommonItem> mItems = new ArrayList<>();
    /**
     * Bound to the grid in initRecyclerView; handleData appends to mItems and calls
     * notifyDataSetChanged on this adapter.
     */
    private CommonRecyclerAdapter mAdapter = new CommonRecyclerAdapter(mItems);
    /**
     * Makes setup and the first request run once per fragment instance, even if
     * afterFragmentCreated is called again.
     */
    private boolean mFirst = true;
    /**
     * Parallel to mBannerImageUrl: the entry at index i in each list describes the same banner
     * page.
     */
    private List<BannerData> mBannerData = new ArrayList<>();
    private List<String> mBannerImageUrl = new ArrayList<>();
    /**
     * Number of grid columns; rows that must fill the width return this value from the span
     * lookup.
     */
    private int spanCount = 2;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_course;
    }

    @Override
    protected void afterFragmentCreated(Bundle savedInstanceState)
    {
        if (mFirst)
        {
            mFirst = false;
            initView();
            initTitleView();
            initConvenientBanner();
            initRecyclerView();

            ((MainActivity)mContext).loadData(StbHttpRequest.getInstance().getUrl("pagefirst"),getParams(),TAG_BANNER);
        }
    }

    /**
     * An empty string shows the request-failed panel. Any other value, including null, goes to
     * JSON parsing, and a parse failure shows the panel too.
     */
    public void handleData(String tag, String data)
    {
        if (data != null && data.equals(""))
        {
            ll_request_failed.setVisibility(View.VISIBLE);
        }
        else
        {
            try
            {
                // Hidden before parsing starts; the catch block shows the panel again if any step
                // throws.
                ll_request_failed.setVisibility(View.GONE);
                JSONObject jsonData = new JSONObject(data);
                if (jsonData.getInt("status") == 200)
                {
                    JSONArray bannerData = jsonData.getJSONObject("data").getJSONArray("ad");
                    // Banner entries are appended to the existing lists, not written over them.
                    for (int i = 0; i < bannerData.length(); i++)
                    {
                        JSONObject banner = bannerData.getJSONObject(i);
                        BannerData item = new BannerData(banner.getInt("id"), banner.getString("title"), banner.getString("url"), banner.getString("path"));
                        mBannerData.add(item);
                        // Added at the same index as its BannerData, so the position from a banner
                        // click looks up the data for the image shown.
                        mBannerImageUrl.add(item.image);
                    }
                    mConvenientBanner.notifyDataSetChanged();

                    JSONArray courseData = jsonData.getJSONObject("data").getJSONArray("inslist");
                    for (int i = 0; i < courseData.length(); i++)
                    {
                        String courseTag = courseData.getJSONObject(i).getString("name");
                        String moreParamKey = courseData.getJSONObject(i).getString("conkey");
                        String moreParamValue = courseData.getJSONObject(i).getString("convalue");
                        // The group's header row; its conkey and convalue are carried into
                        // CourseCategoryActivity when the row is tapped.
                        mItems.add(new CourseTagItem(courseTag, moreParamKey, moreParamValue));

                        JSONArray courseInstance = courseData.getJSONObject(i).getJSONArray("list");
                        for (int j = 0; j < courseInstance.length(); j++)
                        {
                            String id = courseInstance.getJSONObject(j).getString("id");
                            String title = courseInstance.getJSONObject(j).getString("title");
                            String picture = courseInstance.getJSONObject(j).getString("pic");
                            String currentPrice = courseInstance.getJSONObject(j).getString("price");
                            String originalPrice = courseInstance.getJSONObject(j).getString("price");
                            // Only the first card of a group with an odd card count takes the full
                            // width. For example, with 3 cards the first fills a row and the other
                            // two share the next row; with 4 cards all are half width.
                            boolean span = (j == 0 && courseInstance.length() % 2 == 1);
                            int tutoring = courseInstance.getJSONObject(j).getInt("tutoring");
                            mItems.add(new CourseDescriptionItem(id, title, picture, currentPrice, originalPrice, span, tutoring));
                        }

                        // Closes each group with a grey full-width row sized by the md_measure_8
                        // dimension.
                        mItems.add(new SeparatorItem(getResources().getColor(R.color.md_grey_200), ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.md_measure_8)));
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
            catch (Exception e)
            {
                ll_request_failed.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Banner page holder: createView makes one centre-cropped ImageView, and UpdateUI loads the
     * page's image URL into it.
     */
    public static class NetworkImageHolderView implements Holder<String>
    {
        private ImageView imageView;

        @Override
        public View createView(Context context)
        {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data)
        {
            // The default banner drawable is passed for both drawable arguments of loadImage.
            StbHttpRequest.getInstance().loadImage(data,imageView,R.drawable.course_banner_default,R.drawable.course_banner_default);
        }
    }

    private void initTitleView()
    {
        TitleView title = (TitleView) getViewById(R.id.title_view);
        title.setTitle("直播课");
        title.hideBackIcon();
    }

    private void initRecyclerView()
    {
        GridLayoutManager layoutManage = new GridLayoutManager(getContext(), spanCount);

        RecyclerViewManager.
                with(mAdapter, layoutManage).
                setMode(RecyclerMode.NONE).
                addHeaderView(mBannerView).
                setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position)
                    {
                        // Looks the tapped position up directly in mItems; tag rows and course
                        // cards open screens, and separator rows do nothing.
                        CommonItem item = mItems.get(position);
                        if (item instanceof CourseDescriptionItem)
                        {
                            Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                            intent.putExtra("id", ((CourseDescriptionItem) item).id);
                            intent.putExtra("tutoring", ((CourseDescriptionItem) item).tutoring);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                        else if (item instanceof CourseTagItem)
                        {
                            Intent intent = new Intent(getContext(), CourseCategoryActivity.class);
                            // The tag row's name becomes the category screen title, and its key
                            // and value are passed through for that screen's query.
                            intent.putExtra("categoryTitle", ((CourseTagItem) item).tag);
                            intent.putExtra("moreKey", ((CourseTagItem) item).moreParamKey);
                            intent.putExtra("moreValue", ((CourseTagItem) item).moreParamValue);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                }).
                into(getRecyclerView(), getContext());

        // Worked example: for mItems [tag, card(span), card, card, separator] at adapter positions
        // 1 to 5, the spans are 2, 2, 1, 1, 2. So the two plain cards share one row.
        layoutManage.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // position 0 is the banner header
                int pos = position - 1;
                // Positions beyond the item list also get the full width.
                if (position == 0 || pos >= mItems.size())
                    return spanCount;
                if (mItems.get(pos).viewType == ViewType.vt_course_tag)
                    return spanCount;
                if (mItems.get(pos).viewType == ViewType.vt_custom_separator)
                    return spanCount;
                if (mItems.get(pos).viewType == ViewType.vt_course_description)
                {
                    CourseDescriptionItem item = (CourseDescriptionItem) mItems.get(pos);
                    if (item.span)
                        return spanCount;
                }

                return 1;
            }
        });
    }

    private void initConvenientBanner()
    {
        // Inflated with a null root, so the root layout params from the XML are not applied; they
        // are set explicitly on the next line, with the height from md_measure_168.
        mBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_itemview, null);
        mBannerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.md_measure_168)));

        mConvenientBanner = (ConvenientBanner) mBannerView.findViewById(R.id.banner);

        //自定义你的Holder，实现更多复杂的界面，不一定是图片翻页，其他任何控件翻页亦可。
        mConvenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>()
                {
                    @Override
                    public NetworkImageHolderView createHolder()
                    {
                        return new NetworkImageHolderView();
                    }
                }, mBannerImageUrl);

        //设置指示器
        mConvenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});

        mConvenientBanner.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // 点击 banner 自动跳转课程
                BannerData bannerData = mBannerData.get(position);
                // Only URLs starting with the app's scheme prefix and carrying a known type
                // parameter are handled. For example, that prefix followed by
                // ?type=CourseDetails&id=12 opens CourseDetailActivity with id "12" and tutoring
                // 1, and type=SystemDetails gives tutoring 2. Any other URL ignores the click.
                if (bannerData.url.startsWith("bjdagong://") &&
                        "CourseDetails".equals(Uri.parse(bannerData.url).getQueryParameter("type")))
                {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    intent.putExtra("id", Uri.parse(bannerData.url).getQueryParameter("id"));
                    intent.putExtra("tutoring", 1);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                else if (bannerData.url.startsWith("bjdagong://") &&
                        "SystemDetails".equals(Uri.parse(bannerData.url).getQueryParameter("type")))
                {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    intent.putExtra("id", Uri.parse(bannerData.url).getQueryParameter("id"));
                    intent.putExtra("tutoring", 2);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });

        // Pages flip automatically every 5000 ms.
        mConvenientBanner.startTurning(5000);
    }

    /**
     * Builds the JSON request body from the client identity, the server version, the stored token
     * (empty if none) and the app version name; if building it throws, an empty string is
     * returned.
     */
    private String getParams()
    {
        String params = "";
        try
        {
            JSONObject p = new JSONObject();
            p.put("source", StbUtils.getClientIdentity());
            p.put("int_ver", StbUtils.getServerVersion());
            p.put("token", STBPreference.getInstance().getString("token",""));
            p.put("appversion", StbUtils.getVersionName(getActivity()));
            params = p.toString();
        }
        catch (Exception e)
        {

        }
        return params;
    }

    private void initView()
    {
        ll_request_failed = (LinearLayout)getViewById(R.id.request_failed);
        btn_request_failed = (Button)getViewById(R.id.request_failed_btn);
        // Retry repeats the same pagefirst request under TAG_BANNER; the panel is hidden again
        // once handleData starts parsing.
        btn_request_failed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((MainActivity)mContext).loadData(StbHttpRequest.getInstance().getUrl("pagefirst"),getParams(),TAG_BANNER);
            }
        });
    }

    public interface OnCourseListener
    {
        void onCourseUpdated(List<CommonItem> items);
    }

    /**
     * One banner entry: url drives the click routing above, and image holds the response's path
     * field, which is loaded into the page.
     */
    public static class BannerData
    {
        public int id;
        public String title;
        public String url;
        public String image;

        public BannerData(int id, String title, String url, String image)
        {
            this.id = id;
            this.title = title;
            this.url = url;
            this.image = image;
        }
    }
}
