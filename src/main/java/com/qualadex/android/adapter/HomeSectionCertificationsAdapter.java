package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

/**
 * Lists certification cards in a home section. Tapping a card opens that certification.
 */
public class HomeSectionCertificationsAdapter extends RecyclerView.Adapter<HomeSectionCertificationsAdapter.ViewHolder>
{
    // ========================================================================
    // Inner Classes
    // ========================================================================

    /**
     * ViewHolder for this adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The card view.
         */
        CardView cardView;

        /**
         * The title text view.
         */
        TextView title;

        /**
         * The subtitle text view.
         */
        TextView subtitle;

        /**
         * Constructor for initial setup.
         *
         * @param view the view represented by this view holder
         */
        ViewHolder(View view)
        {
            super(view);

            // Find views.
            cardView = view.findViewById(R.id.card_view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }

    // ========================================================================
    // Fields
    // ========================================================================

    /**
     * The certification data.
     */
    private ArrayList<Asset> mData;

    /**
     * The context this adapter operates in.
     */
    private Context mContext;

    /**
     * The layout inflater.
     */
    private LayoutInflater mLayoutInflater;

    // ========================================================================
    // Constructors
    // ========================================================================

    /**
     * Constructor for initial setup.
     *
     * @param context the context this adapter operates in
     */
    public HomeSectionCertificationsAdapter(@NonNull Context context)
    {
        Debug.v();

        // Initialize fields.
        mData = new ArrayList<>();

        // Set initial data.
        mContext = context;
        // Reuses the adapter's context for inflation.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    // ========================================================================
    // Public methods
    // ========================================================================

    /**
     * Sets the data for the adapter and triggers an update on the associated view.
     *
     * @param data the new set of certification data
     */
    public void setData(@NonNull ArrayList<Asset> data)
    {
        Debug.v();

        // Update the data and redraw list.
        mData = data;
        notifyDataSetChanged();
    }

    // ========================================================================
    // Private methods
    // ========================================================================

    /**
     * Opens the provided certification.
     *
     * @param certificationAsset the certification asset to open
     * @param view               the view that was clicked
     */
    private void openCertification(CertificationAsset certificationAsset, View view)
    {
        Debug.v();

        // Builds a navigation item whose id and name come from the certification.
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setName(certificationAsset.getDisplayName());
        navigationItemAsset.setNavigationDestination("certification");
        navigationItemAsset.setResourceId(certificationAsset.getId());

        // The cast requires an Activity context.
        FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
    }

    // ========================================================================
    // RecyclerView.Adapter implementation
    // ========================================================================

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // There is only one view type, so viewType is ignored.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.home_section_certification_view, parent, false));
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link ViewHolder#itemView}
     * to reflect the item at the given position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Every element must be a CertificationAsset. Any other Asset in the list fails this cast
        // at bind time.
        CertificationAsset certificationAsset = (CertificationAsset) mData.get(position);

        // Display the certification card number and name.
        holder.title.setText(certificationAsset.getCertificateNumber());
        holder.subtitle.setText(certificationAsset.getName());

        // Handle clicks.
        holder.itemView.setOnClickListener(view -> openCertification(certificationAsset, view));
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override public int getItemCount()
    {
        // The count matches the list size directly, with no header or footer rows.
        return mData.size();
    }
}
