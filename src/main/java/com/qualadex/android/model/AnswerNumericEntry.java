/*
 * Gson fills these three strings from JSON. A plain number sets numeric, and a fraction sets
 * numerator and denominator. Fields missing from the JSON stay null.
 */
package com.qualadex.android.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

/**
 * A numeric entry answer, stored as JSON in an answer's text or a state's raw answer data: a plain
 * number, or a fraction as numerator and denominator. Values are kept as typed.
 */
public class AnswerNumericEntry
{
    @Expose
    private String numeric;

    @Expose
    private String numerator;

    @Expose
    private String denominator;

    public AnswerNumericEntry()
    {
        // Do nothing
    }

    public String getNumeric()
    {
        return numeric;
    }

    public String getNumerator()
    {
        return numerator;
    }

    public String getDenominator()
    {
        return denominator;
    }

    @Override
    public String toString()
    {
        // Uses a default Gson, so null fields are left out of the output JSON.
        return new Gson().toJson(this);
    }
}
