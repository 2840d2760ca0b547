/*
 * Models one user record and moves it between three forms: a local SQLite row, Gson JSON through
 * the @Expose fields, and an Android Parcel. getProjection lists the columns to select, including
 * two computed columns: a classification id looked up by name, and a paid flag derived from
 * purchase receipts and orders. The Cursor constructor reads those columns back by name, and
 * getContentValues writes the stored columns for an insert or update. The computed values and the
 * non-@Expose tokens are kept in plain fields. Identity is the integer id alone, both for equality
 * and for the Parcel form, which carries nothing else.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.RateLimitHelper;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.ExcludeSerialization;

import java.util.Objects;

@SuppressWarnings("unused")
@Api(path = "user")
public class UserAsset extends Asset {

    /**
     * Used both as the alias of the computed paid column in getProjection and as the column name
     * the Cursor constructor looks up, so the two always match.
     */
    private static final String IS_PAID = "is_paid";

    /**
     * Sole key for equals, hashCode and parceling; it stays 0 until set from a cursor, a setter or
     * deserialized JSON.
     */
    @Expose private int id;
    @Expose private String email;
    @Expose private String first_name;
    @Expose private String last_name;
    @Expose private String authentication_token;
    @Expose private String reset_password_token;
    @Expose private int longest_streak;
    @Expose private long last_reset_at;
    @Expose private boolean tester;
    @Expose private boolean previewer;
    @Expose private int sign_in_count;
    @Expose private boolean ab_test_opt_out;
    @Expose @ExcludeSerialization private String classification;
    @Expose private String account_type;
    @Expose private String institution;
    @Expose private long last_forced_mobile_data_reset_at;
    @Expose private String phone;
    @Expose private long last_shown_share_message;
    @Expose private String zip_code;
    @Expose private boolean catalog_pricing_enabled;
    @Expose private boolean banned_from_discussions;
    @Expose private boolean banned_from_ai;
    @Expose private String marketing_segment;
    @Expose private boolean rate_limiting_enabled;

    @Expose private int current_credits;
    @Expose private long credits_updated_at;

    /**
     * Stored as received; getCreditsResetAt returns it converted by RateLimitHelper, not this raw
     * value.
     */
    @Expose private long credits_reset_at;
    @Expose private long created_at;
    @Expose private String avatar_thumb_url;
    @Expose private String avatar_medium_url;
    @Expose private String avatar_original_url;

    private String password;
    private String adminLoginToken;
    private String facebookAuthenticationToken;
    private String googleAuthenticationToken;
    /**
     * Filled from the computed classifications_id column or the setter, and never written by
     * getContentValues, so it is not persisted on its own.
     */
    private int classification_id;
    /**
     * Derived per query by the EXISTS subquery in getProjection, or set with setPaid; it is not a
     * stored column and is left out of getContentValues.
     */
    private boolean isPaid;

    /**
     * Leaves every field at its Java default: id 0, all strings null, all flags false.
     */
    public UserAsset() {}

    /**
     * Restores only the id, matching writeToParcel; every other field of the result keeps its
     * default.
     */
    public UserAsset(Parcel in) {
        this.id = in.readInt();
    }

    /**
     * Copies each column that the cursor exposes into its field. The cursor must already be on a
     * row, because every getter reads the current position.
     */
    public UserAsset(Cursor cursor) {
        int idColumnIndex = cursor.getColumnIndex("id");
        // getColumnIndex returns -1 for a column the query did not select, so a narrower
        // projection leaves that field at its default instead of throwing.
        if (idColumnIndex != -1) {
            this.id = cursor.getInt(idColumnIndex);
        }

        int emailColumnIndex = cursor.getColumnIndex("email");
        if (emailColumnIndex != -1) {
            this.email = cursor.getString(emailColumnIndex);
        }

        int firstNameColumnIndex = cursor.getColumnIndex("first_name");
        if (firstNameColumnIndex != -1) {
            this.first_name = cursor.getString(firstNameColumnIndex);
        }

        int lastNameColumnIndex = cursor.getColumnIndex("last_name");
        if (lastNameColumnIndex != -1) {
            this.last_name = cursor.getString(lastNameColumnIndex);
        }

        int authenticationTokenColumnIndex = cursor.getColumnIndex("authentication_token");
        if (authenticationTokenColumnIndex != -1) {
            this.authentication_token = cursor.getString(authenticationTokenColumnIndex);
        }

        int resetPasswordTokenColumnIndex = cursor.getColumnIndex("reset_password_token");
        if (resetPasswordTokenColumnIndex != -1) {
            this.reset_password_token = cursor.getString(resetPasswordTokenColumnIndex);
        }

        int longestStreakColumnIndex = cursor.getColumnIndex("longest_streak");
        if (longestStreakColumnIndex != -1) {
            this.longest_streak = cursor.getInt(longestStreakColumnIndex);
        }

        int lastResetAtColumnIndex = cursor.getColumnIndex("last_reset_at");
        if (lastResetAtColumnIndex != -1) {
            this.last_reset_at = cursor.getLong(lastResetAtColumnIndex);
        }

        int testerColumnIndex = cursor.getColumnIndex("tester");
        if (testerColumnIndex != -1) {
            // Booleans are stored as integers; only exactly 1 counts as true, so 0, NULL-as-0 or
            // any other number gives false.
            this.tester = cursor.getInt(testerColumnIndex) == 1;
        }

        int previewerColumnIndex = cursor.getColumnIndex("previewer");
        if (previewerColumnIndex != -1) {
            this.previewer = cursor.getInt(previewerColumnIndex) == 1;
        }

        int signInCountColumnIndex = cursor.getColumnIndex("sign_in_count");
        if (signInCountColumnIndex != -1) {
            this.sign_in_count = cursor.getInt(signInCountColumnIndex);
        }

        int abTestOptOutColumnIndex = cursor.getColumnIndex("ab_test_opt_out");
        if (abTestOptOutColumnIndex != -1) {
            this.ab_test_opt_out = cursor.getInt(abTestOptOutColumnIndex) == 1;
        }

        int classificationColumnIndex = cursor.getColumnIndex("classification");
        if (classificationColumnIndex != -1) {
            this.classification = cursor.getString(classificationColumnIndex);
        }

        // facebook_authentication_token is read here and written by getContentValues even though
        // the field has no @Expose.
        int facebookAuthenticationTokenColumnIndex = cursor.getColumnIndex("facebook_authentication_token");
        if (facebookAuthenticationTokenColumnIndex != -1) {
            this.facebookAuthenticationToken = cursor.getString(facebookAuthenticationTokenColumnIndex);
        }

        int accountTypeColumnIndex = cursor.getColumnIndex("account_type");
        if (accountTypeColumnIndex != -1) {
            this.account_type = cursor.getString(accountTypeColumnIndex);
        }

        int institutionColumnIndex = cursor.getColumnIndex("institution");
        if (institutionColumnIndex != -1) {
            this.institution = cursor.getString(institutionColumnIndex);
        }

        int lastForcedMobileDataResetAtColumnIndex = cursor.getColumnIndex("last_forced_mobile_data_reset_at");
        if (lastForcedMobileDataResetAtColumnIndex != -1) {
            this.last_forced_mobile_data_reset_at = cursor.getLong(lastForcedMobileDataResetAtColumnIndex);
        }

        int phoneColumnIndex = cursor.getColumnIndex("phone");
        if (phoneColumnIndex != -1) {
            this.phone = cursor.getString(phoneColumnIndex);
        }

        int lastShownShareMessageColumnIndex = cursor.getColumnIndex("last_shown_share_message");
        if (lastShownShareMessageColumnIndex != -1) {
            this.last_shown_share_message = cursor.getLong(lastShownShareMessageColumnIndex);
        }

        int zipCodeColumnIndex = cursor.getColumnIndex("zip_code");
        if (zipCodeColumnIndex != -1) {
            this.zip_code = cursor.getString(zipCodeColumnIndex);
        }

        int catalogPricingEnabledColumnIndex = cursor.getColumnIndex("catalog_pricing_enabled");
        if (catalogPricingEnabledColumnIndex != -1) {
            this.catalog_pricing_enabled = cursor.getInt(catalogPricingEnabledColumnIndex) == 1;
        }

        int bannedFromDiscussionsColumnIndex = cursor.getColumnIndex("banned_from_discussions");
        if (bannedFromDiscussionsColumnIndex != -1) {
            this.banned_from_discussions = cursor.getInt(bannedFromDiscussionsColumnIndex) == 1;
        }

        int bannedFromAiColumnIndex = cursor.getColumnIndex("banned_from_ai");
        if (bannedFromAiColumnIndex != -1) {
            this.banned_from_ai = cursor.getInt(bannedFromAiColumnIndex) == 1;
        }

        int marketingSegmentColumnIndex = cursor.getColumnIndex("marketing_segment");
        if (marketingSegmentColumnIndex != -1) {
            this.marketing_segment = cursor.getString(marketingSegmentColumnIndex);
        }

        int rateLimitingEnabledColumnIndex = cursor.getColumnIndex("rate_limiting_enabled");
        if (rateLimitingEnabledColumnIndex != -1) {
            this.rate_limiting_enabled = cursor.getInt(rateLimitingEnabledColumnIndex) == 1;
        }

        int currentCreditsColumnIndex = cursor.getColumnIndex("current_credits");
        if (currentCreditsColumnIndex != -1) {
            this.current_credits = cursor.getInt(currentCreditsColumnIndex);
        }

        int creditsUpdatedAtColumnIndex = cursor.getColumnIndex("credits_updated_at");
        if (creditsUpdatedAtColumnIndex != -1) {
            this.credits_updated_at = cursor.getLong(creditsUpdatedAtColumnIndex);
        }

        int creditsResetAtColumnIndex = cursor.getColumnIndex("credits_reset_at");
        if (creditsResetAtColumnIndex != -1) {
            this.credits_reset_at = cursor.getLong(creditsResetAtColumnIndex);
        }

        int googleAuthenticationTokenColumnIndex = cursor.getColumnIndex("google_authentication_token");
        if (googleAuthenticationTokenColumnIndex != -1) {
            this.googleAuthenticationToken = cursor.getString(googleAuthenticationTokenColumnIndex);
        }

        int createdAtColumnIndex = cursor.getColumnIndex("created_at");
        if (createdAtColumnIndex != -1) {
            this.created_at = cursor.getLong(createdAtColumnIndex);
        }

        int avatarThumbUrlColumnIndex = cursor.getColumnIndex("avatar_thumb_url");
        if (avatarThumbUrlColumnIndex != -1) {
            this.avatar_thumb_url = cursor.getString(avatarThumbUrlColumnIndex);
        }

        int avatarMediumUrlColumnIndex = cursor.getColumnIndex("avatar_medium_url");
        if (avatarMediumUrlColumnIndex != -1) {
            this.avatar_medium_url = cursor.getString(avatarMediumUrlColumnIndex);
        }

        int avatarOriginalUrlColumnIndex = cursor.getColumnIndex("avatar_original_url");
        if (avatarOriginalUrlColumnIndex != -1) {
            this.avatar_original_url = cursor.getString(avatarOriginalUrlColumnIndex);
        }

        // This is the alias given to the classification subquery in getProjection, not a table
        // column; note the plural spelling differs from the field name.
        int classificationsIdColumnIndex = cursor.getColumnIndex("classifications_id");
        if (classificationsIdColumnIndex != -1) {
            this.classification_id = cursor.getInt(classificationsIdColumnIndex);
        }

        // The EXISTS subquery yields 1 or 0, so the == 1 test maps it directly to the flag.
        int isPaidColumnIndex = cursor.getColumnIndex(IS_PAID);
        if (isPaidColumnIndex != -1) {
            isPaid = cursor.getInt(isPaidColumnIndex) == 1;
        }
    }

    /**
     * Builds the column list for a query on the user table. Each plain column is qualified with
     * "user." so that the subqueries can refer to the outer row. The two trailing entries are
     * correlated subqueries, aliased classifications_id and is_paid, that the Cursor constructor
     * reads by those aliases. The list must be rebuilt for each query, because the current time is
     * baked into it as a literal.
     */
    public static String[] getProjection() {
        // Captured once so both time comparisons in the paid subquery use the same instant. For
        // example, with now = 1000, a receipt with starts_at 900 and expires_at 0 is active,
        // expires_at 1500 is active, and expires_at 1000 is not, because the test is strictly
        // greater.
        String now = String.valueOf(System.currentTimeMillis());
        // In the paid subquery, the LEFT OUTER JOIN keeps receipts that have no matching order.
        // For those, purchase_orders.is_free is NULL, and NULL=0 is not true in SQL, so such
        // receipts never count. If more than one classification shares a name, SQLite's scalar
        // subquery takes the first row it finds.
        return new String[] {
                "user.id",
                "user.email",
                "user.first_name",
                "user.last_name",
                "user.authentication_token",
                "user.reset_password_token",
                "user.longest_streak",
                "user.last_reset_at",
                "user.tester",
                "user.previewer",
                "user.sign_in_count",
                "user.ab_test_opt_out",
                "user.estimated_test_date",
                "user.expected_graduation_date",
                "user.classification",
                "user.facebook_authentication_token",
                "user.account_type",
                "user.institution",
                "user.last_forced_mobile_data_reset_at",
                "user.phone",
                "user.last_shown_share_message",
                "user.zip_code",
                "user.catalog_pricing_enabled",
                "user.banned_from_discussions",
                "user.banned_from_ai",
                "user.marketing_segment",
                "user.rate_limiting_enabled",
                "user.current_credits",
                "user.credits_updated_at",
                "user.credits_reset_at",
                "user.google_authentication_token",
                "user.created_at",
                "user.avatar_thumb_url",
                "user.avatar_medium_url",
                "user.avatar_original_url",
                "(SELECT id " +
                    "FROM classifications " +
                    "WHERE user.classification=classifications.name) " +
                        "classifications_id",
                // The user counts as paid when a non-trial receipt for a non-free order is active right now
                "(SELECT EXISTS (SELECT 1 FROM purchase_receipts" +
                        " LEFT OUTER JOIN purchase_orders " +
                            "ON purchase_receipts.purchase_order_id=purchase_orders.id " +
                        "WHERE (user.id=purchase_receipts.user_id) " +
                            "AND (purchase_receipts.trial_mode=0 AND " +
                                "(purchase_receipts.starts_at<=" + now + " AND " +
                                    "(purchase_receipts.expires_at=0 OR " +
                                        "purchase_receipts.expires_at>" + now + "))) AND " +
                            "(purchase_orders.is_free=0)" +
                ")) " + IS_PAID
        };
    }

    /**
     * Produces the stored columns for an insert or update, keyed by bare column names without the
     * "user." prefix. Derived values (classification_id, isPaid) and in-memory-only values
     * (password, adminLoginToken) are deliberately absent.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();

        // id is included, so an insert with an id already present conflicts unless the caller's
        // insert mode handles it.
        contentValues.put("id", id);
        contentValues.put("email", email);
        contentValues.put("first_name", first_name);
        contentValues.put("last_name", last_name);
        contentValues.put("authentication_token", authentication_token);
        contentValues.put("reset_password_token", reset_password_token);
        contentValues.put("longest_streak", longest_streak);
        contentValues.put("last_reset_at", last_reset_at);
        // ContentValues keeps the Boolean as given; SQLite stores it as 1 or 0, which the Cursor
        // constructor's == 1 test reads back.
        contentValues.put("tester", tester);
        contentValues.put("previewer", previewer);
        contentValues.put("sign_in_count", sign_in_count);
        contentValues.put("ab_test_opt_out", ab_test_opt_out);
        // Only the name is written; a later read recomputes classification_id through the
        // subquery, so changing the name here changes the id seen on the next query.
        contentValues.put("classification", classification);
        contentValues.put("facebook_authentication_token", facebookAuthenticationToken);
        contentValues.put("account_type", account_type);
        contentValues.put("institution", institution);
        contentValues.put("last_forced_mobile_data_reset_at", last_forced_mobile_data_reset_at);
        contentValues.put("phone", phone);
        contentValues.put("last_shown_share_message", last_shown_share_message);
        contentValues.put("zip_code", zip_code);
        contentValues.put("catalog_pricing_enabled", catalog_pricing_enabled);
        contentValues.put("banned_from_discussions", banned_from_discussions);
        contentValues.put("banned_from_ai", banned_from_ai);
        contentValues.put("marketing_segment", marketing_segment);
        contentValues.put("rate_limiting_enabled", rate_limiting_enabled);
        contentValues.put("current_credits", current_credits);
        contentValues.put("credits_updated_at", credits_updated_at);
        contentValues.put("credits_reset_at", credits_reset_at);
        contentValues.put("google_authentication_token", googleAuthenticationToken);
        contentValues.put("created_at", created_at);
        contentValues.put("avatar_thumb_url", avatar_thumb_url);
        contentValues.put("avatar_medium_url", avatar_medium_url);
        contentValues.put("avatar_original_url", avatar_original_url);

        // Null string fields are put as nulls, so an update with these values clears those columns
        // rather than leaving them unchanged.
        return contentValues;
    }

    /**
     * Equality uses id only. Two instances with the same id but different emails or credits are
     * equal, and all instances whose id was never set (0) are equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof, so a subclass instance never equals a plain UserAsset
        // even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        UserAsset userAsset = (UserAsset) o;
        return id == userAsset.id;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, keeping the equals/hashCode contract for
        // use in sets and map keys.
        return Objects.hash(id);
    }

    public String getAccountType() {
        return account_type;
    }

    public String getAdminLoginToken() {
        return adminLoginToken;
    }

    public boolean isBannedFromAi() {
        return banned_from_ai;
    }

    public boolean isBannedFromDiscussions() {
        return banned_from_discussions;
    }

    public boolean getCatalogPricingEnabled() {
        return catalog_pricing_enabled;
    }

    public String getClassification() {
        return classification;
    }

    /**
     * Valid only if the instance came from a cursor built with getProjection or had
     * setClassificationId called; otherwise it is 0.
     */
    public int getClassificationId() {
        return classification_id;
    }

    public long getCreatedAt() {
        return created_at;
    }

    /**
     * Unlike the other getters, this one returns the stored value converted by RateLimitHelper
     * with the flag true, while setCreditsResetAt stores its argument unconverted.
     */
    public long getCreditsResetAt() {
        return RateLimitHelper.convertUTCToLocalTime(credits_reset_at, true);
    }

    /**
     * Same conversion as getCreditsResetAt but with the flag false; the setter again stores the
     * raw value.
     */
    public long getCreditsUpdatedAt() {
        return RateLimitHelper.convertUTCToLocalTime(credits_updated_at, false);
    }

    public int getCurrentCredits() {
        return current_credits;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookAuthenticationToken() {
        return facebookAuthenticationToken;
    }

    public String getAuthenticationToken() {
        return authentication_token;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getGoogleAuthenticationToken() {
        return googleAuthenticationToken;
    }

    public int getId() {
        return id;
    }

    public String getInstitution() {
        return institution;
    }

    public long getLastForcedMobileDataResetAt() {
        return last_forced_mobile_data_reset_at;
    }

    public String getLastName() {
        return last_name;
    }

    public long getLastResetAt() {
        return last_reset_at;
    }

    public long getLastShownShareMessage() {
        return last_shown_share_message;
    }

    public int getLongestStreak() {
        return longest_streak;
    }

    public String getMarketingSegment() {
        return marketing_segment;
    }

    /**
     * Returns whatever setPassword last stored; nothing in this class fills it from a cursor,
     * ContentValues or a Parcel.
     */
    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatarThumbUrl() {
        return avatar_thumb_url;
    }

    public String getAvatarMediumUrl() {
        return avatar_medium_url;
    }

    public String getAvatarOriginalUrl() {
        return avatar_original_url;
    }

    public boolean getRateLimitingEnabled() {
        return rate_limiting_enabled;
    }

    public String getResetPasswordToken() {
        return reset_password_token;
    }

    public int getSignInCount() {
        return sign_in_count;
    }

    public boolean isABTestOptOut() {
        return ab_test_opt_out;
    }

    /**
     * Reflects the paid state at the moment getProjection was built for the query that produced
     * this cursor row, not the current time.
     */
    public boolean isPaid() {
        return isPaid;
    }

    public boolean isPreviewer() {
        return previewer;
    }

    public boolean isTester() {
        return tester;
    }

    public String getZipCode() {
        return zip_code;
    }

    public void setABTestOptOut(boolean ab_test_opt_out) {
        this.ab_test_opt_out = ab_test_opt_out;
    }

    public void setAccountType(String account_type) {
        this.account_type = account_type;
    }

    public void setAdminLoginToken(String adminLoginToken) {
        this.adminLoginToken = adminLoginToken;
    }

    public void setAuthenticationToken(String authentication_token) {
        this.authentication_token = authentication_token;
    }

    public void setAvatarMediumUrl(String avatar_medium_url) {
        this.avatar_medium_url = avatar_medium_url;
    }

    public void setAvatarOriginalUrl(String avatar_original_url) {
        this.avatar_original_url = avatar_original_url;
    }

    public void setAvatarThumbUrl(String avatar_thumb_url) {
        this.avatar_thumb_url = avatar_thumb_url;
    }

    public void setBannedFromAi(boolean banned_from_ai) {
        this.banned_from_ai = banned_from_ai;
    }

    public void setBannedFromDiscussions(boolean banned_from_discussions) {
        this.banned_from_discussions = banned_from_discussions;
    }

    public void setCatalogPricingEnabled(boolean catalog_pricing_enabled) {
        this.catalog_pricing_enabled = catalog_pricing_enabled;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    /**
     * Sets only the in-memory id; it is not saved by getContentValues.
     */
    public void setClassificationId(int classification_id) {
        this.classification_id = classification_id;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    /**
     * Expects the same raw form that the cursor and JSON supply, since getCreditsResetAt converts
     * on read.
     */
    public void setCreditsResetAt(long credits_reset_at) {
        this.credits_reset_at = credits_reset_at;
    }

    public void setCreditsUpdatedAt(long credits_updated_at) {
        this.credits_updated_at = credits_updated_at;
    }

    public void setCurrentCredits(int current_credits) {
        this.current_credits = current_credits;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookAuthenticationToken(String facebookAuthenticationToken) {
        this.facebookAuthenticationToken = facebookAuthenticationToken;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setGoogleAuthenticationToken(String googleAuthenticationToken) {
        this.googleAuthenticationToken = googleAuthenticationToken;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public void setLastForcedMobileDataResetAt(long last_forced_mobile_data_reset_at) {
        this.last_forced_mobile_data_reset_at = last_forced_mobile_data_reset_at;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public void setLastResetAt(long last_reset_at) {
        this.last_reset_at = last_reset_at;
    }

    public void setLastShownShareMessage(long last_shown_share_message) {
        this.last_shown_share_message = last_shown_share_message;
    }

    public void setLongestStreak(int longest_streak) {
        this.longest_streak = longest_streak;
    }

    public void setMarketingSegment(String marketing_segment) {
        this.marketing_segment = marketing_segment;
    }

    /**
     * Overrides the computed flag in memory only; the next cursor read recomputes it from
     * receipts.
     */
    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    /**
     * Kept only in this object; it is excluded from getContentValues and from parceling.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPreviewer(boolean previewer) {
        this.previewer = previewer;
    }

    public void setRateLimitingEnabled(boolean rate_limiting_enabled) {
        this.rate_limiting_enabled = rate_limiting_enabled;
    }

    public void setResetPasswordToken(String reset_password_token) {
        this.reset_password_token = reset_password_token;
    }

    public void setSignInCount(int sign_in_count) {
        this.sign_in_count = sign_in_count;
    }

    public void setTester(boolean tester) {
        this.tester = tester;
    }

    public void setZipCode(String zip_code) {
        this.zip_code = zip_code;
    }

    /**
     * Returns 0 because the parceled data is a single int with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the id. A receiver that needs the full record has to reload it, for example by
     * querying with getProjection for this id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
    }

    /**
     * Required by Parcelable to rebuild instances; it delegates to the Parcel constructor, which
     * reads back the single int.
     */
    public static final Parcelable.Creator<UserAsset> CREATOR = new Parcelable.Creator<UserAsset>() {
        @Override
        public UserAsset createFromParcel(Parcel in) {
            return new UserAsset(in);
        }

        @Override
        public UserAsset[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as the Parcelable
            // contract expects.
            return new UserAsset[size];
        }
    };
}
