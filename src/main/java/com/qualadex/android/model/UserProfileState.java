package com.qualadex.android.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;

import java.util.Map;

/**
 * Endpoint-only state; it has no table, which is why getDatabaseUri returns null.
 */
@Api(path = "user_profile")
public class UserProfileState extends BaseState {

	/**
	 * Filled only by GSON from the response. It is not written to the parcel, so it is lost when
	 * the object is passed through one.
	 */
	@Expose public Map<String, String> user_profile; // Loaded via GSON

	// ----------------------------------------
	// region: Constructors

	public UserProfileState() {
		// Default
	}

	// endregion Constructors
	// ----------------------------------------
	// region: Database

	@Override
	public Uri getDatabaseUri() {
		return null;
	}

	// endregion Database
	// ----------------------------------------
	// region: Parcelable

	@Override
	public int describeContents() {
		// No special contents such as file descriptors.
		return 0;
	}

	/**
	 * Writes nothing, not even base-class state; it must stay in step with the Parcel constructor,
	 * which reads nothing.
	 */
	public void writeToParcel(Parcel out, int flags) {
		// Nothing to write
	}

	public static final Parcelable.Creator<UserProfileState> CREATOR = new Parcelable.Creator<UserProfileState>() {
		public UserProfileState createFromParcel(Parcel in) {
			return new UserProfileState(in);
		}

		public UserProfileState[] newArray(int size) {
			return new UserProfileState[size];
		}
	};

	public UserProfileState(Parcel in) {
		// Nothing to read
	}

	// endregion Parcelable
	// ----------------------------------------
}
