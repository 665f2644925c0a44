/*
 * Pairs an int Key with a long Val and can travel in a Parcel. writeToParcel writes Key then Val,
 * and the Parcel constructor reads them back in that same order. A Parcel has no field names, so
 * the two methods must stay in step. CREATOR is the static field Android uses to rebuild single
 * instances and arrays.
 */
package com.jalbebex.fakelocc.entitiy.wechat;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyEntity implements Parcelable {

    public int Key;
    public long Val;

    @Override
    public int describeContents() {
        // Zero means the parcel contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Key);
        dest.writeLong(this.Val);
    }

    public KeyEntity() {
    }

    protected KeyEntity(Parcel in) {
        this.Key = in.readInt();
        this.Val = in.readLong();
    }

    public static final Parcelable.Creator<KeyEntity> CREATOR = new Parcelable.Creator<KeyEntity>() {
        @Override
        public KeyEntity createFromParcel(Parcel source) {
            return new KeyEntity(source);
        }

        @Override
        public KeyEntity[] newArray(int size) {
            return new KeyEntity[size];
        }
    };
}
