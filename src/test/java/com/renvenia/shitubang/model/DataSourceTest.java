/*
 * Checks that DataSource stores download records, reads them all back and deletes one record at a
 * time. save writes the user preference first and then the record, and getData returns every
 * record.
 */
package com.renvenia.shitubang.model;

import static org.junit.Assert.assertEquals;

import com.renvenia.shitubang.STBApplication;
import com.renvenia.shitubang.utils.STBPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	/**
	 * setData takes no user argument, so the record's user comes from the preference set just
	 * before; the two calls must stay in this order.
	 */
	private void save(DataSource source, String user, String currentClass, long size) {
		STBPreference.getInstance().putString("user", user);
		source.setData(size, 0, "Course " + currentClass, "c" + currentClass, "Lesson " + currentClass,
				"https://127.0.0.1:18443/video/" + currentClass + ".mp4", 3, currentClass);
	}

	@Test
	public void recordsAreKeptPerUserAndClassAndDeletedOneByOne() {
		DataSource source = new DataSource(STBApplication.getContext());
		save(source, "13800000001", "101", 1000L);
		save(source, "13800000001", "102", 2000L);
		save(source, "13800000002", "101", 3000L);

		Map<String, VideoDownInfo> byUser = new HashMap<>();
		for (VideoDownInfo info : source.getData()) {
			byUser.put(info.getUser(), info);
		}
		assertEquals(3, byUser.size());
		// getUser gives the phone number followed by the class, so 13800000001 and 102 give
		// 13800000001102, and each record has its own key in byUser.
		VideoDownInfo info = byUser.get("13800000001102");
		assertEquals("102", info.getCurrentClass());
		assertEquals("Lesson 102", info.getName());
		assertEquals("Course 102", info.getCourseName());
		assertEquals("c102", info.getCourseId());
		assertEquals("https://127.0.0.1:18443/video/102.mp4", info.getUrl());
		assertEquals(3, info.getCourseNum());
		assertEquals(2000L, info.getSize());
		assertEquals(3000L, byUser.get("13800000002101").getSize());

		// Deleting the first user's class 101 leaves the other user's class 101 record and the
		// first user's class 102 record.
		source.delete(byUser.get("13800000001101"));
		List<VideoDownInfo> left = source.getData();
		assertEquals(2, left.size());
		for (VideoDownInfo kept : left) {
			assertEquals(false, "13800000001101".equals(kept.getUser()));
		}
	}
}
