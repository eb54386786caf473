/*
 * An immutable school value that can cross an Intent or fragment arguments as a Parcelable.
 * writeToParcel writes id, name and pinyin in that order, and CREATOR reads them back in the same
 * order through the constructor. The two must therefore change together.
 */
package com.brameza.xuepay.tust.views.schools;

import android.os.Parcel;
import android.os.Parcelable;

import com.brameza.xuepay.tust.model.SelectSchoolListInfo;

/** A school of the chooser: its id, name and the pinyin the list is sorted and grouped by. */
public class School implements Parcelable {

    private final String id;
    private final String name;
    private final String pinyin;

    public School(String id, String name, String pinyin) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
    }

    /**
     * Copies the three fields of a server record. SchoolsActivity only passes records that have a
     * name and a non-empty pinyin.
     */
    School(SelectSchoolListInfo info) {
        this(info.schoolId, info.schoolName, info.schoolPinyin);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pinyin);
    }

    /**
     * Rebuilds a school from the parcel. The three reads follow the constructor's argument order,
     * matching the write order.
     */
    public static final Creator<School> CREATOR = new Creator<School>() {
        @Override
        public School createFromParcel(Parcel in) {
            return new School(in.readString(), in.readString(), in.readString());
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };
}
