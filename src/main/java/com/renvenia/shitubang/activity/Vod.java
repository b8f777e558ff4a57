/*
 * Shows one course's recorded lessons in a list under a header with the course title, teacher and
 * time, and plays them in an embedded FramePlayer. onCreate runs initview, init and getVodResourse
 * in that order: views are found first, then the adapter, click handlers and download listener are
 * built, and only then is the lesson list requested, so every VodItem built by addItem receives
 * the listener. The server reply fills mItem and starts the first lesson. Tapping a row switches
 * playback and moves the selection highlight. A download tap checks for WIFI, asks for
 * confirmation otherwise, then records the lesson in DataSource and starts DownloadService.
 */
package com.renvenia.shitubang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.adapter.CustomListAdapter;
import com.renvenia.shitubang.model.BaseListItem;
import com.renvenia.shitubang.model.DataSource;
import com.renvenia.shitubang.model.VideoDownInfo;
import com.renvenia.shitubang.model.VideoInfo;
import com.renvenia.shitubang.model.VodItem;
import com.renvenia.shitubang.utils.DownloadService;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.FramePlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Vod extends Activity {
	private final String TAG = "Vod";
	// 课程名称
	private TextView mClassName;
	// 教师名称
	private TextView mTeacher;
	// 上课时间
	private TextView mTime;
	// 上一个点击的视图
	private View mCurrentView = null;
	private BaseAdapter mAdapter;
	private FramePlayer frame_player;
	private ListView mVodList;
	private int duration = 0;
	private List<BaseListItem> mItem = new ArrayList<BaseListItem>();
	/**
	 * Lesson number of the video now playing: it is replaced by the first lesson's number on load
	 * and by the number of each tapped lesson that has a video.
	 */
	private String mCurrentVideo = "1";
	private DataSource source;
	/**
	 * Course instance id from the launching intent's "instance_id" extra, prefixed to lesson
	 * numbers to build play ids and stored keys.
	 */
	private String mInstanceId;
	private OnClickDownloadListener mOnClickDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_layout);
		// initview must run first, because init adds the header to mVodList and the reply handled
		// by getVodResourse needs the header text views that init finds.
		initview();
		init();
		getVodResourse();
	}

	private void initview() {
		frame_player = (FramePlayer) findViewById(R.id.frame_player);
		mVodList = (ListView) findViewById(R.id.vod_list);
		frame_player.setOnBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Vod.this.finish();
				Vod.this.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
	}

	private void init() {
		source = new DataSource(this);

		mInstanceId = getIntent().getStringExtra("instance_id");

		// mItem is handed to the adapter here; parseResponse later adds lessons to mItem and then
		// calls notifyDataSetChanged.
		mAdapter = new CustomListAdapter(this, mItem, mInstanceId);
		// 设置listview的头部
		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.view_vod_header, mVodList,
				false);
		mClassName = (TextView) header.findViewById(R.id.class_name);
		mTeacher = (TextView) header.findViewById(R.id.teacher);
		mTime = (TextView) header.findViewById(R.id.time);

		// The header is added before setAdapter, which older Android releases require; it takes
		// list position 0, so lesson rows start at position 1.
		mVodList.addHeaderView(header);
		mVodList.setAdapter(mAdapter);

		mVodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header. For other positions the parent's adapter is the
				// header-wrapping adapter that ListView builds, so getItem(position) already skips
				// the header and returns the lesson.
				if (position != 0) {
					final VodItem item = (VodItem) parent.getAdapter().getItem(position);
					// A lesson with an empty video list is not played; the toast shows its start
					// time instead.
					if (item.mVodInfo.size() > 0) {
						if (mCurrentVideo != item.mNo) {
							// The player gets the first video's URL and a play id made of instance
							// id plus lesson number, so "42" and "3" give "423".
							frame_player.startPlay(item.mVodInfo.get(0).url,
									mInstanceId + item.mNo,
									new FramePlayer.doVodSth() {

										@Override
										public void setVodLength(int length) {
											// When the player reports the video length, it is
											// stored in DataSource under a key of saved user name,
											// instance id and lesson number; with user "u1" that
											// is "u1423".
											VideoDownInfo info = new VideoDownInfo();
											info.setUser(STBPreference
													.getInstance().getString(
															"user", "")
													+ mInstanceId
													+ item.mNo);
											source.updata(info, length);
										}
									});
						}
						// The selection moves even when the same lesson is tapped again: the old
						// row is deselected and the tapped row is highlighted.
						mCurrentVideo = item.mNo;
						if (mCurrentView != null) {
							mCurrentView.setSelected(false);
						}
						mCurrentView = view;
						mCurrentView.setSelected(true);
					} else {
						Toast.makeText(Vod.this,
								"开课时间为：" + item.mStartTime, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		mOnClickDownload = new OnClickDownloadListener() {

			@Override
			public void onClickItem(final VodItem item) {
				// canDown is false both on mobile data and with no active network; either way the
				// confirm dialog below is shown.
				Boolean canDown = canUseWIFI();
				if (canDown) {
					// The lesson number is used as a 1-based index into mItem, so lesson "3" reads
					// mItem.get(2); this requires the server to list lessons in number order
					// starting at 1.
					final VodItem vodInfo = (VodItem) mItem.get(Integer.valueOf(
							item.mNo).intValue() - 1);
					if (vodInfo.mVodInfo == null
							|| vodInfo.mVodInfo.size() == 0) {
						CustomDialog dialog = new CustomDialog(Vod.this, false);
						dialog.setMessage("该视频无法下载");
						dialog.show();
					} else {
						// The download URL is the first video's URL with "http:" replaced by
						// "https:". The course name is taken from the header text that
						// parseResponse set.
						VideoDownInfo info = new VideoDownInfo(
								duration,
								mInstanceId + item.mNo,
								vodInfo.mName,
								vodInfo.mVodInfo.get(0).url.replace("http:",
										"https:"), mInstanceId,
								mClassName.getText().toString(), mItem.size());
						download(info);
						((VodItem)mAdapter.getItem(Integer.valueOf(item.mNo).intValue() - 1)).mDownloadStatus = VodItem.STATUS_DOWNLOAD_DOWNLOADING;
						CustomDialog dialog = new CustomDialog(Vod.this, false);
						dialog.setMessage("请到 关于-我的下载 中查看");
						dialog.show();
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// Off WIFI, nothing is downloaded unless the user confirms. The confirm
					// handler repeats the video check and the download steps, but shows no notice
					// afterwards.
					CustomDialog dialog = new CustomDialog(Vod.this, true);
					dialog.setMessage("当前不是WIFI环境，是否继续下载？");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									VodItem vodInfo = (VodItem) mItem.get(Integer.valueOf(
											item.mNo).intValue() - 1);
									if (vodInfo.mVodInfo == null
											|| vodInfo.mVodInfo.size() == 0) {
										CustomDialog noVideo = new CustomDialog(Vod.this, false);
										noVideo.setMessage("该视频无法下载");
										noVideo.show();
										return;
									}
									VideoDownInfo info = new VideoDownInfo(
											duration,
											mInstanceId + item.mNo,
											vodInfo.mName,
											vodInfo.mVodInfo.get(0).url
													.replace("http:",
															"https:"),
											mInstanceId, mClassName.getText()
													.toString(), mItem.size());
									download(info);
									((VodItem)mItem.get(Integer.valueOf(item.mNo).intValue() - 1)).mDownloadStatus = VodItem.STATUS_DOWNLOAD_DOWNLOADING;
									mAdapter.notifyDataSetChanged();
								}
							});
					dialog.show();
				}
			}
		};
	}

	private void getVodResourse() {
		try {
			// Asks the "arrange" endpoint for page 1 only, sending the saved token and this
			// instance id.
			JSONObject params = new JSONObject();
			params.put("token",
					STBPreference.getInstance().getString("token", ""));
			params.put("instance_id", mInstanceId);
			params.put("page", 1);
			params.put("show_type", 1);
			params.put("sort_type", 0);

			StbHttpRequest.getInstance().post(
					StbHttpRequest.getInstance().getUrl("arrange"),
					params.toString(), new StbHttpRequest.StbHttpRequestListener() {

						@Override
						public void onResponse(String response) {
							parseResponse(response);
						}

						@Override
						public void onError(String error) {
						}
					}, TAG);
		} catch (Exception e) {
		}
	}

	private void parseResponse(String response) {
		Log.e("请求成功", response);
		try {

			JSONObject jsonResp = new JSONObject(response);
			// Only a reply whose status field is 200 fills the screen; any other status leaves it
			// as it was.
			if (jsonResp.getInt("status") == 200) {
				JSONObject jsonData = jsonResp.getJSONObject("data");
				mClassName.setText(jsonData.getString("course_title"));
				mTeacher.setText(jsonData.getString("teacher"));
				mTime.setText(jsonData.getString("start_time") + "-"
						+ jsonData.getString("end_time"));
				JSONArray jsonVod = jsonData.getJSONArray("list");
				// addItem drops any lesson whose JSON cannot be read, so mItem may hold fewer
				// entries than the reply lists.
				for (int i = 0; i < jsonVod.length(); i++) {
					addItem(jsonVod.getJSONObject(i));
				}
				mAdapter.notifyDataSetChanged();
				// The first lesson starts playing automatically and becomes the current video, when it
				// has a video.
				if (mItem.size() > 0 && ((VodItem) mItem.get(0)).mVodInfo.size() > 0) {
					VodItem item = (VodItem) mItem.get(0);
					List<VideoInfo> videoInfo = item.mVodInfo;
					// mCurrentVideo is set before startPlay. The length callback below reads it
					// when it fires, so it uses whichever lesson is current at that moment.
					mCurrentVideo = item.mNo;
					frame_player.startPlay(videoInfo.get(0).url, mInstanceId
							+ mCurrentVideo,
							new FramePlayer.doVodSth() {

								@Override
								public void setVodLength(int length) {
									VideoDownInfo info = new VideoDownInfo();
									info.setUser(STBPreference.getInstance()
											.getString("user", "")
											+ mInstanceId + mCurrentVideo);
									source.updata(info, length);
								}
							});
				}

				((TextView) findViewById(R.id.title)).setText(jsonResp
						.getJSONObject("data").getString("title"));
				((TextView) findViewById(R.id.teacher)).setText(jsonResp
						.getJSONObject("data").getString("teacher"));
				((TextView) findViewById(R.id.time)).setText(jsonResp
						.getJSONObject("data").getString("time"));
			}
		} catch (Exception e) {

		}
	}

	private void addItem(JSONObject jsonVod) {
		try {
			List<VideoInfo> videos = new ArrayList<VideoInfo>();
			// Each video's "type" integer is used as an ordinal into VideoType, so type 0 maps to
			// its first constant.
			JSONArray video = jsonVod.getJSONArray("video");
			for (int i = 0; i < video.length(); i++) {
				JSONObject each_video = video.getJSONObject(i);
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.description = each_video.getString("desc");
				videoInfo.type = VideoInfo.VideoType.values()[each_video.getInt("type")];
				videoInfo.url = each_video.getString("url");
				videos.add(videoInfo);
			}
			// The start time shown in the toast is start_time and begin_time joined with no
			// separator.
			String startTime = jsonVod.getString("start_time")
					+ jsonVod.getString("begin_time");
			// The item is added only after every field has been read, so one missing field skips
			// the whole lesson.
			mItem.add(new VodItem(jsonVod.getString("number"), jsonVod
					.getString("title"), startTime, videos, mOnClickDownload,
					VodItem.STATUS_DOWNLOAD_NORMAL));

		} catch (Exception e) {
		}
	}

	/**
	 * 判断当前是否wifi环境
	 * 
	 * @return 是否
	 */
	private boolean canUseWIFI() {
		Boolean isWifi = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		// A null active network, one that is not available, or one of another type all give false.
		if (netInfo != null && netInfo.isAvailable()) {
			// 判断是否为 WIFI 环境
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				isWifi = true;
			}
		}
		return isWifi;
	}

	/**
	 * 下载录像
	 * 
	 * @param info
	 */
	private void download(VideoDownInfo info) {
		// The lesson is recorded in DataSource before the user key is set on info and before
		// DownloadService is started with it.
		source.setData(info.getSize(), info.getLength(),
				info.getCourseName(), info.getCourseId(), info.getName(),
				info.getUrl(), info.getCourseNum(), info.getCurrentClass());
		// The user key is the saved user name followed by the info's current class value.
		info.setUser(STBPreference.getInstance().getString("user", "")
				+ info.getCurrentClass());
		DownloadService.intentDownload(Vod.this, info);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// While full screen, Back leaves full screen through setVideoType(DEFUALT_SCREEN) and is consumed
		// instead of closing the activity. Other keys, such as the volume keys, are passed on.
		if (frame_player.isFullScreen && keyCode == KeyEvent.KEYCODE_BACK) {
			frame_player.setVideoType(FramePlayer.DEFUALT_SCREEN);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// The player is released before the activity's own teardown.
		frame_player.setDestroy();
		super.onDestroy();
	}

	/**
	 * It is implemented once in init and handed to every VodItem that addItem builds.
	 */
	public interface OnClickDownloadListener {
		void onClickItem(VodItem item);
	}

}
