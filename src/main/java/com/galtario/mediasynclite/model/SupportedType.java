/*
 * Pairs a file extension with a description so Android can pass it between components as a
 * Parcelable. writeToParcel writes the extension and then the description, and the private Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.galtario.mediasynclite.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SupportedType implements Parcelable {

    private String extension;
    private String description;

    public SupportedType(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getExtension() {
        return extension;
    }

    public final void setExtension(String extension) {
        this.extension = extension;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(extension);
        parcel.writeString(description);
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel and to allocate typed arrays of the
     * requested size.
     */
    public static Creator<SupportedType> CREATOR = new Creator<SupportedType>() {
        @Override
        public SupportedType createFromParcel(Parcel parcel) {
            return new SupportedType(parcel);
        }

        @Override
        public SupportedType[] newArray(int i) {
            return new SupportedType[i];
        }
    };


    /**
     * Reads the fields in the order writeToParcel wrote them; swapping the two reads would swap
     * extension and description.
     */
    private SupportedType(Parcel parcel) {
        extension = parcel.readString();
        description = parcel.readString();
    }

}
