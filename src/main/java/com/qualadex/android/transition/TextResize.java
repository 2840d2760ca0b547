/*
 * Animates a TextView's font size, text colour, padding and size between scenes by drawing bitmaps
 * of the text instead of relaying it out every frame. Capture records font size, colour
 * (overridable through the extra-properties tag) and a TextResizeData snapshot of padding, size
 * and gravity. createAnimator lays the end view out in the start state to render a start bitmap,
 * then in the end state to render an end bitmap. It then hides the real text with transparent
 * colours and adds a SwitchBitmapDrawable to the view's overlay. An AnimatorSet drives the
 * drawable's font size and text bounds, plus its colour when that changes. The drawable scales and
 * places whichever bitmap suits the current font size. When the animation ends the overlay is
 * removed and the saved colours are restored; pause and resume copy state between the drawable and
 * the real view.
 */
package com.qualadex.android.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.qualadex.android.R;

public class TextResize extends Transition {

    private static final String FONT_SIZE = "qualadex:TextResize:fontSize";
    private static final String TEXT_COLOR = "qualadex:TextResize:textColor";
    private static final String DATA = "qualadex:TextResize:data";
    private static final String[] PROPERTIES = {
        FONT_SIZE,
        TEXT_COLOR
    };

    /**
     * Used only by the font-size animator. The bounds and colour animator gets no interpolator
     * here.
     */
    private Interpolator mFontSizeInterpolator;

    public TextResize() {
        addTarget(TextView.class);
    }

