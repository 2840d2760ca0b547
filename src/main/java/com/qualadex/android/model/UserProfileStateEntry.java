/*
 * Represents one stored user-profile value, a key and a string value, joined with its
 * configuration's display name and data type and with its classification. A query using PROJECTION
 * aliases the joined columns to the constant names, and the Cursor constructor looks them up by
 * those aliases. Only key and value go back to storage. The helpers read the string value
 * according to data_type: as a yyyy-MM-dd date, as an integer, or as a boolean status rendered
 * through string resources.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DateFormatUtils;

public class UserProfileStateEntry extends BaseState {

	/**
	 * Pattern for dates held in value and sent to the API, such as 2024-03-05.
	 */
	private static final String DATE_FORMAT_API = "yyyy-MM-dd";
	/**
	 * Short display pattern, so 2024-03-05 shows as 03/05/24; the pattern itself, lowercased, is
	 * also what the display helper returns when value cannot be parsed.
	 */
	private static final String DATE_FORMAT_USER_DISPLAY = "MM/dd/yy";

	/**
	 * Alias names used in PROJECTION's AS clauses; the Cursor constructor reads the joined columns
	 * only under these names, so renaming one side alone leaves the field unset.
	 */
	public static final String USER_PROFILE_STATE_CONFIGURATION_ID = "user_profile_state_configuration_id";
	public static final String DISPLAY_NAME = "display_name";
	public static final String DATA_TYPE = "data_type";
	public static final String CLASSIFICATION_ID = "classification_id";
	public static final String CLASSIFICATION_NAME = "classification_name";

	/**
	 * The joined columns carry aliases so their names do not clash; the configuration id and the
	 * classification id both come from columns called id.
	 */
	public static final String[] PROJECTION = {
			DatabaseContractHelper.formatQueryDistinctParameter("user_profile_states._id"),
			"user_profile_states.key",
			"user_profile_states.value",

			/* Joins */
			"user_profile_configuration.id"
					+ " AS "
					+ USER_PROFILE_STATE_CONFIGURATION_ID,
			"user_profile_configuration.display_name"
					+ " AS "
					+ DISPLAY_NAME,
			"user_profile_configuration.data_type"
					+ " AS "
					+ DATA_TYPE,
			"classifications.id"
					+ " AS "
					+ CLASSIFICATION_ID,
			"classifications.name"
					+ " AS "
					+ CLASSIFICATION_NAME,
	};

	private String key;
	private String value;

	/**
	 * The join fields are filled only from a cursor, a Parcel or setters, and getContentValues
	 * never writes them.
	 */
	private String display_name; // User profile configuration join
	private int user_profile_state_configuration_id; // User profile configuration join
	private String data_type; // User profile configuration join
	private int classification_id; // Classification join
	private String classification_name; // Classification join

	// ----------------------------------------
	// region: Constructors

	public UserProfileStateEntry() {
		// Default
	}

	/**
	 * Missing columns leave fields at null or 0, so a cursor from a query without the joins still
	 * yields key and value.
	 */
	public UserProfileStateEntry(Cursor cursor) {
		super(cursor);

		// From database
		int index = cursor.getColumnIndex("key");
		if (index != -1) {
			key = cursor.getString(index);
		}
		index = cursor.getColumnIndex("value");
		if (index != -1) {
			value = cursor.getString(index);
		}
		index = cursor.getColumnIndex(DISPLAY_NAME);
		if (index != -1) {
			display_name = cursor.getString(index);
		}
		index = cursor.getColumnIndex(CLASSIFICATION_ID);
		if (index != -1) {
			classification_id = cursor.getInt(index);
		}
		index = cursor.getColumnIndex(CLASSIFICATION_NAME);
		if (index != -1) {
			classification_name = cursor.getString(index);
		}
		index = cursor.getColumnIndex(DATA_TYPE);
		if (index != -1) {
			data_type = cursor.getString(index);
		}
		index = cursor.getColumnIndex(USER_PROFILE_STATE_CONFIGURATION_ID);
		if (index != -1) {
			user_profile_state_configuration_id = cursor.getInt(index);
		}
	}

	// endregion Constructors
	// ----------------------------------------
	// region: Database

	@Override
	public Uri getDatabaseUri() {
		return DatabaseContract.UserProfileStateEntries.CONTENT_URI;
	}

	@Override
	public ContentValues getContentValues() {
		// Only key and value are added to the base values; the joined display fields come from the
		// configuration and classification tables.
		ContentValues values = super.getContentValues();

		values.put("key", key);
		values.put("value", value);

		return values;
	}

	// endregion Database
	// ----------------------------------------
	// region: Helpers

	@NonNull
	public String getFormattedDateForApi(@NonNull final Calendar calendar) {
		// Uses only the given calendar, not this entry's value; a calendar set to 5 March 2024
		// gives "2024-03-05".
		return DateFormatUtils.format(calendar.getTime(), DATE_FORMAT_API);
	}

	@NonNull
	public String getFormattedDateValueForUserDisplay() {
		Debug.v("value: %s", value);
		String formatted = DATE_FORMAT_USER_DISPLAY;
		// On a parse failure the pattern stays in formatted, and after lowercasing "mm/dd/yy" is
		// returned; a value of "2024-03-05" instead becomes "03/05/24".
		Date date = getValueAsDate();
		if (date != null) {
			final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_USER_DISPLAY, Locale.getDefault());
			formatted = sdf.format(date);
		}
		formatted = formatted.toLowerCase();
		Debug.v("formatted: %s", formatted);
		return formatted;
	}

	@NonNull
	public String getFormattedStatusValueForUserDisplay(@NonNull final Context context, final boolean isOverride) {
		Debug.v("value: %s", value);
		String formatted = context.getString(R.string.user_profile_status_na);
		// Override takes precedence over the stored value; otherwise a null or empty value keeps
		// the N/A text, and any other value picks passed or unsuccessful.
		if (isOverride) {
			formatted = context.getString(R.string.user_profile_status_add);
		} else if (!TextUtils.isEmpty(value)) {
			// Only "true", in any letter case, counts as passed; "1", "yes" and "false" all pick
			// the unsuccessful text.
			formatted = context.getString(getStatusIsTrue() ?
					R.string.user_profile_status_passed :
					R.string.user_profile_status_unsuccessful);
		}
		Debug.v("formatted: %s", formatted);
		return formatted;
	}

	public int getClassificationId() {
		return classification_id;
	}

	public String getClassificationName() {
		return classification_name;
	}

	public String getDataType() {
		return data_type;
	}

	public String getDisplayName() {
		return display_name;
	}

	public String getKey() {
		return key;
	}

	public boolean getStatusIsTrue() {
		// Boolean.parseBoolean is true only for "true" ignoring case, and false for null.
		return Boolean.parseBoolean(value);
	}

	public int getUserProfileStateConfigurationId() {
		return user_profile_state_configuration_id;
	}

	public String getValue() {
		return value;
	}

	@NonNull
	public Calendar getValueAsCalendarDate() {
		// When value does not parse, the returned calendar keeps the current time from
		// Calendar.getInstance.
		final Calendar calendar = Calendar.getInstance();
		final Date date = getValueAsDate();
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	@Nullable
	public Date getValueAsDate() {
		Debug.v("value: %s", value);
		Date date = null;
		try {
			// A new formatter is made on each call and reads a leading yyyy-MM-dd date, so
			// "2024-03-05" gives midnight of that day in the default time zone; a null or
			// malformed value throws, is logged, and null is returned.
			final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_API, Locale.getDefault());
			date = sdf.parse(value);
		} catch (Exception e) {
			Debug.e(e);
		}
		return date;
	}

	public int getValueAsInt() {
		// Returns 0 when value is null or not a plain integer, such as "12a", so a failure returns
		// the same result as a stored "0".
		int valueAsInt = 0;
		try {
			valueAsInt = Integer.parseInt(value);
		} catch (Exception e) {
			Debug.e(e);
		}
		return valueAsInt;
	}

	public long getValueAsTime() {
		// Epoch milliseconds of the parsed date, or 0 when parsing fails.
		long time = 0;
		final Date date = getValueAsDate();
		if (date != null) {
			time = date.getTime();
		}
		return time;
	}

	public boolean isValueDate() {
		// Compares case-insensitively against the DataType constants; a null data_type makes all
		// three checks false.
		return UserProfileConfigurationAsset.DataType.DATE.equalsIgnoreCase(data_type);
	}

	public boolean isValueNumber() {
		return UserProfileConfigurationAsset.DataType.NUMBER.equalsIgnoreCase(data_type);
	}

	public boolean isValueStatus() {
		return UserProfileConfigurationAsset.DataType.STATUS.equalsIgnoreCase(data_type);
	}

	public void setClassificationId(int classificationId) {
		classification_id = classificationId;
	}

	public void setClassificationName(String classificationName) {
		classification_name = classificationName;
	}

	public void setDataType(String dataType) {
		data_type = dataType;
	}

	public void setDisplayName(String displayName) {
		display_name = displayName;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setUserProfileStateConfigurationId(int userProfileStateConfigurationId) {
		user_profile_state_configuration_id = userProfileStateConfigurationId;
	}

	public void setValue(String value) {
		this.value = value;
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
		// Field order here must match the Parcel constructor exactly; the joined fields travel in
		// the Parcel too, unlike in getContentValues.
		super.writeToParcel(out, flags);

		out.writeString(key);
		out.writeString(value);
		out.writeString(display_name);
		out.writeInt(classification_id);
		out.writeString(classification_name);
		out.writeString(data_type);
		out.writeInt(user_profile_state_configuration_id);
	}

	public static final Parcelable.Creator<UserProfileStateEntry> CREATOR = new Parcelable.Creator<UserProfileStateEntry>() {
		public UserProfileStateEntry createFromParcel(Parcel in) {
			return new UserProfileStateEntry(in);
		}

		public UserProfileStateEntry[] newArray(int size) {
			return new UserProfileStateEntry[size];
		}
	};

	public UserProfileStateEntry(Parcel in) {
		super(in);

		key = in.readString();
		value = in.readString();
		display_name = in.readString();
		classification_id = in.readInt();
		classification_name = in.readString();
		data_type = in.readString();
		user_profile_state_configuration_id = in.readInt();
	}

	// endregion Parcelable
	// ----------------------------------------
}
