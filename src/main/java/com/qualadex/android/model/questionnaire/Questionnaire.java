/*
 * Holds a questionnaire's id, name, welcome and summary HTML and the user's saved progress, and
 * passes them between Android components as a Parcel. The Expose-marked fields are those Gson can
 * map from JSON; question, summary and user_first_name carry no Expose mark and are set through
 * setters or the Parcel, yet they are still parcelled and compared. writeToParcel and the private
 * Parcel constructor handle the eight fields in one fixed order, and the nested
 * QuestionnaireUserState and Question objects are parcelled through their own writeToParcel
 * methods and rebuilt with a class loader that can find them.
 */
package com.qualadex.android.model.questionnaire;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.Debug;
import com.qualadex.android.model.Asset;

import java.util.Objects;

public class Questionnaire extends Asset {
    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String welcome_html;
    @Expose
    private String summary_html;
    @Expose
    private QuestionnaireUserState questionnaire_user_state;

    /**
     * Not marked with Expose, so these three values are carried by setters and the Parcel rather
     * than by the JSON fields above.
     */
    private Question      question;
    private String        summary;
    private String        user_first_name;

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

        Questionnaire that = (Questionnaire) o;

        // Check each member for equality.
        return id == that.id &&
                Objects.equals(name, that.name) &&
                Objects.equals(welcome_html, that.welcome_html) &&
                Objects.equals(summary_html, that.summary_html) &&
                Objects.equals(questionnaire_user_state, that.questionnaire_user_state) &&
                Objects.equals(question, that.question) &&
                Objects.equals(summary, that.summary) &&
                Objects.equals(user_first_name, that.user_first_name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Question getQuestion() {
        return question;
    }

    public QuestionnaireUserState getQuestionnaireUserState() {
        return questionnaire_user_state;
    }

    public String getSummary() {
        return summary;
    }

    public String getSummaryHtml() {
        return summary_html;
    }

    public String getUserFirstName() {
        return user_first_name;
    }

    public String getWelcomeHtml() {
        return welcome_html;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields equals compares, keeping equal questionnaires at equal
        // hashes.
        return Objects.hash(
                id,
                name,
                welcome_html,
                summary_html,
                questionnaire_user_state,
                question,
                summary,
                user_first_name
        );
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public void setQuestionnaireUserState(QuestionnaireUserState questionnaire_user_state) {
        this.questionnaire_user_state = questionnaire_user_state;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSummaryHtml(String summary_html) {
        this.summary_html = summary_html;
    }

    public void setUserFirstName(String user_first_name) {
        this.user_first_name = user_first_name;
    }

    public void setWelcomeHtml(String welcome_html) {
        this.welcome_html = welcome_html;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(welcome_html);
        dest.writeString(summary_html);
        // writeParcelable stores the object's class name before its data, which is why the reader
        // supplies a class loader that can resolve QuestionnaireUserState and Question.
        dest.writeParcelable(questionnaire_user_state, flags);
        dest.writeParcelable(question, flags);
        dest.writeString(summary);
        dest.writeString(user_first_name);
    }

    public static final Parcelable.Creator<Questionnaire> CREATOR = new Parcelable.Creator<Questionnaire>() {
        @Override
        public Questionnaire createFromParcel(Parcel in) {
            return new Questionnaire(in);
        }

        @Override
        public Questionnaire[] newArray(int size) {
            return new Questionnaire[size];
        }
    };

    public Questionnaire() {
        Debug.v();
    }

    /**
     * Reads in the same order writeToParcel writes; id comes first as an int, so changing the type
     * or position of any field on one side breaks every later read.
     */
    private Questionnaire(Parcel in) {
        id = in.readInt();
        name = in.readString();
        welcome_html = in.readString();
        summary_html = in.readString();
        questionnaire_user_state = in.readParcelable(QuestionnaireUserState.class.getClassLoader());
        question = in.readParcelable(Question.class.getClassLoader());
        summary = in.readString();
        user_first_name = in.readString();
    }
}
