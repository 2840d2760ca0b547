/*
 * Lists a user's certifications as cards, picking one of three layouts from each item's state
 * value, which doubles as the RecyclerView view type. setData replaces the list, sums the
 * available questions of in-progress and completed items, and triggers a full rebind. Each holder
 * reads its item from mData by adapter position when bound, so every entry must be a
 * UserCertificationAsset. Shared helpers fill in the title, progress percentage, progress text and
 * question badge. In-progress and completed cards open the certification screen, while unstarted
 * cards show a locked alert whose button starts a support email.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.App;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserCertificationAsset;
import com.qualadex.android.ui.ProgressRing;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateFormatUtils;

public class HomeSectionUserCertificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, resources and dialogs, and cast to Activity on the navigation and
     * support-email paths, so those clicks need an Activity here.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Holds the caller's list itself, as assigned in setData, and is read by position in
     * getItemViewType and in every bind, so casts fail if any entry is not a
     * UserCertificationAsset.
     */
    private ArrayList<Asset> mData = new ArrayList<>();
    /**
     * Cached total computed in setData; stays 0 until the first setData call.
     */
    private int mNumberOfAvailableQuestions = 0;
    private float mCardTileFontSize;

    public HomeSectionUserCertificationsAdapter(@NonNull Context context) {
        Debug.v();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);

        // Converts the pixel dimension back to density-independent units, e.g. 32px at density 2
        // gives 16, because setCertificationTitle passes it to TextView.setTextSize(float), which
        // reads sp.
        mCardTileFontSize = mContext.getResources().getDimension(R.dimen.text_size_16) /
                mContext.getResources().getDisplayMetrics().density;
        // The product variable, when configured, overrides the value computed above, which serves
        // only as the fallback.
        mCardTileFontSize = AssetHelper.loadProductVar(mContext,
                mContext.getString(R.string.card_title_font_size),
                mCardTileFontSize);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are the user certification states: 1 unstarted, 2 in progress, 3 completed
        switch (viewType) {
            case 1:
                return new UnstartedViewHolder(mLayoutInflater.inflate(R.layout.home_section_user_certification_unstarted, parent, false));
            case 2:
                return new InProgressViewHolder(mLayoutInflater.inflate(R.layout.home_section_user_certification_in_progress, parent, false));
            case 3:
                return new CompletedViewHolder(mLayoutInflater.inflate(R.layout.home_section_user_certification_completed, parent, false));
            default:
                // Unknown states get a blank, unbound placeholder view; onBindViewHolder skips it
                // because it is not a ViewHolderBinder.
                return new RecyclerView.ViewHolder(new View(mContext)) {};
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Debug.v("position: %d", position);
        if (holder instanceof ViewHolderBinder) {
            ((ViewHolderBinder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The state is returned unchanged as the view type, so onCreateViewHolder's cases must
        // stay in step with the state values.
        UserCertificationAsset userCertificationAsset = (UserCertificationAsset) mData.get(position);
        return userCertificationAsset.getUserCertificationState();
    }

    class UnstartedViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        TextView title;

        UnstartedViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
        }

        private void showLockedAlert(View view) {
            // Both alert texts come from product variables, falling back to built-in strings; the
            // fallback message embeds the product email.
            String alertTitle = AssetHelper.loadProductVar(mContext,
                    mContext.getString(R.string.certification_locked_alert_title),
                    mContext.getString(R.string.your_certifications_not_registered));
            String alertMessage = AssetHelper.loadProductVar(mContext,
                    mContext.getString(R.string.certification_locked_alert_subtitle),
                    mContext.getString(R.string.for_assistance_contact_us_x,
                            App.getInstance(mContext).getProductEmail()));

            new AlertDialog.Builder(mContext)
                    .setTitle(alertTitle)
                    .setMessage(alertMessage)
                    .setPositiveButton(R.string.contact_us, (dialog, which) ->
                                    sendSupportEmail(dialog, which)
                    )
                    .create()
                    .show();
        }

        private void sendSupportEmail(DialogInterface dialog, int which) {
            String productName = App.getInstance(mContext).getProductName();
            // Subject and body both embed the product name; the Activity cast requires mContext to
            // be an Activity.
            new Utils.SupportEmailIntentBuilder((Activity) mContext)
                    .setSubject(mContext.getString(R.string.register_certifications, productName))
                    .setBody(mContext.getString(R.string.need_assistance_registering_certifications, productName))
                    .startIntent();
        }

        @Override
        public void bind() {
            // Position is read at bind time rather than captured in the constructor, because
            // recycled holders are bound to different items.
            UserCertificationAsset userCertificationAsset = (UserCertificationAsset) mData.get(getAdapterPosition());
            setCertificationTitle(title, userCertificationAsset);

            // The listener is reset on every bind so a recycled holder never keeps a previous
            // item's action.
            itemView.setOnClickListener(view -> showLockedAlert(view));
        }
    }

    class InProgressViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        TextView title;
        TextView nextDelivery;
        ProgressRing progressRing;
        TextView progressNumber;
        TextView notificationText;

        InProgressViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.nextDelivery = itemView.findViewById(R.id.next_delivery);
            this.progressRing = itemView.findViewById(R.id.progress_ring);
            this.progressNumber = itemView.findViewById(R.id.progress_number);
            this.notificationText = itemView.findViewById(R.id.notification_text);
        }

        private void openCertification(UserCertificationAsset userCertificationAsset, View view) {
            openUserCertification(userCertificationAsset);
        }

        public void bind() {
            UserCertificationAsset userCertificationAsset = (UserCertificationAsset) mData.get(getAdapterPosition());
            setCertificationTitle(title, userCertificationAsset);

            // A delivery date of 0 means none is scheduled, so the row is hidden.
            nextDelivery.setVisibility((userCertificationAsset.getNextQuestionsDeliveryDate() == 0) ?
                View.GONE :
                View.VISIBLE
            );
            // The date is shown as full weekday, abbreviated month and day of month, computed in
            // UTC regardless of the device zone, with names from the device locale.
            nextDelivery.setText(
                DateFormatUtils.format(
                    userCertificationAsset.getNextQuestionsDeliveryDate(),
                    "EEEE, MMM d",
                    TimeZone.getTimeZone("UTC"),
                    Locale.getDefault()
                )
            );
            progressRing.setInitialValue(0);
            // Receives the percentage from getProgress, e.g. 75 for 15 of 20 credits.
            progressRing.setProgress(getProgress(userCertificationAsset));
            progressNumber.setText(getProgressText(userCertificationAsset));
            setNotificationView(notificationText, userCertificationAsset);

            // The lambda captures the asset bound here, so a click opens the item shown when this
            // bind ran.
            itemView.setOnClickListener(view -> openCertification(userCertificationAsset, view));
        }
    }

    class CompletedViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        TextView title;
        TextView nextDelivery;
        TextView progressNumber;
        TextView notificationText;

        CompletedViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.progressNumber = itemView.findViewById(R.id.progress_number);
            this.notificationText = itemView.findViewById(R.id.notification_text);
            this.nextDelivery = itemView.findViewById(R.id.next_delivery);
        }

        private void openCertification(UserCertificationAsset userCertificationAsset, View view) {
            openUserCertification(userCertificationAsset);
        }

        @Override
        public void bind() {
            UserCertificationAsset userCertificationAsset = (UserCertificationAsset) mData.get(getAdapterPosition());
            setCertificationTitle(title, userCertificationAsset);

            progressNumber.setText(getProgressText(userCertificationAsset));
            setNotificationView(notificationText, userCertificationAsset);

            // Completed cards always show the row: a formatted date with a leading delivery icon
            // when a date exists, otherwise the extended-certification text.
            boolean hasNextDate = userCertificationAsset.getNextQuestionsDeliveryDate() != 0;
            if (hasNextDate) {
                nextDelivery.setText(
                    DateFormatUtils.format(
                        userCertificationAsset.getNextQuestionsDeliveryDate(),
                        "EEEE, MMM d",
                        TimeZone.getTimeZone("UTC"),
                        Locale.getDefault()
                    )
                );

                Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.ic_delivery_text_primary);
                nextDelivery.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                nextDelivery.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_small));
            } else {
                nextDelivery.setText(R.string.certification_extended);
                // Clearing the drawable matters because a recycled holder may still carry the icon
                // set for an earlier item.
                nextDelivery.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }

            itemView.setOnClickListener(view -> openCertification(userCertificationAsset, view));
        }
    }

    /**
     * Swaps in the new list without copying it, recomputes the question total, then rebinds every
     * row.
     */
    public void setData(@NonNull ArrayList<Asset> data) {
        Debug.v();

        mData = data;

        int numberOfAvailableQuestions = 0;
        for (Asset asset : data) {
            UserCertificationAsset userCertificationAsset = (UserCertificationAsset) asset;
            int state = userCertificationAsset.getUserCertificationState();
            // Only in-progress (2) and completed (3) certifications count
            if (state == 2 || state == 3) {
                // Adds the size of each counted item's available-question list, e.g. states 2 and
                // 3 with 4 and 1 questions plus a state 1 item give 5.
                numberOfAvailableQuestions += userCertificationAsset.getAvailableQuestions().size();
            }
        }

        mNumberOfAvailableQuestions = numberOfAvailableQuestions;

        notifyDataSetChanged();
    }

    /**
     * Reflects only the list passed to the most recent setData call.
     */
    public int getNumberOfAvailableQuestions() {
        return mNumberOfAvailableQuestions;
    }

    /**
     * Returns earned credits as a percentage of the required minimum, e.g. 15 earned of 20
     * required gives 15 / 20 * 100 = 75.
     */
    private float getProgress(@NonNull UserCertificationAsset userCertificationAsset) {
        float progress = 0;

        CertificationAsset certificationAsset = userCertificationAsset.getCertificationAsset();
        // A minimum of 0 or less returns 0 instead of dividing by zero; earned credits above the
        // minimum yield more than 100.
        if (certificationAsset.getMinimumCreditsRequired() > 0) {
            progress = userCertificationAsset.getNumberOfEarnedCredits() /
                    (float) certificationAsset.getMinimumCreditsRequired() * 100f;
        }

        return progress;
    }

    private String getProgressText(@NonNull UserCertificationAsset userCertificationAsset) {
        CertificationAsset certificationAsset = userCertificationAsset.getCertificationAsset();
        // Fills the two placeholders with earned and required credits as plain numbers, e.g. "15"
        // and "20".
        return mContext.getResources().getString(R.string.progress_x_x,
                String.valueOf(userCertificationAsset.getNumberOfEarnedCredits()),
                String.valueOf(certificationAsset.getMinimumCreditsRequired()));
    }

    private void openUserCertification(@NonNull UserCertificationAsset userCertificationAsset) {
        Debug.v();
        // Builds a navigation item naming the certification, aimed at the internal
        // user-certification destination, with the user certification's id as its resource, and
        // hands it to FragmentFactory with mContext cast to Activity.
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setName(userCertificationAsset.getCertificationAsset().getDisplayName());
        navigationItemAsset.setNavigationDestination("internal_user_certification");
        navigationItemAsset.setResourceId(userCertificationAsset.getId());
        FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
    }

    private void setCertificationTitle(@NonNull TextView title, @NonNull UserCertificationAsset userCertificationAsset) {
        title.setTextSize(mCardTileFontSize);
        // The display name is set as styled text from the certification asset.
        title.setText(userCertificationAsset.getCertificationAsset().getDisplayNameAsSpanned());
    }

    private void setNotificationView(@NonNull TextView notificationView, @NonNull UserCertificationAsset asset) {
        Debug.v();
        int numberOfAvailableQuestions = asset.getAvailableQuestions().size();
        // The badge shows the count of available questions and is hidden at zero; its text is set
        // either way.
        notificationView.setVisibility(numberOfAvailableQuestions > 0 ? View.VISIBLE : View.GONE);
        notificationView.setText(String.valueOf(numberOfAvailableQuestions));
    }
}
