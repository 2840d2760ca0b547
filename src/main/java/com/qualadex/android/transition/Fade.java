/*
 * Transition that fades a view's alpha between two scenes. Both capture methods record alpha,
 * preferring a value stored in the view's extra-properties tag over the live alpha.
 * addExtraProperties builds such a value, keyed by transition name. createAnimator animates from
 * the captured start alpha to the end alpha, and returns no animator when either side is missing
 * or the two alphas are equal.
 */
package com.qualadex.android.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qualadex.android.R;

public class Fade extends Transition {

    /**
     * Serves as the key both in TransitionValues and in the per-view extra-properties bundle.
     */
    private static final String ALPHA = "qualadex:Fade:alpha";
    private static final String[] PROPERTIES = {ALPHA};

    public Fade() {
    }

    public Fade(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void addExtraProperties(@NonNull View v, @NonNull Bundle extraProperties) {
        Bundle bundle = new Bundle();
        bundle.putFloat(ALPHA, v.getAlpha());
        // The outer bundle is keyed by transition name, so it can hold entries for many views.
        // captureValues reads only the inner bundle, taken from the view's tag.
        extraProperties.putBundle(v.getTransitionName(), bundle);
    }

    private void captureValues(TransitionValues transitionValues) {
        float currentAlpha = transitionValues.view.getAlpha();
        float alpha;

        // Override alpha from transition values with any extra properties (aka scene start values):
        Bundle extraData = (Bundle) transitionValues.view.getTag(R.id.tag_transition_extra_properties);
        if (extraData != null) {
            // A tagged bundle without the key still falls back to the live alpha.
            alpha = extraData.getFloat(ALPHA, currentAlpha);
        } else {
            alpha = currentAlpha;
        }

        transitionValues.values.put(ALPHA, alpha);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null) {
            return null;
        }

        View view = endValues.view;

        float startAlpha = (float) startValues.values.get(ALPHA);
        float endAlpha = (float) endValues.values.get(ALPHA);

        // Equal alphas, for example 1 to 1, need no animation.
        if (startAlpha == endAlpha) {
            return null;
        }

        return ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha);
    }

    @Override
    public String[] getTransitionProperties() {
        return PROPERTIES;
    }
}
