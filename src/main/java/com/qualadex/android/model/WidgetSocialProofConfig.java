/*
 * Holds one widget's texts, ids and share link as public fields: nine exposed ones parsed from
 * JSON, plus bgImageUrl. All ten are parcelled in one fixed order.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * Config of a social proof widget: its texts, background attachment and share message.
 */
public class WidgetSocialProofConfig extends Asset {

    public static final Parcelable.Creator<WidgetSocialProofConfig> CREATOR = new Parcelable.Creator<WidgetSocialProofConfig>() {
        @Override
        public WidgetSocialProofConfig createFromParcel(Parcel in) {
            return new WidgetSocialProofConfig(in);
        }

        @Override
        public WidgetSocialProofConfig[] newArray(int size) {
            return new WidgetSocialProofConfig[size];
        }
    };

    @Expose
    public String social_proof_header;

    @Expose
    public String social_proof_title;

    @Expose
    public String social_proof_description;

    @Expose
    public int social_proof_attachment_id;

    @Expose
    public String social_proof_share_title;

    @Expose
    public String social_proof_share_text;

    @Expose
    public String social_proof_share_description;

    /**
     * The share link comes in two parts, url and sc, side by side like the url and sc of the home
     * share prompt.
     */
    @Expose
    public String social_proof_share_url;

    @Expose
    public String social_proof_share_sc;

    public String bgImageUrl;

    public WidgetSocialProofConfig() {
    }

    /**
     * The strings and the one int are read in the exact order writeToParcel writes them. The
     * attachment id sits fourth, between the description and the share title, so a new field must
     * go in the same slot on both sides.
     */
    public WidgetSocialProofConfig(Parcel in) {
        social_proof_header = in.readString();
        social_proof_title = in.readString();
        social_proof_description = in.readString();
        social_proof_attachment_id = in.readInt();
        social_proof_share_title = in.readString();
        social_proof_share_text = in.readString();
        social_proof_share_description = in.readString();
        social_proof_share_url = in.readString();
        social_proof_share_sc = in.readString();
        bgImageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(social_proof_header);
        dest.writeString(social_proof_title);
        dest.writeString(social_proof_description);
        dest.writeInt(social_proof_attachment_id);
        dest.writeString(social_proof_share_title);
        dest.writeString(social_proof_share_text);
        dest.writeString(social_proof_share_description);
        dest.writeString(social_proof_share_url);
        dest.writeString(social_proof_share_sc);
        dest.writeString(bgImageUrl);
    }
}
