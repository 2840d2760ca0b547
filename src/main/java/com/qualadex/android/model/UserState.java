/*
 * Stores the user's longest streak on top of the shared BaseState fields. The streak is read from
 * a Cursor, written to ContentValues for the user-states URI, and parcelled after the base state.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

@Api(path = "user_states")
public class UserState extends BaseState {

	public static final Parcelable.Creator<UserState> CREATOR = new Parcelable.Creator<UserState>() {
		public UserState createFromParcel(Parcel in) {
			return new UserState(in);
		}

		public UserState[] newArray(int size) {
			return new UserState[size];
		}
	};

	/**
	 * Only field beyond BaseState; it is parcelled after the base-class state.
	 */
	@Expose private int longest_streak;

	// ----------------------------------------
	// region: Constructors

	public UserState() {
		// Default
	}

	public UserState(Cursor cursor) {
		super(cursor);

		// Copied only if the cursor has the column; otherwise the streak stays 0.
		int index = cursor.getColumnIndex("longest_streak");
		if (index != -1) {
			longest_streak = cursor.getInt(index);
		}
	}

	// endregion Constructors
	// ----------------------------------------
	// region: Database

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();

		values.put("longest_streak", longest_streak);
		// Adds mobile_created_at from the base getter beside the base values, so the creation time
		// is stored with this row.
		values.put("mobile_created_at", getMobileCreatedAt());

		return values;
	}

	@Override
	public Uri getDatabaseUri() {
		return DatabaseContract.UserStates.CONTENT_URI;
	}

	// endregion Database
	// ----------------------------------------
	// region: Helpers

	public int getLongestStreak() {
		return longest_streak;
	}

	public void setLongestStreak(int longestStreak) {
		longest_streak = longestStreak;
	}

	// endregion Helpers
	// ----------------------------------------
	// region: Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes base-class state, then longest_streak; the Parcel constructor
		// must read the same fields.
		super.writeToParcel(out, flags);
		out.writeInt(longest_streak);
	}

	public UserState(Parcel in) {
		super(in);
		longest_streak = in.readInt();
	}

	// endregion Parcelable
	// ----------------------------------------
}
