/*
 * Shows one course's detail page. It posts the course id to the "details" endpoint, fills a lesson
 * list and a teacher list from the reply, and starts the first lesson in the embedded player.
 * onCreate runs initview, then init, then getVodResourse, so the views, data source, instance id
 * and click listener all exist before a reply is parsed. mItem and mDownloadItems are filled
 * together, one entry per lesson, and are indexed by lesson number minus one. Both buttons open
 * the same VodDetailPop and set mPopAction, which decides whether the listener given to each
 * VodItemDown plays the lesson or downloads it.
 */
package com.renvenia.shitubang.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.renvenia.shitubang.R;
import com.renvenia.shitubang.STBApplication;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseTeacherItem;
import com.renvenia.shitubang.model.DataSource;
import com.renvenia.shitubang.model.VideoDownInfo;
import com.renvenia.shitubang.model.VideoInfo;
import com.renvenia.shitubang.model.VodItemDown;
import com.renvenia.shitubang.model.VodItemNew;
import com.renvenia.shitubang.utils.DownloadService;
import com.renvenia.shitubang.utils.FileUtils;
import com.renvenia.shitubang.utils.NetWorkUtils;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.FramePlayer;
import com.renvenia.shitubang.view.VodDetailPop;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class VodActivity extends Activity
{
	private FramePlayer frame_player;
	private DataSource source;
	
	private RefreshRecyclerView vod_list;
	private RefreshRecyclerView teacher_list;
	private ImageView iv_download_default;
	private VodDetailPop pop;
	
	/**
	 * Course id read from the "instance_id" extra. It is the prefix of every per-lesson key: the
	 * download id, the file name and the play-length record.
	 */
	private String mInstanceId;
	
	private final String TAG = VodActivity.class.getSimpleName();
	
	/**
	 * Possible values of mPopAction. They are compared with equals, so only their text matters.
	 */
	public static String ACTION_DOWN = "action_down";
	public static String ACTION_PLAY = "action_play";	 
	
	/**
	 * Shared by every VodItemDown built in addItem. It is created in init, which runs before any
	 * lesson is parsed.
	 */
	private OnClickDownloadListener mOnClickDownload;
	/**
	 * Lesson number of the lesson that is playing, kept as a string. Lookups convert it to an
	 * index, so "1" maps to position 0. It starts at "1" so that clearing the previous lesson's
	 * status works even before a reply has set it.
	 */
	private String mCurrentVideo = "1";
	/**
	 * Set just before the popup is shown, and read when a lesson in it is tapped.
	 */
	private String mPopAction;
	
	private int duration = 0;
	
	//第一部分信息的控件
	private TextView tv_title;//标题
	private TextView tv_type_titlt;//标签
	private TextView tv_plays_num;//播放次数
	private TextView tv_total_num;//总节数
	private TextView tv_date_duration;//日期时长
	
	//第二部分的介绍
	private TextView tv_introduction;
	//第一个课程的list
	private List<CommonItem> mItem = new ArrayList<CommonItem>();//课程列表
	//授课老师的list
	private List<CommonItem> mTeacherItem = new ArrayList<CommonItem>();//授课老师列表
	
	private CommonRecyclerAdapter mRecycleAdapter = new CommonRecyclerAdapter(mItem);//课程列表的适配器
	private CommonRecyclerAdapter mTeacherRecycleAdapter = new CommonRecyclerAdapter(mTeacherItem);//授课老师列表的适配器
	
	/**
	 * Parallel to mItem: the same lessons in the same order, each carrying download status and an
	 * isPlaying flag.
	 */
	public List<CommonItem> mDownloadItems = new ArrayList<CommonItem>();
    

	//------------------------------------ Function ------------------------------------//
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vod_activity_layout);
        
       
        initview();//初始化控件
        init();//初始化数据
        getVodResourse();//请求课程信息
	}
	
	private void initview()
	{	
		//初始化第一部分画面
		iv_download_default = (ImageView)findViewById(R.id.iv_download_default);//下载按钮
		tv_title = (TextView) findViewById(R.id.tv_title);//标题
		tv_type_titlt = (TextView) findViewById(R.id.course_type_titlt);//标签
		tv_plays_num = (TextView) findViewById(R.id.plays_num);//播放次数
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);//课程列表（标题右侧）
		//点击课程列表
		tv_total_num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VodActivity.this.mPopAction = ACTION_PLAY;
				Rect rectangle= new Rect();  
				Window window= getWindow();  
				window.getDecorView().getWindowVisibleDisplayFrame(rectangle);  
				// Sizes the popup to fill the space under the player. The height is the decor view
				// height minus the player height minus the visible frame's top. For example, 1920
				// - 608 - 72 gives 1240.
				pop.setHeight(getWindow().getDecorView().getHeight() - frame_player.getHeight() - rectangle.top);
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});//课程列表（标题右侧）结束
		tv_date_duration = (TextView) findViewById(R.id.tv_date_duration);//时长
		//第二部分开始
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);//第二部分的介绍
		frame_player = (FramePlayer)findViewById(R.id.frame_player);
		
		frame_player.setOnBackListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) 
			{
				finish();
				VodActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		
		pop = new VodDetailPop(this);
		//课程列表
		vod_list = ( RefreshRecyclerView ) this.findViewById( R.id.vod_list );
		LinearLayoutManager manager = new LinearLayoutManager(this );
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		RecyclerViewManager.with( this.mRecycleAdapter, manager )
		.setMode( RecyclerMode.NONE )
		//课程列表点击响应
		.setOnItemClickListener( new RefreshRecyclerViewAdapter.OnItemClickListener(){
			@Override
			public void onItemClick(
					RecyclerView.ViewHolder holder, int position)
			{
                // Position in this list and lesson number minus one must refer to the same lesson.
                // mCurrentVideo is turned back into an index on the next line.
                final VodItemNew item = (VodItemNew)mItem.get(position);
                final List<VideoInfo> singleVodInfo = item.mVodInfo;
				
				// A lesson with no video is ignored, so the lesson playing now keeps its marks.
				if(singleVodInfo.size() > 0 )
				{	
					((VodItemNew)mItem.get(Integer.parseInt(mCurrentVideo) - 1)).mStatus	= VodItemNew.DEFAULT;
					if (mCurrentVideo != item.mNo)
					{
						frame_player.startPlay(item.mVodInfo.get(0).url,mInstanceId+item.mNo,new FramePlayer.doVodSth() {
							
							@Override
							public void setVodLength(int vodLength) 
							{
								VideoDownInfo newdata = new VideoDownInfo();
								newdata.setUser(STBPreference.getInstance().getString("user","")+mInstanceId+item.mNo);
								source.updata(newdata,vodLength);
							}
						});
						//获取上一个课程，取消其播放状态
						((VodItemDown)mDownloadItems.get(Integer.valueOf(mCurrentVideo)-1)).isPlaying = false;
						//配置当前选中的课程为正在播放
						((VodItemDown)mDownloadItems.get(position)).isPlaying = true;
						pop.RecycleRefresh();
					}
					
					// mCurrentVideo moves to the tapped lesson only after the old index has been
					// cleared above, because that lookup needs the previous value.
					mCurrentVideo = item.mNo;
					((VodItemNew)mItem.get(position)).mStatus = VodItemNew.PLAYING;
					mRecycleAdapter.notifyDataSetChanged();
				}
			}
			
		} ).into(vod_list, this );
		
		vod_list.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
		.color(getResources().getColor(R.color.white))
		.sizeResId(R.dimen.divider_size_14)
		.build());
		//课程列表结束
		
		//授课老师列表
		teacher_list = (RefreshRecyclerView) this.findViewById( R.id.teacher_list );
		LinearLayoutManager manager_teacher = new LinearLayoutManager(this );
		manager_teacher.setOrientation(LinearLayoutManager.HORIZONTAL);
		RecyclerViewManager.with( this.mTeacherRecycleAdapter, manager_teacher )
		.setMode( RecyclerMode.NONE )
		.into(teacher_list, this );
		teacher_list.addItemDecoration(
				new VerticalDividerItemDecoration.Builder(this)
		.color(getResources().getColor(R.color.white))
		.sizeResId(R.dimen.divider_size_14)
		.build());
		//授课老师结束
		iv_download_default.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				VodActivity.this.mPopAction = ACTION_DOWN;
				Rect rectangle= new Rect();  
				Window window= getWindow();  
				window.getDecorView().getWindowVisibleDisplayFrame(rectangle);  
				// Same sizing as the lesson-list handler. Only mPopAction differs, and it makes a
				// tap in the popup start a download instead of playback.
				pop.setHeight(getWindow().getDecorView().getHeight() - frame_player.getHeight() - rectangle.top);
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
	}
	
	private void init()
	{
		source = new DataSource(this);
		
		Intent intent = getIntent();
		mInstanceId = intent.getStringExtra("instance_id");
		
		mOnClickDownload = new OnClickDownloadListener()
		{
			@Override
			public void onClickItem(final VodItemDown item) 
			{	
				// If the Wi-Fi check throws, this stays false, and the user gets the mobile-data
				// confirmation instead of a direct download.
				Boolean isWifiOn = false;
				try
				{
					isWifiOn = NetWorkUtils.isWifiDataEnable(VodActivity.this);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				if (mPopAction.equals(ACTION_DOWN))
				{
					// A second tap on a lesson that is downloading or already downloaded does
					// nothing. This also stops the same download from being queued twice.
					if ((item.mStatus == VodItemDown.STATUS_DOWNLOAD_DOWNLOADING || item.mStatus == VodItemDown.STATUS_DOWNLOAD_FINISH))
					{//正在下载中或下载完成
						return;
					}
					
					if (isWifiOn)
					{//连接上wlan了,直接下载
						// Looks the lesson up again by number rather than using the tapped item.
						// This relies on lesson numbers running 1..n in list order: number "3" is
						// index 2.
						final VodItemDown itemOfWlan = (VodItemDown)mDownloadItems.get(Integer.valueOf(item.mNo)-1);
						if (itemOfWlan.mVodInfo == null || itemOfWlan.mVodInfo.size() == 0)
						{
							CustomDialog alertDialog = new CustomDialog(VodActivity.this, false);
							alertDialog.setMessage("该视频无法下载");
							alertDialog.show();
						}
						else
						{
							// Only the http: scheme becomes https:. The last argument is the total
							// number of lessons in the course.
							VideoDownInfo newdata = new VideoDownInfo(duration,mInstanceId+item.mNo, itemOfWlan.mName, itemOfWlan.mVodInfo.get(0).url.replace("http:", "https:"),
									mInstanceId,tv_title.getText().toString(), mDownloadItems.size());
							download(newdata);
							((VodItemDown)mDownloadItems.get(Integer.valueOf(item.mNo)-1)).mStatus  = VodItemDown.STATUS_DOWNLOAD_DOWNLOADING;
							CustomDialog alertDialog = new CustomDialog(VodActivity.this, false);
							alertDialog.setMessage("请到 关于-我的下载 中查看");
							alertDialog.show();
							pop.RecycleRefresh();
						}
					}
					else
					{//没连接wlan
						CustomDialog alertDialog = new CustomDialog(VodActivity.this, true);
						alertDialog.setMessage("当前不是WIFI环境，是否继续下载？");
						alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The lookup and video check are made only when the user confirms.
								// Cancelling the dialog leaves the lesson's status unchanged.
								final VodItemDown itemOf2G = (VodItemDown)mDownloadItems.get(Integer.valueOf(item.mNo)-1);
								if (itemOf2G.mVodInfo == null || itemOf2G.mVodInfo.size() == 0)
								{
									CustomDialog noVideoDialog = new CustomDialog(VodActivity.this, false);
									noVideoDialog.setMessage("该视频无法下载");
									noVideoDialog.show();
									return;
								}
								VideoDownInfo newdata = new VideoDownInfo(duration,mInstanceId+item.mNo, itemOf2G.mName,itemOf2G.mVodInfo.get(0).url.replace("http:", "https:")
										,mInstanceId,tv_title.getText().toString(), mDownloadItems.size());
								download(newdata);
								((VodItemDown)mDownloadItems.get(Integer.valueOf(item.mNo)-1)).mStatus = VodItemDown.STATUS_DOWNLOAD_DOWNLOADING;
								pop.RecycleRefresh();
							}
						});
						alertDialog.show();
					}
				}
				else if (mPopAction.equals(ACTION_PLAY))
				{
					//获取当前点击的课程
	                final VodItemNew itemVod = (VodItemNew)mItem.get(Integer.valueOf(item.mNo)-1);
	                final List<VideoInfo> singleVodInfo = itemVod.mVodInfo;
					// A lesson with no video changes nothing, so the lesson playing now stays marked.
					if(singleVodInfo.size() > 0 )
					{	
						((VodItemNew)mItem.get(Integer.parseInt(mCurrentVideo) - 1)).mStatus	= VodItemNew.DEFAULT;
						//获取上一个课程，取消其播放状态
						((VodItemDown)mDownloadItems.get(Integer.parseInt(mCurrentVideo)-1)).isPlaying = false;
						if (mCurrentVideo != itemVod.mNo)
						{		
							frame_player.startPlay(itemVod.mVodInfo.get(0).url,mInstanceId+itemVod.mNo,new FramePlayer.doVodSth() {
								
								@Override
								public void setVodLength(int vodLength) 
								{
									VideoDownInfo newdata = new VideoDownInfo();
									newdata.setUser(STBPreference.getInstance().getString("user","")+mInstanceId+itemVod.mNo);
									source.updata(newdata,vodLength);
								}
							});
						}
						//标记当前被选中的视频为正在播放
						((VodItemDown)mDownloadItems.get(Integer.valueOf(item.mNo)-1)).isPlaying = true;
						pop.RecycleRefresh();
						// Updated after the popup refresh but before the lesson adapter is told of
						// the change.
						mCurrentVideo = itemVod.mNo;
						((VodItemNew)mItem.get(Integer.valueOf(item.mNo)-1)).mStatus = VodItemNew.PLAYING;
						mRecycleAdapter.notifyDataSetChanged();
					}
				}
				
			}
		};
	}
	
	//解析某课程，解析老师
	private void getVodResourse()
	{
		try
		{
			// 基本的http请求参数(必须)
			JSONObject params = new JSONObject();
			// The saved token, or an empty string if none is stored, goes with the course id. The
			// fixed source value is 1.
			params.put("token", STBPreference.getInstance().getString("token",""));
			params.put("instance_id", mInstanceId);
			params.put("source", 1);

			StbHttpRequest.getInstance().post(StbHttpRequest.getInstance().getUrl("details"),params.toString(), new StbHttpRequest.StbHttpRequestListener()
			{	
				@Override
				public void onResponse(String response) 
				{
					// 执行正确回调
					parseResponse(response);
				}

				// A failed request, or an exception while building it, is dropped silently. The
				// page then keeps empty lists and unset labels.
				@Override
				public void onError(String error) 
				{	
				}

			}, TAG);
		}
		catch(Exception exception)
		{
		}
	}
	
	/**
	 * 解析数据
	 * @param response
	 */
	private void parseResponse(String response)
	{
		Log.e("请求成功", response);
		
		try
		{
			JSONObject jsonResp = new JSONObject(response);
			final int status = jsonResp.getInt("status");
			
			// Any status other than 200 adds nothing, but the adapters and popup below are still
			// refreshed.
			if (status == 200)
			{
				JSONObject jsonData = jsonResp.getJSONObject("data");
				JSONArray jsonVod = jsonData.getJSONArray("class_list");//课程列表
				// Lessons keep the server's order, and the index-by-number lookups depend on that
				// order.
				for (int i = 0; i < jsonVod.length(); i++)
					this.addItem(jsonVod.getJSONObject(i));
				
				JSONArray jsonTeacher = jsonData.getJSONArray("teacher");//老师列表
				for (int i = 0; i < jsonTeacher.length(); i++)
					this.addTeacherItem(jsonTeacher.getJSONObject(i));

				tv_title.setText(jsonResp.getJSONObject("data").getString("course_title"));
				tv_type_titlt.setText(jsonResp.getJSONObject("data").getString("course_type_title"));
				tv_plays_num.setText(jsonResp.getJSONObject("data").getString("plays") + "次播放\t");
				// Shows the published lesson count against the planned total. For publish_num 5
				// and plan_total 12 this reads "至5节/共12节".
				tv_total_num.setText("至" + jsonResp.getJSONObject("data").getString("publish_num") + "节/共" + jsonResp.getJSONObject("data").getString("plan_total") + "节");
				tv_date_duration.setText("[" + jsonResp.getJSONObject("data").getString("start_date") + "至" + jsonResp.getJSONObject("data").getString("end_date") + "]");
				// An introduction that is blank after trimming is replaced by the course title.
				if (!jsonResp.getJSONObject("data").getString("introduction").trim().equals(""))
				{
					tv_introduction.setText(jsonResp.getJSONObject("data").getString("introduction"));
				}
				else
				{
					tv_introduction.setText(jsonResp.getJSONObject("data").getString("course_title"));
				}
				
				if (mItem.size() > 0)
				{
					final VodItemNew item = (VodItemNew)mItem.get(0);
					final List<VideoInfo> singleVodInfo = item.mVodInfo;
					
					item.mStatus = VodItemNew.PLAYING;
					mCurrentVideo = item.mNo;
					// Starts the first lesson automatically. If that lesson has no video, get(0)
					// throws. The catch below then skips the playing marks but still refreshes the
					// lists.
					frame_player.startPlay(singleVodInfo.get(0).url,mInstanceId+mCurrentVideo,new FramePlayer.doVodSth() {
						
						@Override
						public void setVodLength(int vodLength) 
						{
							VideoDownInfo newdata = new VideoDownInfo();
							// Reads mCurrentVideo when the length arrives, not when playback
							// starts. If the user has switched lessons by then, the current
							// lesson's key is used.
							newdata.setUser(STBPreference.getInstance().getString("user","")+mInstanceId + mCurrentVideo);
							source.updata(newdata,vodLength);
						}
					});
					((VodItemDown)mDownloadItems.get(0)).isPlaying = true;
					pop.RecycleRefresh();
				}
			}
		}
		catch (Exception exception){}
		
		// Runs whether or not parsing failed, so any lessons and teachers added before an
		// exception are still shown.
		mRecycleAdapter.notifyDataSetChanged();
		mTeacherRecycleAdapter.notifyDataSetChanged();
		pop.RecycleRefresh();
	}
	
	private void addItem(JSONObject jsonLesson)
	{
		try
		{
			//解析视频列表
			List<VideoInfo> videos = new ArrayList<VideoInfo>();
			
			JSONArray video = jsonLesson.getJSONArray("video");
			VideoInfo videoInfo;
			JSONObject each_video;
			for (int i = 0; i < video.length(); i++)
			{
				each_video = video.getJSONObject(i);
				videoInfo = new VideoInfo();
				videoInfo.description = each_video.getString("desc");
				// The numeric type picks an enum constant by position. A value outside the enum's
				// range throws, and the catch skips this lesson.
				videoInfo.type = VideoInfo.VideoType.values()[each_video.getInt("type")];
				videoInfo.url = each_video.getString("url");
				videos.add(videoInfo);
			}
			VodItemNew item = new VodItemNew(jsonLesson.getString("number"), VodItemNew.DEFAULT, videos);
			// Added to mItem before the title is read. If "title" is missing, the lesson ends up
			// in mItem but not in mDownloadItems.
			mItem.add(item);
			
			//video info for download button;
			VodItemDown downloadItem = new VodItemDown(jsonLesson.getString("number"), jsonLesson.getString("title"), VodItemDown.STATUS_DOWNLOAD_NORMAL, false, videos, mOnClickDownload);
			if (downloadItem.mStatus != VodItemDown.STATUS_DOWNLOAD_DOWNLOADING)
			{
				// Restores the real state from the download manager and the files on disk, so a
				// lesson downloaded in an earlier session shows as finished.
				downloadItem.mStatus = getDownloadStatus(downloadItem.mNo);
			}
			mDownloadItems.add(downloadItem);
		}
		catch (Exception exception){}
	}
	
	private void addTeacherItem(JSONObject jsonTeacher)
	{
		try
		{
			// A teacher missing id, name or photo is skipped. The other teachers are still added.
			CourseTeacherItem item = new CourseTeacherItem(jsonTeacher.getString("id"), jsonTeacher.getString("name"), jsonTeacher.getString("photo"));
			mTeacherItem.add(item);
		}
		catch (Exception exception){}
	}
	
	public interface OnClickDownloadListener
	{
		public void onClickItem(final VodItemDown item);
	}
	
	public void download(VideoDownInfo videoInfo)
	{
		// Stores the download record through the data source before the service is started.
		source.setData(videoInfo.getSize(),
				videoInfo.getLength(),
			    videoInfo.getCourseName(),
				videoInfo.getCourseId(),
			    videoInfo.getName(),
			    videoInfo.getUrl(),
				videoInfo.getCourseNum(),
			    videoInfo.getCurrentClass());
	    // The user prefix is set on the object passed to DownloadService, after setData has
	    // already read its fields.
	    videoInfo.setUser(STBPreference.getInstance().getString("user","") + videoInfo.getCurrentClass());
        DownloadService.intentDownload(this, videoInfo);
	}
	
	private int getDownloadStatus(String no)
	{
		int downloadStatus = VodItemDown.STATUS_DOWNLOAD_NORMAL;
		// The download id is the course id followed by the lesson number, the same key
		// VideoDownInfo receives from onClickItem.
		DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(mInstanceId+no);
		// The expected file is the download directory, then course id, lesson number and ".mp4".
		// For course "42", lesson "3" that is "<dir>/423.mp4".
		String filename = STBApplication.mDownloadDir + "/" + mInstanceId + no + ".mp4";
		if (downloadInfo == null && FileUtils.isExists(filename))
		{
			downloadStatus = VodItemDown.STATUS_DOWNLOAD_FINISH;
		}

		// A manager record means downloading, whether or not a file exists. With no record, an
		// existing file means finished and a missing file means normal.
		if (downloadInfo != null)
		{
			downloadStatus = VodItemDown.STATUS_DOWNLOAD_DOWNLOADING;
		}

		if (downloadInfo == null && FileUtils.isExists(filename) == false)
		{
			downloadStatus = VodItemDown.STATUS_DOWNLOAD_NORMAL;
		}
		
		return downloadStatus;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key pressed in full screen is used to leave full screen through setVideoType(DEFUALT_SCREEN),
		// and it is not passed on. Other keys, such as the volume keys, are.
		if (frame_player.isFullScreen && keyCode == KeyEvent.KEYCODE_BACK)
		{
			frame_player.setVideoType(FramePlayer.DEFUALT_SCREEN);
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	protected void onDestroy()
	{
		// Releases the player before the activity's own teardown runs.
		frame_player.setDestroy();
		super.onDestroy();
	}
}
