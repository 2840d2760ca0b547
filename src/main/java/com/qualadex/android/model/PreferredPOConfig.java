/*
 * Plain Parcelable holder of settings: three integer ids and seven text fields, some of them
 * paired with Trial or NoTrial variants. The fields are public and are set directly. writeToParcel
 * and the Parcel constructor move them in one fixed order, and toString lists them all.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class PreferredPOConfig implements Parcelable {

    public static final String KEY_CONFIG_CATEGORY_ITEM_COUNT = "categoryItemCount";

    public static final String KEY_CONFIG_CATEGORY_NAME = "categoryName";

    /**
     * Public, mutable and not validated; the ints default to 0 and the strings to null until they
     * are assigned.
     */
    public int purchase_order_id;
    public int attachmentId;
    public int listAttachmentId;
    public String titleText;
    public String titleTextNoTrial;
    public String footerText;
    public String footerTextNoTrial;
    public String description;
    public String buttonText;
    public String buttonTextTrial;

    public PreferredPOConfig() {

    }

    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // Each string is wrapped in single quotes, and a null field prints as 'null'.
        return "PreferredPOConfig{" +
                "purchase_order_id=" + purchase_order_id +
                ", attachmentId=" + attachmentId +
                ", listAttachmentId=" + listAttachmentId +
                ", titleText='" + titleText + '\'' +
                ", titleTextNoTrial='" + titleTextNoTrial + '\'' +
                ", footerText='" + footerText + '\'' +
                ", footerTextNoTrial='" + footerTextNoTrial + '\'' +
                ", description='" + description + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", buttonTextTrial='" + buttonTextTrial + '\'' +
                '}';
    }

    /**
     * Writes three ints and then seven strings; writeString accepts null, so unset texts come back
     * as null after the round trip.
     */
    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(purchase_order_id);
        out.writeInt(attachmentId);
        out.writeInt(listAttachmentId);
        out.writeString(titleText);
        out.writeString(titleTextNoTrial);
        out.writeString(footerText);
        out.writeString(footerTextNoTrial);
        out.writeString(description);
        out.writeString(buttonText);
        out.writeString(buttonTextTrial);

    }

    public static final Parcelable.Creator<PreferredPOConfig> CREATOR = new Parcelable.Creator<PreferredPOConfig>() {
        public PreferredPOConfig createFromParcel(Parcel in) {
            return new PreferredPOConfig(in);
        }

        public PreferredPOConfig[] newArray(int size) {
            return new PreferredPOConfig[size];
        }
    };

    /**
     * Reads in exactly the order that writeToParcel writes; if either side is reordered without
     * the other, every later value lands in the wrong field.
     */
    public PreferredPOConfig(Parcel in) {
        purchase_order_id = in.readInt();
        attachmentId = in.readInt();
        listAttachmentId = in.readInt();
        titleText = in.readString();
        titleTextNoTrial = in.readString();
        footerText = in.readString();
        footerTextNoTrial = in.readString();
        description = in.readString();
        buttonText = in.readString();
        buttonTextTrial = in.readString();
    }

}
