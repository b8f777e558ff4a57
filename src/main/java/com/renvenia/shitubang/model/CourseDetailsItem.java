/*
 * Course detail row model that can be sorted by id and sent between Android components as a
 * Parcelable. The id is fixed at construction while reset overwrites every other field, so an
 * existing instance can take fresh data in place. Parcel reading and writing must use the same
 * field order.
 */
package com.renvenia.shitubang.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvenia.shitubang.view.ViewType;

public class CourseDetailsItem extends CommonItem implements Comparable<CourseDetailsItem>, Parcelable {
    public String mId;
    public String mCourseName;
    public String mTeacherPic;
    public String mPrice;
    public String mPurchased;
    public int mBoughtFlag;
    public String mBegin;
    public String mEnd;
    public String mClassHour;

    public CourseDetailsItem(String id, String courseName, String teacherPic, String price, String purchased, int boughtFlag,
                             String begin, String end, String classHour) {
        mId = id;
        mCourseName = courseName;
        mTeacherPic = teacherPic;
        mPrice = price;
        mPurchased = purchased;
        mBoughtFlag = boughtFlag;
        mBegin = begin;
        mEnd = end;
        mClassHour = classHour;
        this.viewType = ViewType.vt_course_details;
    }

    /**
     * Copies every field except mId from item, so this instance keeps its identity; item must be
     * non-null.
     */
    public void reset(CourseDetailsItem item) {
        reset(item.mCourseName, item.mTeacherPic, item.mPrice, item.mPurchased, item.mBoughtFlag, item.mBegin, item.mEnd, item.mClassHour);
    }

    public void reset(String courseName, String teacherPic, String price, String purchased, int boughtFlag, String begin, String end, String classHour) {
        mCourseName = courseName;
        mTeacherPic = teacherPic;
        mPrice = price;
        mPurchased = purchased;
        mBoughtFlag = boughtFlag;
        mBegin = begin;
        mEnd = end;
        mClassHour = classHour;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, nine values with mBoughtFlag
     * the only int; this path never assigns viewType, so a rebuilt item has -1 rather than the
     * course-details type.
     */
    public CourseDetailsItem(Parcel in) {
        mId = in.readString();
        mCourseName = in.readString();
        mTeacherPic = in.readString();
        mPrice = in.readString();
        mPurchased = in.readString();
        mBoughtFlag = in.readInt();
        mBegin = in.readString();
        mEnd = in.readString();
        mClassHour = in.readString();
    }

    public static final Creator<CourseDetailsItem> CREATOR = new Creator<CourseDetailsItem>() {
        @Override
        public CourseDetailsItem[] newArray(int size) {
            return new CourseDetailsItem[size];
        }

        @Override
        public CourseDetailsItem createFromParcel(Parcel source) {
            return new CourseDetailsItem(source);
        }
    };

    // Shorter ids sort first, equal lengths compare lexicographically
    @Override
    public int compareTo(CourseDetailsItem item) {
        // For example "9" sorts before "10" because its length is 1 against 2, while "12" and "10"
        // tie on length and "10" comes first lexicographically; a null mId on either side throws
        // NullPointerException.
        return mId.length() < item.mId.length() ? -1
                : mId.length() > item.mId.length() ? 1 : mId.compareTo(item.mId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or reordering a field here needs the same change in the Parcel constructor, or
        // values are read into the wrong fields.
        dest.writeString(mId);
        dest.writeString(mCourseName);
        dest.writeString(mTeacherPic);
        dest.writeString(mPrice);
        dest.writeString(mPurchased);
        dest.writeInt(mBoughtFlag);
        dest.writeString(mBegin);
        dest.writeString(mEnd);
        dest.writeString(mClassHour);
    }
}
