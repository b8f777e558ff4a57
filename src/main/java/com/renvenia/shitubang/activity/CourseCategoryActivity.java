/*
 * Lists the courses of one group under a row of filters and reloads the list when a filter is
 * tapped. afterActivityCreated reads the group key and value from the intent, builds the grid and
 * requests course_list. Each reply reaches handleData, which rebuilds mItems as the filter items
 * followed by the course items. A filter tap stores its key and id in mFilterKey and mFilterId;
 * getCourseListParams adds them to the next request, and handleData uses them to mark the chosen
 * filter again after the refill. The adapter, the click handler and the span lookup all index the
 * same mItems.
 */
package com.renvenia.shitubang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseCategoryItem;
import com.renvenia.shitubang.model.CourseFilterItem;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.utils.StbUtils;
import com.renvenia.shitubang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

/**
 * Courses of one group of the course tab ("more"): a row of filters above the course list. The
 * extras categoryTitle, moreKey and moreValue come from the group's tag row.
 */
public class CourseCategoryActivity extends BaseFragmentActivity {

	/**
	 * Tap on a filter; CourseFilterItemView reports it with the row position.
	 */
	public interface OnFilterItemClick {
		void onItemClick(int position, CourseFilterItem item);
	}

	private static final String TAG = "CourseCategoryActivity";
	/**
	 * Grid width in spans: a filter takes one span, so four filters fit in a row, and a course
	 * takes all four.
	 */
	private static final int SPAN_COUNT = 4;

	private String mMoreKey;
	private String mMoreValue;
	/**
	 * The chosen filter, null until one is tapped.
	 */
	private String mFilterKey;
	private String mFilterId;

	/**
	 * Holds the filters first and the courses after; the adapter reads this very list, so every
	 * change needs a notify call.
	 */
	private List<CommonItem> mItems = new ArrayList<>();
	private CommonRecyclerAdapter mAdapter = new CommonRecyclerAdapter(mItems);

	private OnFilterItemClick mFilterClick = new OnFilterItemClick() {
		@Override
		public void onItemClick(int position, CourseFilterItem item) {
			mFilterKey = item.key;
			mFilterId = item.id;
			// Marks only the tapped filter at once, before the reply arrives; handleData marks it
			// again from mFilterKey and mFilterId when the list is rebuilt.
			for (CommonItem each : mItems) {
				if (each instanceof CourseFilterItem) {
					((CourseFilterItem) each).isSelected = (each == item);
				}
			}
			mAdapter.notifyDataSetChanged();
			// Uses the same tag as the first load, so handleData treats this reply exactly like
			// the first.
			loadData(StbHttpRequest.getInstance().getUrl("course_list"), getCourseListParams(), TAG);
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_course_category;
	}

	@Override
	protected void afterActivityCreated(Bundle savedInstanceState) {
		mMoreKey = getIntent().getStringExtra("moreKey");
		mMoreValue = getIntent().getStringExtra("moreValue");
		initTitle();
		initRecyclerView();
		loadData(StbHttpRequest.getInstance().getUrl("course_list"), getCourseListParams(), TAG);
	}

	private void initTitle() {
		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		title.setTitle(getIntent().getStringExtra("categoryTitle"));
	}

	private void initRecyclerView() {
		GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
		RecyclerViewManager.with(mAdapter, layoutManager)
				.setMode(RecyclerMode.NONE)
				.setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(RecyclerView.ViewHolder holder, int position) {
						// Filter taps come through mFilterClick; only course rows open here.
						CommonItem item = mItems.get(position);
						if (item instanceof CourseCategoryItem) {
							Intent intent = new Intent(CourseCategoryActivity.this, CourseDetailActivity.class);
							intent.putExtra("id", ((CourseCategoryItem) item).courseId);
							intent.putExtra("tutoring", ((CourseCategoryItem) item).tutoring);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					}
				})
				.into(getRecyclerView(), this);

		// Filters share a row, four to a row; every course row takes the full width. No header is
		// added, so positions are mItems indices.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// position is an mItems index because the grid has no header rows.
				if (mItems.get(position) instanceof CourseFilterItem)
					return 1;
				return SPAN_COUNT;
			}
		});
	}

	private String getCourseListParams() {
		String params = "";
		try {
			JSONObject p = new JSONObject();
			p.put("token", STBPreference.getInstance().getString("token", ""));
			p.put("source", StbUtils.getClientIdentity());
			p.put("int_ver", StbUtils.getServerVersion());
			p.put("page", 1);
			// Sent under whatever key the group row named; with org.json a null moreValue removes
			// the key instead of sending null.
			p.put(mMoreKey, mMoreValue);
			// Added only after a filter tap; page stays 1, so only the first page of courses is
			// requested.
			if (mFilterKey != null) {
				p.put(mFilterKey, mFilterId);
			}
			params = p.toString();
		} catch (Exception e) {
		}
		return params;
	}

	/**
	 * Refills the list on status 200; anything else, an empty reply included, keeps the rows shown.
	 */
	@Override
	public void handleData(String tag, String data) {
		try {
			JSONObject resp = new JSONObject(data);
			if (resp.getInt("status") == 200) {
				JSONObject respData = resp.getJSONObject("data");
				// Cleared only once the status is 200 and data exists; an exception after this
				// point leaves just the rows added so far.
				mItems.clear();

				JSONArray filters = respData.getJSONArray("filter");
				for (int i = 0; i < filters.length(); i++) {
					JSONObject filter = filters.getJSONObject(i);
					String key = filter.getString("key");
					String id = filter.getString("id");
					// A filter is selected only when both its key and id match the stored choice;
					// before any tap mFilterKey is null, equals returns false, and none is marked.
					boolean selected = key.equals(mFilterKey) && id.equals(mFilterId);
					mItems.add(new CourseFilterItem(key, id, filter.getString("name"), mFilterClick, selected));
				}

				JSONArray courses = respData.getJSONArray("list");
				for (int i = 0; i < courses.length(); i++) {
					JSONObject course = courses.getJSONObject(i);
					mItems.add(new CourseCategoryItem(course.getString("id"),
							course.getString("title"),
							course.getString("date"),
							course.getJSONArray("teacher"),
							course.getString("price"),
							course.getString("sell"),
							course.getInt("tutoring")));
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}
}
