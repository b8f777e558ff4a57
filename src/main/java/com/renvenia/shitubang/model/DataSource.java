/*
 * Stores and reads download records in the PeriodItem table through DBUtils. setData inserts one
 * row per period, updata rewrites a row's current_length, delete removes rows, and getData loads
 * every row back as VideoDownInfo objects. Rows are matched by current_user, which setData builds
 * from the saved user preference plus current_class. The array fields are scratch state that each
 * getData call overwrites.
 */
package com.renvenia.shitubang.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renvenia.shitubang.utils.DBUtils;
import com.renvenia.shitubang.utils.STBPreference;

import java.util.ArrayList;
import java.util.List;

public class DataSource {
	/**
	 * Parallel arrays refilled by getData; index i across all of them describes one row.
	 */
	private Integer[] LENGTH;
	private String[] Name;
	private String[] URLS;
	private String[] COURSENAME;
	private String[] COURSEID;
	private Integer[] NUM;
	private String[] CURRENT;
	private String[] USER;
	private Long[] SIZE;
	/**
	 * Database helper created once per DataSource and used by every read and write.
	 */
	private DBUtils utils;

	/**
	 * Passing a presized array to toArray fills it directly; an empty list gives a zero-length
	 * array.
	 */
	private String[] toStringArray(List<String> strList) {
		String[] result = new String[strList.size()];
		strList.toArray(result);
		return result;
	}

	private Integer[] toIntArray(List<Integer> intList) {
		Integer[] result = new Integer[intList.size()];
		intList.toArray(result);
		return result;
	}

	private Long[] toLongArray(List<Long> longList) {
		Long[] result = new Long[longList.size()];
		longList.toArray(result);
		return result;
	}

	public DataSource(Context context) {
		utils = new DBUtils(context);
	}

	public void setData(Long Size, int Length, String course_name,
			String course_id, String period_name, String period_url,
			int period_num, String current_class) {
		ContentValues values = new ContentValues();
		// Composite row key: user "u1" with current_class "c5" gives "u1c5"; with no saved user
		// the default "" leaves just current_class.
		values.put("current_user", STBPreference.getInstance().getString("user", "") + current_class);
		values.put("current_size", Size);
		values.put("current_length", Length);
		values.put("course_name", course_name);
		values.put("course_id", course_id);
		values.put("period_name", period_name);
		values.put("period_url", period_url);
		values.put("current_class", current_class);
		values.put("period_num", period_num);
		utils.insert("PeriodItem", null, values);
	}

	public void updata(VideoDownInfo info, int Length) {
		ContentValues values = new ContentValues();
		values.put("current_length", Length);
		// Only current_length changes; DBUtils gets the current_user column with info.getUser() as
		// its value, so info must carry the same composite key setData stored.
		utils.update("PeriodItem", values, "current_user", info.getUser());
	}

	public void delete(VideoDownInfo info) {
		utils.delete("PeriodItem", "current_user", info.getUser());
	}

	public List<VideoDownInfo> getData() {
		ArrayList<Integer> length_list = new ArrayList<Integer>();
		ArrayList<String> name_list = new ArrayList<String>();
		ArrayList<String> url_list = new ArrayList<String>();
		ArrayList<String> course_name_list = new ArrayList<String>();
		ArrayList<String> course_id_list = new ArrayList<String>();
		ArrayList<Integer> num_list = new ArrayList<Integer>();
		ArrayList<String> current_class_list = new ArrayList<String>();
		ArrayList<String> current_user_list = new ArrayList<String>();
		ArrayList<Long> current_size_list = new ArrayList<Long>();
		List<VideoDownInfo> appInfos = new ArrayList<VideoDownInfo>();
		Cursor cursor = utils.query("PeriodItem", null, null, null, null,
				null, null, null);
		// A null cursor skips everything and returns an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int length = cursor.getInt(cursor
						.getColumnIndex("current_length"));
				String name = cursor.getString(cursor
						.getColumnIndex("period_name"));
				String url = cursor.getString(cursor
						.getColumnIndex("period_url"));
				String course_name = cursor.getString(cursor
						.getColumnIndex("course_name"));
				String course_id = cursor.getString(cursor
						.getColumnIndex("course_id"));
				int course_num = cursor.getInt(cursor
						.getColumnIndex("period_num"));
				String current_class = cursor.getString(cursor
						.getColumnIndex("current_class"));
				Long current_size = cursor.getLong(cursor
						.getColumnIndex("current_size"));
				String current_user = cursor.getString(cursor
						.getColumnIndex("current_user"));

				// Each row appends to all nine lists, keeping them the same length so the arrays
				// below stay aligned by index.
				length_list.add(length);
				name_list.add(name);
				url_list.add(url);
				course_name_list.add(course_name);
				course_id_list.add(course_id);
				num_list.add(course_num);
				current_class_list.add(current_class);
				current_user_list.add(current_user);
				current_size_list.add(current_size);
			}

			LENGTH = toIntArray(length_list);
			Name = toStringArray(name_list);
			URLS = toStringArray(url_list);
			COURSENAME = toStringArray(course_name_list);
			COURSEID = toStringArray(course_id_list);
			NUM = toIntArray(num_list);
			CURRENT = toStringArray(current_class_list);
			SIZE = toLongArray(current_size_list);
			USER = toStringArray(current_user_list);

			cursor.close();

			// Builds one VideoDownInfo per row from the aligned arrays, then adds size and user
			// key, which the constructor does not take.
			for (int i = 0; i < Name.length; i++) {
				VideoDownInfo appInfo = new VideoDownInfo(LENGTH[i],
						CURRENT[i], Name[i], URLS[i], COURSEID[i],
						COURSENAME[i], NUM[i]);
				appInfo.setSize(SIZE[i]);
				appInfo.setUser(USER[i]);
				appInfos.add(appInfo);
			}
		}
		return appInfos;
	}
}
