/*
 * Wraps a list of BytesRealModel so it can travel in a Parcel, for example through an Intent or
 * Bundle. writeToParcel writes the list as a typed list, and the Parcel constructor reads it back
 * with BytesRealModel.CREATOR, so the two must stay in step.
 */
package com.dalvavik.sahabat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BytesBigModel implements Parcelable {

    public List<BytesRealModel> bytesRealModels;

    public BytesBigModel() {

    }

    public List<BytesRealModel> getBytesRealModels() {
        return bytesRealModels;
    }

    public void setBytesRealModels(List<BytesRealModel> bytesRealModels) {
        this.bytesRealModels = bytesRealModels;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.bytesRealModels);
    }

    protected BytesBigModel(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.bytesRealModels = in.createTypedArrayList(BytesRealModel.CREATOR);
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<BytesBigModel> CREATOR = new Parcelable.Creator<BytesBigModel>() {
        @Override
        public BytesBigModel createFromParcel(Parcel source) {
            return new BytesBigModel(source);
        }

        @Override
        public BytesBigModel[] newArray(int size) {
            return new BytesBigModel[size];
        }
    };
}