    public TextResize(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTarget(TextView.class);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextResize);
            // A result of 0 means the attribute is absent, so only a positive resource id loads an
            // interpolator.
            int res = a.getResourceId(R.styleable.TextResize_font_size_interpolator, 0);
            if (res > 0) {
                mFontSizeInterpolator = AnimationUtils.loadInterpolator(context, res);
            }
            a.recycle();
        }
    }

    /**
     * Exposes the linear blend used by the listener and the drawable. For example, from 10 to 20
     * with factor 0.25 gives 12.5.
     */
    public static float interpolateValue(float from, float to, float factor) {
        return interpolate(from, to, factor);
    }

    private static float interpolate(float from, float to, float factor) {
        return from + factor * (to - from);
    }

    /**
     * Stores only the text colour; captureValues always reads the font size from the view itself.
     */
    public static void addExtraProperties(@NonNull TextView v, @NonNull Bundle extraProperties) {
        Bundle bundle = new Bundle();
        bundle.putInt(TEXT_COLOR, v.getCurrentTextColor());
        extraProperties.putBundle(v.getTransitionName(), bundle);
    }

    /**
     * Renders only the content area. The bitmap is the view size minus padding, and the canvas is
     * shifted by the left and top padding so the text lands at 0,0. The background is removed
     * first so only text is drawn. Returns null when either inner dimension is zero, for example a
     * 100 px wide view with 50 px padding on each side.
     */
    private static Bitmap captureTextBitmap(TextView v) {
        // Remove the view background and render the text view to a Bitmap:
        Drawable background = v.getBackground();
        Bitmap bitmap = null;
        v.setBackground(null);
        int bwidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
        int bheight = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
        if (bwidth != 0 && bheight != 0) {
            bitmap = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            c.translate(-v.getPaddingLeft(), -v.getPaddingTop());
            v.draw(c);
        }

        // Restore the view background:
        v.setBackground(background);
        return bitmap;
    }

    private void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;

            int currentTextColor = textView.getCurrentTextColor();
            int textColor;

            // Override textColor from transition values with any extra properties (aka scene start values):
            Bundle extraData = (Bundle) textView.getTag(R.id.tag_transition_extra_properties);
            if (extraData != null) {
                textColor = extraData.getInt(TEXT_COLOR, currentTextColor);
            } else {
                textColor = currentTextColor;
            }

            transitionValues.values.put(TEXT_COLOR, textColor);
            transitionValues.values.put(FONT_SIZE, textView.getTextSize());

            // Snapshot that createAnimator later uses to put the view back into this state before
            // rendering it.
            TextResizeData data = new TextResizeData(textView);
            transitionValues.values.put(DATA, data);
        }
    }

    /**
     * Forces the view into a captured state without a layout pass from its parent. It restores
     * padding, moves the right and bottom edges relative to the current left and top, and applies
     * the pixel font size and colour. It then measures and lays out at exactly that size so the
     * paint and text layout match before the view is drawn to a bitmap.
     */
    private static void setTextViewData(TextView textView, TextResizeData data, float fontSize, int textColor) {
        textView.setPadding(
                data.paddingLeft,
                data.paddingTop,
                data.paddingRight,
                data.paddingBottom);
        textView.setRight(textView.getLeft() + data.width);
        textView.setBottom(textView.getTop() + data.height);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setTextColor(textColor);
        textView.measure(
                MeasureSpec.makeMeasureSpec(textView.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textView.getHeight(), MeasureSpec.EXACTLY));
        textView.layout(
                textView.getLeft(),
                textView.getTop(),
                textView.getRight(),
                textView.getBottom());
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

        // The end view is reused to render both states, and is left in the end state afterwards.
        final TextView textView = (TextView) endValues.view;

        TextResizeData startData = (TextResizeData) startValues.values.get(DATA);
        float startFontSize = (float) startValues.values.get(FONT_SIZE);
        //noinspection ResourceType
        int startTextColor = (int) startValues.values.get(TEXT_COLOR);

        // Measure the start text size:
        setTextViewData(textView, startData, startFontSize, startTextColor);
        // Single-line pixel width of the whole text at the start size. The drawable uses it as the
        // reference width when scaling the start bitmap.
        float origWidth = textView.getPaint().measureText(textView.getText().toString());
        Bitmap startBitmap = captureTextBitmap(textView);

        TextResizeData endData = (TextResizeData) endValues.values.get(DATA);
        float endFontSize = (float) endValues.values.get(FONT_SIZE);
        //noinspection ResourceType
        int endTextColor = (int) endValues.values.get(TEXT_COLOR);

        // Measure the end text size:
        setTextViewData(textView, endData, endFontSize, endTextColor);
        float newWidth = textView.getPaint().measureText(textView.getText().toString());
        Bitmap endBitmap = captureTextBitmap(textView);

        // When either state has no content area, no animation runs and the view simply stays in
        // the end state set above.
        if (startBitmap == null || endBitmap == null) {
            return null;
        }

        // These are saved for onAnimationEnd. Making every text colour transparent hides the real
        // text while the overlay draws the bitmaps.
        final ColorStateList textColors = textView.getTextColors();
        final ColorStateList hintColors = textView.getHintTextColors();
        final int highlightColor = textView.getHighlightColor();
        final ColorStateList linkColors = textView.getLinkTextColors();

        textView.setTextColor(Color.TRANSPARENT);
        textView.setHintTextColor(Color.TRANSPARENT);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setLinkTextColor(Color.TRANSPARENT);

        // Only the start gravity is passed, so both bitmaps are aligned the same way.
        final SwitchBitmapDrawable drawable = new SwitchBitmapDrawable(
                textView,
                startData.gravity,
                startBitmap,
                startFontSize,
                origWidth,
                endBitmap,
                endFontSize,
                newWidth);
        textView.getOverlay().add(drawable);

        // Animate the drawable's text area bounds from the start to the end values:
        PropertyValuesHolder left = PropertyValuesHolder.ofFloat(
                "left",
                startData.paddingLeft,
                endData.paddingLeft);
        PropertyValuesHolder top = PropertyValuesHolder.ofFloat(
                "top",
                startData.paddingTop,
                endData.paddingTop);
        // Right and bottom are edge positions, not padding. For example, a 200 px wide view with
        // 16 px right padding starts at 184.
        PropertyValuesHolder right = PropertyValuesHolder.ofFloat(
                "right",
                startData.width - startData.paddingRight,
                endData.width - endData.paddingRight);
        PropertyValuesHolder bottom = PropertyValuesHolder.ofFloat(
                "bottom",
                startData.height - startData.paddingBottom,
                endData.height - endData.paddingBottom);
        PropertyValuesHolder fontSize = PropertyValuesHolder.ofFloat(
                "fontSize",
                startFontSize,
                endFontSize);

        AnimatorSet animatorSet = new AnimatorSet();
        // Font size has its own animator so that mFontSizeInterpolator can shape it separately
        // from the bounds.
        final Animator fontSizeAnimator = ObjectAnimator.ofPropertyValuesHolder(drawable, fontSize);
        if (mFontSizeInterpolator != null) {
            fontSizeAnimator.setInterpolator(mFontSizeInterpolator);
        }

        final ObjectAnimator generalAnimator;

        // Colour is animated only when it differs. Otherwise the drawable's setTextColor is never
        // called, no colour filter is applied, and the bitmaps keep the colours they were rendered
        // with.
        if (startTextColor != endTextColor) {
            PropertyValuesHolder textColorDrawable = PropertyValuesHolder.ofObject(
                    "textColor",
                    new ArgbEvaluator(),
                    startTextColor,
                    endTextColor);
            generalAnimator = ObjectAnimator.ofPropertyValuesHolder(drawable, left, top, right, bottom, textColorDrawable);
        } else {
            generalAnimator = ObjectAnimator.ofPropertyValuesHolder(drawable, left, top, right, bottom);
        }

        animatorSet.playTogether(fontSizeAnimator, generalAnimator);

        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the overlay and gives the real view back its original colour lists,
                // making its text visible again.
                textView.getOverlay().remove(drawable);
                textView.setTextColor(textColors);
                textView.setHintTextColor(hintColors);
                textView.setHighlightColor(highlightColor);
                textView.setLinkTextColor(linkColors);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                // On pause, the real view shows the current mid-animation state. Font size, left
                // padding and top padding come from the drawable. Right and bottom padding are
                // recomputed from the bounds animator's fraction, because the drawable holds edges
                // rather than padding. For example, right padding going from 8 to 24 at fraction
                // 0.5 gives 16.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, drawable.getFontSize());
                int paddingLeft = Math.round(drawable.getLeft());
                int paddingTop = Math.round(drawable.getTop());
                float fraction = generalAnimator.getAnimatedFraction();
                int paddingRight = Math.round(interpolate(startData.paddingRight, endData.paddingRight, fraction));
                int paddingBottom = Math.round(interpolate(startData.paddingBottom, endData.paddingBottom, fraction));
                textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                textView.setTextColor(drawable.getTextColor());
            }

            @Override
            public void onAnimationResume(Animator animation) {
                // On resume the real view jumps to the end state while the overlay carries on
                // drawing.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, endFontSize);
                textView.setPadding(endData.paddingLeft, endData.paddingTop, endData.paddingRight, endData.paddingBottom);
                textView.setTextColor(endTextColor);
            }
        };

        // The listener is registered for both kinds of callback so that end, pause and resume all
        // reach it.
        animatorSet.addListener(listener);
        animatorSet.addPauseListener(listener);

        return animatorSet;
    }

    @Override
    public String[] getTransitionProperties() {
        return PROPERTIES;
    }

    /**
     * Immutable layout snapshot used to rebuild either state; width and height include padding.
     */
    public static class TextResizeData {
        public final int gravity;
        public final int height;
        public final int paddingBottom;
        public final int paddingLeft;
        public final int paddingRight;
        public final int paddingTop;
        public final int width;

        public TextResizeData(TextView textView) {
            paddingLeft = textView.getPaddingLeft();
            paddingTop = textView.getPaddingTop();
            paddingRight = textView.getPaddingRight();
            paddingBottom = textView.getPaddingBottom();
            width = textView.getWidth();
            height = textView.getHeight();
            gravity = textView.getGravity();
        }
    }

    public static class SwitchBitmapDrawable extends Drawable {

        private final Bitmap startBitmap;
        private final Bitmap endBitmap;

        private final int horizontalGravity;
        private final int verticalGravity;

        private final float startFontSize;
        private final float endFontSize;

        private final float startWidth;
        private final float endWidth;

        private final TextView view;

        private final Paint paint = new Paint();

        private float fontSize;
        private float left;
        private float right;
        private float bottom;
        private float top;
        private int textColor;

        public SwitchBitmapDrawable(TextView view, int gravity, Bitmap startBitmap, float startFontSize, float startWidth, Bitmap endBitmap, float endFontSize, float endWidth) {
            this.view = view;
            // Masked per axis so getTranslationPoint can align each axis on its own.
            this.horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            this.verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            this.startBitmap = startBitmap;
            this.endBitmap = endBitmap;
            this.startFontSize = startFontSize;
            this.endFontSize = endFontSize;
            this.startWidth = startWidth;
            this.endWidth = endWidth;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int state = canvas.save();
            // changePoint is the point in the font-size progress where drawing switches to the end
            // bitmap. With a start size of 10 px and an end size of 30 px it is 10/40 = 0.25.
            // Progress is fixed at 1 when the sizes are equal, so only the end bitmap is drawn.
            float changePoint = startFontSize / (startFontSize + endFontSize);
            float currentTransition = endFontSize == startFontSize
                    ? 1f
                    : (getFontSize() - startFontSize) / (endFontSize - startFontSize);
            float l;
            float scale;
            if (currentTransition < changePoint) {
                // The start bitmap is scaled so its text width follows the interpolated width. For
                // example, widths 100 and 300 at progress 0.2 give l = 140 and a scale of 1.4.
                l = interpolate(startWidth, endWidth, currentTransition);
                scale = l / startWidth;
                canvas.translate(
                        getTranslationPoint(horizontalGravity, left, right, startBitmap.getWidth(), scale),
                        getTranslationPoint(verticalGravity, top, bottom, startBitmap.getHeight(), scale));
                canvas.scale(scale, scale);
                canvas.drawBitmap(startBitmap, 0, 0, paint);
            } else {
                l = interpolate(startWidth, endWidth, currentTransition);
                // The end bitmap is scaled against the end width, so the scale reaches 1 at
                // progress 1. For example, progress 0.5 gives l = 200 and a scale of 200/300,
                // about 0.67.
                scale = l / endWidth;
                canvas.translate(
                        getTranslationPoint(horizontalGravity, left, right, endBitmap.getWidth(), scale),
                        getTranslationPoint(verticalGravity, top, bottom, endBitmap.getHeight(), scale));
                canvas.scale(scale, scale);
                canvas.drawBitmap(endBitmap, 0, 0, paint);
            }
            canvas.restoreToCount(state);
        }

        public float getBottom() {
            return bottom;
        }

        public float getFontSize() {
            return fontSize;
        }

        public float getLeft() {
            return left;
        }

        public float getRight() {
            return right;
        }

        public int getTextColor() {
            return textColor;
        }

        public float getTop() {
            return top;
        }

        /**
         * Also invalidates the host view, so every animated setter leads to a redraw of the
         * overlay.
         */
        @Override
        public void invalidateSelf() {
            super.invalidateSelf();
            view.invalidate();
        }

        @Keep
        public void setBottom(float bottom) {
            this.bottom = bottom;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Keep
        public void setFontSize(float fontSize) {
            this.fontSize = fontSize;
            invalidateSelf();
        }

        @Keep
        public void setLeft(float left) {
            this.left = left;
            invalidateSelf();
        }

        @Keep
        public void setRight(float right) {
            this.right = right;
            invalidateSelf();
        }

        @Keep
        public void setTextColor(int textColor) {
            this.textColor = textColor;
            // SRC_IN replaces the colour of every drawn bitmap pixel with the animated colour
            // while keeping each pixel's alpha.
            setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            invalidateSelf();
        }

        @Keep
        public void setTop(float top) {
            this.top = top;
            invalidateSelf();
        }

        /**
         * Returns the offset of the scaled bitmap's near edge inside the bounds. Any gravity other
         * than right, bottom or centre aligns to the lower bound. For example, centred bounds 0 to
         * 200 with a 100 px bitmap at scale 1.5 give (200 - 150) / 2 = 25.
         */
        private float getTranslationPoint(int gravity, float lowerBounds, float upperBounds, float dimension, float scale) {
            switch (gravity) {
                default:
                case Gravity.LEFT:
                case Gravity.TOP:
                    return lowerBounds;
                case Gravity.RIGHT:
                case Gravity.BOTTOM:
                    return upperBounds - dimension * scale;
                case Gravity.CENTER_HORIZONTAL:
                case Gravity.CENTER_VERTICAL:
                    return (lowerBounds + upperBounds - dimension * scale) / 2f;
            }
        }

        /**
         * Alpha requests leave the paint unchanged.
         */
        @Override
        public void setAlpha(int alpha) {
            // Ignore
        }

        /**
         * Reports translucent because the ARGB_8888 bitmaps are rendered without the view
         * background.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
