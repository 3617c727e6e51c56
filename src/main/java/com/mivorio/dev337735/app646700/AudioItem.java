/*
 * A Parcelable with no state: writeToParcel writes nothing, and CREATOR returns a new empty
 * instance without reading the parcel.
 */
package com.mivorio.dev337735.app646700;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable{
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    /**
     * Because the constructor is private, instances outside this class come only from CREATOR.
     */
    private AudioItem() {
    }
}
