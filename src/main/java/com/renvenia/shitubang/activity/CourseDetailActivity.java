/*
 * Shows one course's details: it reads the course id and a tutoring value from the launching
 * intent, builds three tab pages, and posts two requests whose responses fill the header views and
 * the share fields. The buy button's text and click action depend on tutoring (only 1 and 2 are
 * handled) and on the server's is_free and buyer flags. Paid orders go to OrderActivity through
 * startActivityForResult, and onActivityResult updates the button and, for tutoring 2, extends the
 * validity date. makesure and initData implement DoShareAction, and ResultHandler turns message
 * codes into button updates and dialogs.
 */
package com.renvenia.shitubang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.fragment.CourseArrangeFragment;
import com.renvenia.shitubang.fragment.CourseDetailWebViewFragment;
import com.renvenia.shitubang.pay.IPay;
import com.renvenia.shitubang.pay.STBPay;
import com.renvenia.shitubang.utils.DoShareAction;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.utils.StbHttpRequest.StbHttpRequestListener;
import com.renvenia.shitubang.utils.StbUtils;
import com.renvenia.shitubang.view.CourseBuyPop;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.ShareFriendPop;
import com.renvenia.shitubang.view.TitleView;
import com.renvenia.shitubang.view.TitleView.FilterAction;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CourseDetailActivity extends FragmentActivity implements DoShareAction{
	/**
	 * Tab titles; their count sets the adapter's page count, and their order matches the positions
	 * handled in getItem.
	 */
	private static final String[] TITLE = { "课程内容", "课程表", "老师介绍" };
	private final static String TAG = "CourseDetailActivity";
	/**
	 * Matched in onActivityResult so only results from the order screen are handled.
	 */
	private static final int REQUEST_CODE_ORDERACTIVITY = 2;
	public static final String COURSE_TYPE_SYSTEM = "system_course";
	private TextView mCourseName;
	private TextView mCoursePrice;
	private TextView mRmb;
	private TextView mCoursePurchased;
	private TextView mStartEnd;
	private TextView mCurrentPerson;
	private TextView tv_order_end_time;
	private TextView mBuy;
	private LinearLayout mCallPhone;
	private CourseBuyPop buy_pop;
	private String mCourseId;
	/**
	 * Defaults to -1 when the extra is missing, in which case no purchase branch in this class
	 * applies.
	 */
	private int tutoring;
	/**
	 * Filled only when tutoring is 2, from the course_info response; null until then, and passed
	 * on to OrderActivity and returned by initData.
	 */
	private String price_range;
	private boolean mIsPurchased;
	/**
	 * format and date hold the current validity end; they are set from order_end_time or created
	 * in onActivityResult when still null.
	 */
	private SimpleDateFormat format;
	private Date date;
	/**
	 * Default of 1 month until makesure replaces it.
	 */
	private int month_num = 1;			//购买月数
	private ShareFriendPop share_pop;
	/**
	 * title, content, pic and url are filled from the share_detail response and stay null if it
	 * fails or returns a non-200 status.
	 */
	public String title;
	public String content;
	public String pic;
	public String url;
	
	public ResultHandler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		mCourseId = getIntent().getStringExtra("id");
		tutoring = getIntent().getIntExtra("tutoring", -1);
		mHandler = new ResultHandler(this);
		// Views are found before getCourseInfo so the response handlers can write into them.
		initTitleView();
		initView();
		initIndicator();  
		getCourseInfo();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//处理购买结果
		if(requestCode == REQUEST_CODE_ORDERACTIVITY && resultCode == 100 && data!=null)
			if(data.getIntExtra("pay_result", 0) == 1)
			{
				setObtainedStatus();
				if(tutoring == 2){
					//没有有效期时从当前时间起算
					if(date == null) date = new Date();
					if(format == null) format = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();			//获取日历实例
					c.setTime(date);								//设置时间为目前课程的有效期
					int month = c.get(Calendar.MONTH);				//获取日期的月份
					c.add(Calendar.MONTH, data.getIntExtra("month_num", 0));	//日历中加上月份
					date = c.getTime();								//获得最新的有效期
					String reStr = format.format(date);
					tv_order_end_time.setVisibility(View.VISIBLE);
					tv_order_end_time.setText("有效期："+reStr);
				}
				mIsPurchased = true;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initView() {
		mCourseName = (TextView) findViewById(R.id.coursename);
		mCoursePrice = (TextView) findViewById(R.id.price);
		mRmb = (TextView) findViewById(R.id.rmb);
		mCoursePurchased = (TextView) findViewById(R.id.purchased);
		mBuy = (TextView) findViewById(R.id.buy);
		mStartEnd = (TextView) findViewById(R.id.tv_start_end);
		mCurrentPerson = (TextView) findViewById(R.id.tv_current_person);
		mCallPhone = (LinearLayout) findViewById(R.id.ll_callnum);
		// ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
		// CALL_PHONE permission.
		mCallPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CustomDialog dialog = new CustomDialog(CourseDetailActivity.this,true);
				dialog.setMessage("是否拨打电话:"+CourseDetailActivity.this.getResources().getString(R.string.about_call_phone));
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent(); 
						intent.setAction("android.intent.action.CALL"); 
						intent.setData(Uri.parse("tel:"+CourseDetailActivity.this.getResources().getString(R.string.about_call_phone))); 
						startActivity(intent);
					}
				});
				dialog.show();
			}
		});
		tv_order_end_time = (TextView) findViewById(R.id.tv_order_end_time);
	}

	private void initTitleView() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setOnBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		title.setTitle("课程详情");
		title.setFilter(new FilterAction() {
			
			@Override
			public void doFilter(View view) {
				// A new share popup is built on each tap.
				share_pop = new ShareFriendPop(CourseDetailActivity.this);
				share_pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				share_pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		},"",R.drawable.share_friend);
	}

	private void initIndicator() {
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// With only three pages, a limit of 4 keeps every page alive after it is first created.
		pager.setOffscreenPageLimit(4);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	private void getCourseInfo() {
		
		try {
			// Both requests reuse this object; the first body is serialized before "type" is
			// added, so only share_detail receives type 1.
			JSONObject params = new JSONObject();
			params.put("token", STBPreference.getInstance().getString("token",
					""));
			params.put("id", mCourseId);
			params.put("int_ver", StbUtils.getServerVersion());
			params.put("source", StbUtils.getClientIdentity());

			StbHttpRequest.getInstance().post(
					StbHttpRequest.getInstance().getUrl("course_info"),
					params.toString(), new StbHttpRequestListener() {

						@Override
						public void onResponse(String response) {
							parseResponse(response);
						}

						@Override
						public void onError(String error) {

						}
					}, TAG);
			params.put("type", 1);
			StbHttpRequest.getInstance().post(StbHttpRequest.getInstance().getUrl("share_detail"), params.toString(), new StbHttpRequestListener() {
				
				@Override
				public void onResponse(String response) {
					try {
						JSONObject resp_share_detail = new JSONObject(response);
						int status = resp_share_detail.getInt("status");
						if (status == 200) {
							JSONObject data = resp_share_detail.getJSONObject("data");
							CourseDetailActivity.this.title = data.getString("title");
							CourseDetailActivity.this.content = data.getString("content");
							CourseDetailActivity.this.pic = data.getString("pic");
							CourseDetailActivity.this.url = data.getString("url");					
						}
					} catch (Exception e) {
						Toast.makeText(CourseDetailActivity.this, "获取分享数据错误!", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onError(String error) {
					
				}
			},TAG);
		} catch (Exception e) {
		}

	}

	private void parseResponse(String response) {
		Log.e("datass", response);
		try {
			JSONObject resp = new JSONObject(response);
			int status = resp.getInt("status");
			if (status == 200) { //返回数据是200的时候
				JSONObject data = resp.getJSONObject("data");
				mCourseName.setText(data.getString("title"));
				mCoursePrice.setText(data.getString("price"));
				mCurrentPerson.setText(data.getString("current_person"));	//已报名人数
				if(tutoring == 2){
					price_range = data.getString("price_range");
					// order_end_time is in seconds and 0 means no validity end; for example 86400
					// becomes 86,400,000 ms, one day after the epoch.
					if(data.getInt("order_end_time") != 0){
						format = new SimpleDateFormat("yyyy-MM-dd");		//设定字符串显示格式
						Long time = new Long(data.getLong("order_end_time")*1000L);		//返回的时间戳乘上1000
						date = new Date(time);								//设定时间戳
						String d = format.format(date);						//最终需要返回的日期格式
						tv_order_end_time.setVisibility(View.VISIBLE);		//有效期时间显示
						tv_order_end_time.setText("有效期："+d);
					}
				}
				mStartEnd.setText(String.format("%s至%s(%d课时)", data.getString("statr_date"),
						data.getString("end_date"),data.getInt("class_hour")));
				// A person_num of 0 means no cap; otherwise remaining seats are person_num minus
				// current_person, so 30 and 12 show 18.
				if (data.getInt("person_num") == 0) {
					mCoursePurchased.setText("可购买量充足");
				} else {
					mCoursePurchased.setText(String.format("还剩余%d席位", data.getInt("person_num")-data.getInt("current_person")));
				}
				// Order matters: the normal state is applied first, then the free state overrides
				// it, then the bought state overrides both, so a free course already owned shows
				// as bought.
				setNormalStatus();
				if (data.getInt("is_free") == 1 && tutoring == 1) {
					setFreeStatus();
				} 
				
				if (data.getInt("buyer") == 1) {
					setObtainedStatus();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Free mode skips OrderActivity: a logged-in tap starts the "FREE" pay directly, and a missing
	 * token asks for login first.
	 */
	private void setFreeStatus() {
		mBuy.setClickable(true);
		mBuy.setText("免费获取");
		mBuy.setTextColor(getResources().getColor(R.color.course_purchase_textcolor));
		mBuy.setBackgroundResource(R.drawable.shape_buy_btn);
		mBuy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (STBPreference.getInstance().getString("token", "").length() <= 0) {
					startLogin();
				}else {
					IPay pay = new STBPay(CourseDetailActivity.this, mCourseId).getPay("FREE");
					pay.startPay(mCourseId);
				}
			}
		});
		mRmb.setVisibility(View.GONE);
		mCoursePrice.setText("免费课");
	}

	/**
	 * For tutoring 1 the button is disabled; for tutoring 2 only the text changes, so the listener
	 * from setNormalStatus still opens the month popup for renewal.
	 */
	private void setObtainedStatus() {
		if (tutoring == 1) {
			mBuy.setClickable(false);
			mBuy.setText("已购买");
			mBuy.setTextColor(getResources().getColor(R.color.course_purchase_textcolor_clk));
			mBuy.setBackgroundResource(R.drawable.shape_bought_btn);
		} else if (tutoring == 2){
			mBuy.setClickable(true);
			mBuy.setText("续费");
		}
	}

	/**
	 * Installs the click action per tutoring value; both actions check for a stored token first
	 * and fall back to the login prompt.
	 */
	private void setNormalStatus() {
		mBuy.setClickable(true);
		if (tutoring == 1) {
			mBuy.setText("购买");
			mBuy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (STBPreference.getInstance().getString("token", "").length() <= 0) {
						startLogin();
					}else {
						startOrderActivity();
					}
				}
			});
		}else if (tutoring == 2) {
			mBuy.setText("报名");
			mBuy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {			//判断是否登陆
					if (STBPreference.getInstance().getString("token", "").length() <= 0) {
						startLogin();
					}else {
						buy_pop = new CourseBuyPop(CourseDetailActivity.this);
						buy_pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						buy_pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					}
				}
			});
		}
		mBuy.setTextColor(getResources().getColor(R.color.course_purchase_textcolor));
		mBuy.setBackgroundResource(R.drawable.shape_buy_btn);
	}

	/**
	 * The price sent is whatever the price TextView shows, which makesure may have replaced with
	 * the popup's total.
	 */
	public void startOrderActivity(){
		Intent intent = new Intent(this, OrderActivity.class);
		if(tutoring == 2){
			intent.putExtra("month_num", month_num);		//购买月数，从pop框读取
			intent.putExtra("price_range", price_range);	//价格区间
		}
		intent.putExtra("tutoring", tutoring);
		intent.putExtra("id", mCourseId);
		intent.putExtra("price", mCoursePrice.getText().toString());		//获取到pop框改变后的TextView
		intent.putExtra("name", mCourseName.getText().toString());
		startActivityForResult(intent, REQUEST_CODE_ORDERACTIVITY);
		overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}
	/**
	 * Asks before opening LoginActivity; the course screen stays underneath and is not reloaded
	 * here.
	 */
	public void startLogin(){
		CustomDialog dialog = new CustomDialog(this,true);
		dialog.setMessage("请先登录");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(CourseDetailActivity.this,LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		dialog.show();
	}
	
	@Override
	public void makesure( String month,String price) {
		if(month != null){
			this.month_num = Integer.valueOf(month);			//string转int
			mCoursePrice.setText(price);
			startOrderActivity();
		}else
			Toast.makeText(CourseDetailActivity.this, "请选择购买月数！", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public String initData() {
		return price_range;
	}

	/**
	 * Creates the three tab pages; positions 0 and 2 are web pages keyed by course id, and
	 * position 1 is the arrangement list.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle args = new Bundle();
			if (position == 0) {
				args.putString("url", StbHttpRequest.getInstance().getUrl(
						"course_detail")
						+ "/" + mCourseId);
				fragment = new CourseDetailWebViewFragment();
			} else if (position == 1) {
				args.putString("instance_id", mCourseId);
				fragment = new CourseArrangeFragment();
			} else if (position == 2) {
				args.putString("url", StbHttpRequest.getInstance().getUrl(
						"teacher")
						+ "/" + mCourseId);
				fragment = new CourseDetailWebViewFragment();
			}

			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// getCount equals TITLE.length, so the modulo never changes the index here.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
	
	/**
	 * Holds the activity weakly so a queued message does not keep a closed screen in memory;
	 * messages that arrive after it finishes are dropped.
	 */
	public static class ResultHandler extends Handler {
		WeakReference<CourseDetailActivity> mActivity;

		public ResultHandler(CourseDetailActivity activity) {
			mActivity = new WeakReference<CourseDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final CourseDetailActivity activity = mActivity.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// Code 0 marks the course as obtained and confirms, 1 asks for login, and any other
			// code restores the free button and reports failure.
			if (msg.what == 0) {
				activity.setObtainedStatus();
				CustomDialog dialog = new CustomDialog(activity,false);
				dialog.setMessage("获取成功");
				dialog.show();
			}else if (msg.what == 1) {
				activity.startLogin();
			}else {
				activity.setFreeStatus();
				CustomDialog dialog = new CustomDialog(activity,false);
				dialog.setMessage("获取失败，请稍后再试");
				dialog.show();
			}
		}

	}

}
