package com.renvenia.shitubang.model;

import java.io.Serializable;

/**
 * One lesson download: its record in the PeriodItem table and its live state.
 * Two infos are equal when they name the same lesson (currentClass).
 */
public class VideoDownInfo implements Serializable {

	private int length;
	private String currentClass;
	private String name;
	private String url;
	private String courseId;
	private String courseName;
	private int courseNum;
	private String user;
	private long size;
	private long finished;
	private int progress;
	private int status;
	private String downloadPerSize = "";

	public VideoDownInfo() {
	}

	public VideoDownInfo(int length, String currentClass, String name, String url,
			String courseId, String courseName, int courseNum) {
		this.length = length;
		this.currentClass = currentClass;
		this.name = name;
		this.url = url;
		this.courseId = courseId;
		this.courseName = courseName;
		this.courseNum = courseNum;
	}

	public int getLength() {
		return length;
	}

	public String getCurrentClass() {
		return currentClass;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getCourseNum() {
		return courseNum;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getFinished() {
		return finished;
	}

	public void setFinished(long finished) {
		this.finished = finished;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDownloadPerSize(String downloadPerSize) {
		this.downloadPerSize = downloadPerSize;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof VideoDownInfo && currentClass != null
				&& currentClass.equals(((VideoDownInfo) o).currentClass);
	}

	@Override
	public int hashCode() {
		return currentClass == null ? 0 : currentClass.hashCode();
	}
}
