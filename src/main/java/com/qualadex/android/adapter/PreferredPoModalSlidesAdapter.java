/*
 * Builds the slides for a paged modal from a JSON product variable keyed by the active user's
 * classification id, sorted by each slide's order value. When no user, classification or matching
 * slide list is found, or the JSON is malformed, a single default slide with built-in text and a
 * default image is used instead, so the list is never empty once construction ends. Each slide
 * shows an attachment preview image when one resolves, otherwise the default drawable if the slide
 * asks for it, plus two lines of text. getModalAtPosition lets callers read a slide's data by
 * index.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.PreferredPoModalSlide;
import com.qualadex.android.model.UserAsset;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

public class PreferredPoModalSlidesAdapter extends RecyclerView.Adapter<PreferredPoModalSlidesAdapter.ModalSlideHolder> {

    /**
     * Replaced during construction by the parsed list or the one-slide fallback; null can only
     * appear briefly inside setPreferredPoModalSlides.
     */
    private ArrayList<PreferredPoModalSlide> mPreferredPoModalSlides = new ArrayList<>();
    private Context mContext;

    class ModalSlideHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        ImageView attachmentImage;
        TextView line1;
        TextView line2;

        ModalSlideHolder(@NonNull View itemView) {
            super(itemView);
            attachmentImage = itemView.findViewById(R.id.attachment_image);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
        }

        @Override
        public void bind() {
            PreferredPoModalSlide preferredPoModalSlide = mPreferredPoModalSlides.get(getAdapterPosition());

            // Clearing first keeps a recycled holder from showing the previous slide's image while
            // Picasso loads, or when no image applies to this slide.
            attachmentImage.setImageDrawable(null);
            AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(mContext.getContentResolver(), preferredPoModalSlide.attachment_id);
            // A preview URL is requested only when the attachment loaded, so a non-empty URL below
            // also means attachmentAsset is non-null.
            String imageURL = attachmentAsset != null ? Utils.getImagePreviewUrl(mContext, attachmentAsset, 1) : null;

            if (!TextUtils.isEmpty(imageURL)) {
                Picasso.get().load(imageURL).into(attachmentImage);
                attachmentImage.setContentDescription("Attachment Id: " + attachmentAsset.getId());
            } else if (preferredPoModalSlide.showDefaultImage) {
                attachmentImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mastery_preferred_upgrade));
                attachmentImage.setContentDescription("Default Image");
            }

            line1.setText(preferredPoModalSlide.line1);
            line2.setText(preferredPoModalSlide.line2);
        }
    }

    public PreferredPoModalSlidesAdapter(@NonNull Context context) {
        mContext = context;
        setPreferredPoModalSlides();
    }

    /**
    * setPreferredPoModalSlides
    * get the preferred_po_modal_slides product var for the user's classification,
    * parse it and keep it in an array
    * sort it in ascending order based on its order value
    */
    private void setPreferredPoModalSlides() {
        // Without an active user or classification, parsing is skipped and the fallback slide is
        // used.
        UserAsset userAsset = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        if (userAsset != null) {
            BaseAsset classificationAsset = AssetHelper.loadClassification(mContext, userAsset);
            if (classificationAsset != null) {
                // The "{}" default parses to an object without the classification key, so no
                // slides are read and the fallback applies.
                String slidesJsonStr = AssetHelper.loadProductVar(
                    mContext,
                    mContext.getString(R.string.preferred_po_modal_slides),
                    "{}"
                );

                try {
                    JsonElement jsonElement = JsonParser.parseString(slidesJsonStr);
                    // Valid JSON that is not an object, such as an array, leaves the list
                    // untouched and leads to the fallback.
                    if (jsonElement.isJsonObject()) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // Looks up the slide array under the classification id written as a
                        // decimal string; a missing key gives null, which makes Gson return null.
                        JsonElement classificationIdElement = jsonObject.get(String.valueOf(classificationAsset.getId()));

                        mPreferredPoModalSlides = new Gson().fromJson(
                                classificationIdElement,
                                new TypeToken<ArrayList<PreferredPoModalSlide>>(){}.getType()
                        );
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        // Covers every failure path above, including a null result from Gson and an empty array.
        if (mPreferredPoModalSlides == null || mPreferredPoModalSlides.size() == 0) {
            final PreferredPoModalSlide preferredPoModalSlide = new PreferredPoModalSlide();
            preferredPoModalSlide.showDefaultImage = true;
            preferredPoModalSlide.line1 = mContext.getString(R.string.experience_the_benefits_of_membership);
            preferredPoModalSlide.line2 = mContext.getString(R.string.your_membership_includes_support);
            mPreferredPoModalSlides = new ArrayList<PreferredPoModalSlide>() {{ add(preferredPoModalSlide); }};
        } else {
            // Sorts ascending by order, e.g. orders 3, 1, 2 become 1, 2, 3; Integer.compare avoids
            // subtraction overflow.
            Collections.sort(mPreferredPoModalSlides, (slide1, slide2) -> Integer.compare(slide1.order, slide2.order));
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ModalSlideHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModalSlideHolder(LayoutInflater.from(mContext).inflate(R.layout.preferred_po_modal_slide, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ModalSlideHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return mPreferredPoModalSlides.size();
    }

    @Nullable
    public PreferredPoModalSlide getModalAtPosition(int position) {
        PreferredPoModalSlide modalSlide = null;
        if (mPreferredPoModalSlides != null && mPreferredPoModalSlides.size() != 0) {
            modalSlide = mPreferredPoModalSlides.get(position);
        }
        return modalSlide;
    }
}
