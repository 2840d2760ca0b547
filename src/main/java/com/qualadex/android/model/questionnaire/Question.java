/*
 * Holds one questionnaire question together with the user's answer state, and passes it between
 * Android components as a Parcel. The fields marked with Expose are the ones Gson can map to and
 * from JSON, while flashcardAsset and successful exist only in memory and in the Parcel.
 * writeToParcel and the private Parcel constructor must stay in lockstep, because a Parcel stores
 * no field names and each value is read back purely by position and type. equals and hashCode
 * cover the same ten fields, including the two without Expose, so two questions with identical
 * JSON can still compare unequal.
 */
package com.qualadex.android.model.questionnaire;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.qualadex.android.Debug;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.EmptyOrZeroValueAsJsonNullSerializer;
import com.qualadex.android.model.FlashcardAsset;

import java.util.ArrayList;
import java.util.Objects;

public class Question extends Asset {
    @Expose
    private String id                                   = null;
    @Expose
    private String user_id                              = null;
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private int hlt_user_id;
    @Expose
    private JsonElement response;
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private int next_question;
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private String classification;
    @Expose
    private       ArrayList<State>   current_state   = new ArrayList<>();
    @Expose
    private       ArrayList<Integer> purchase_orders = new ArrayList<>();

    // We do not serialize the following member(s).
    private FlashcardAsset flashcardAsset;
    private boolean        successful;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // If both objects are the same then they are equal.
        if (this == o) {
            return true;
        }

        // If the other object is null or isn't of the same class then they are not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Question question = (Question) o;

        // Check each member for equality.
        return hlt_user_id == question.hlt_user_id &&
                next_question == question.next_question &&
                successful == question.successful &&
                Objects.equals(id, question.id) &&
                Objects.equals(user_id, question.user_id) &&
                Objects.equals(response, question.response) &&
                Objects.equals(classification, question.classification) &&
                Objects.equals(current_state, question.current_state) &&
                Objects.equals(purchase_orders, question.purchase_orders) &&
                Objects.equals(flashcardAsset, question.flashcardAsset);
    }

    public String getClassification() {
        return classification;
    }

    /**
     * Returns the stored list itself, so changes the caller makes alter this question and its
     * equals and hashCode results.
     */
    public ArrayList<State> getCurrentState() {
        return current_state;
    }

    public FlashcardAsset getFlashcardAsset() {
        return flashcardAsset;
    }

    public int getHltUserId() {
        return hlt_user_id;
    }

    public String getId() {
        return id;
    }

    public int getNextQuestion() {
        return next_question;
    }

    public ArrayList<Integer> getPurchaseOrders() {
        return purchase_orders;
    }
    public JsonElement getResponse() {
        return response;
    }

    public boolean getSuccessful() {
        return successful;
    }

    public String getUserId() {
        return user_id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                id,
                user_id,
                hlt_user_id,
                response,
                next_question,
                classification,
                current_state,
                purchase_orders,
                flashcardAsset,
                successful
        );
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setCurrentState(ArrayList<State> current_state) {
        this.current_state = current_state;
    }

    public void setFlashcardAsset(FlashcardAsset flashcardAsset) {
        this.flashcardAsset = flashcardAsset;
    }

    public void setHltUserId(int hlt_user_id) {
        this.hlt_user_id = hlt_user_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNextQuestion(int next_question) {
        this.next_question = next_question;
    }

    public void setPurchaseOrders(ArrayList<Integer> purchase_orders) {
        this.purchase_orders = purchase_orders;
    }

    public void setResponse(JsonElement response) {
        this.response = response;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeInt(hlt_user_id);
        // JsonElement is not Parcelable, so the response is turned into JSON text with Gson here
        // and parsed back with Gson in the Parcel constructor.
        dest.writeString(new Gson().toJson(response));
        dest.writeInt(next_question);
        dest.writeString(classification);
        // writeList stores each element's type with its data, so State items go through their own
        // writeToParcel and Integer items are written as boxed values.
        dest.writeList(current_state);
        dest.writeList(purchase_orders);
        dest.writeParcelable(flashcardAsset, flags);
        // The flag is stored as an int, 1 for true and 0 for false; the reader treats only 1 as
        // true.
        dest.writeInt(successful ? 1 : 0);
    }

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    public Question() {
        Debug.v();
    }

    /**
     * Reached through CREATOR and reads in exactly the order writeToParcel writes: id, user_id,
     * hlt_user_id, response JSON, next_question, classification, current_state, purchase_orders,
     * flashcardAsset, successful. Reordering any read shifts every later field onto the wrong
     * value.
     */
    private Question(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        hlt_user_id = in.readInt();
        response = new Gson().fromJson(in.readString(), JsonElement.class);
        next_question = in.readInt();
        classification = in.readString();
        // Appends into the list the field initializer already created; the class loaders let the
        // Parcel resolve State and Integer when rebuilding each element.
        in.readList(current_state, State.class.getClassLoader());
        in.readList(purchase_orders, Integer.class.getClassLoader());
        flashcardAsset = in.readParcelable(FlashcardAsset.class.getClassLoader());
        successful = in.readInt() == 1;
    }
}
