/*
 * Records a user's progress through a questionnaire, namely the list of State entries and the id
 * of the question last delivered, and parcels it for passing between Android components. The State
 * list is written with writeTypedList and rebuilt with State.CREATOR, so no class name is stored
 * per element and every element must be read back as a State.
 */
package com.qualadex.android.model.questionnaire;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.Debug;
import com.qualadex.android.model.Asset;

import java.util.ArrayList;

public class QuestionnaireUserState extends Asset {
    @Expose
    private        String      user_id;
    @Expose
    private        int         hlt_user_id;
    /**
     * Has no initializer, so it stays null until setState, the Parcel constructor or other code
     * assigns it.
     */
    @Expose
    private        ArrayList<State>   state;
    @Expose
    private        int         last_delivered_question_id;

    @Override
    public int describeContents() {
        // Returns a flag mask; no file descriptors are written, so no flags are set.
        return 0;
    }

    public int getHltUserId() {
        return hlt_user_id;
    }

    public int getLastDeliveredQuestionId() {
        return last_delivered_question_id;
    }

    public ArrayList<State> getState() {
        return state;
    }

    public String getUserId() {
        return user_id;
    }

    public void setHltUserId(int hlt_user_id) {
        this.hlt_user_id = hlt_user_id;
    }

    public void setLastDeliveredQuestionId(int last_delivered_question_id) {
        this.last_delivered_question_id = last_delivered_question_id;
    }

    public void setState(ArrayList<State> state) {
        this.state = state;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeInt(hlt_user_id);
        // A null list is written as a length of -1, and createTypedArrayList turns that back into
        // null, so a missing state list survives the round trip.
        dest.writeTypedList(state);
        dest.writeInt(last_delivered_question_id);
    }

    public static final Parcelable.Creator<QuestionnaireUserState> CREATOR = new Parcelable.Creator<QuestionnaireUserState>() {
        @Override
        public QuestionnaireUserState createFromParcel(Parcel in) {
            return new QuestionnaireUserState(in);
        }

        @Override
        public QuestionnaireUserState[] newArray(int size) {
            return new QuestionnaireUserState[size];
        }
    };

    public QuestionnaireUserState() {
        Debug.v();
    }

    /**
     * Must read in the order writeToParcel writes: user_id, hlt_user_id, the State list, then
     * last_delivered_question_id.
     */
    public QuestionnaireUserState(Parcel in) {
        user_id = in.readString();
        hlt_user_id = in.readInt();
        state = in.createTypedArrayList(State.CREATOR);
        last_delivered_question_id = in.readInt();
    }
}
