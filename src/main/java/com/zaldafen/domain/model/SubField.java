/*
 * Holds four string fields and carries them between Android components as a Parcelable; it is also
 * marked Serializable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order: id, enclosure_id, area, path.
 */
package com.zaldafen.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SubField implements Serializable, Parcelable {

    public String id, enclosure_id, area, path;

    public SubField() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(enclosure_id);
        dest.writeString(area);
        dest.writeString(path);
    }

    /**
     * Reads back in the exact order writeToParcel wrote; CREATOR calls this constructor.
     */
    public SubField(Parcel in) {
        id = in.readString();
        enclosure_id = in.readString();
        area = in.readString();
        path = in.readString();
    }

    public static final Parcelable.Creator<SubField> CREATOR = new Parcelable.Creator<SubField>() {
        public SubField createFromParcel(Parcel in) {
            return new SubField(in);
        }

        public SubField[] newArray(int size) {
            return new SubField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
