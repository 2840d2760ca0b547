/*
 * Lays out a list of catalog sections as one RecyclerView list in which each section gives a
 * header row followed by one row per page, so a section with n pages takes n + 1 positions.
 * getItemCount, getCatalogPageAsset and getCatalogSectionAsset all walk the same section list with
 * that layout to turn a position into its page (null for a header) and its section.
 * getItemViewType uses the page lookup to pick the holder kind. onBindViewHolder passes both
 * lookups, the whole section list and the callback to the holder's bind, which sets text, images,
 * button styling and click handling. No rows appear until updateData is called.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.qualadex.android.Callback;
import com.qualadex.android.CatalogHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.CatalogSectionAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.HashMap;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.ItemHolder> {

   /**
    * View type for a row holding one page; getItemViewType returns only this or
    * TYPE_CATALOG_SECTION.
    */
   private static final int TYPE_CATALOG_PAGE = 1;
   private static final int TYPE_CATALOG_SECTION = 2;
   private final Context mContext;
   private final LayoutInflater mLayoutInflater;
   /**
    * May be null; it is passed unchanged to every holder's bind.
    */
   @Nullable
   private final Callback mCallback;
   /**
    * Null until updateData is called; while null getItemCount returns 0, so the position lookups,
    * which iterate this list with no null check, are not reached.
    */
   @Nullable
   private ArrayList<CatalogSectionAsset> mCatalogSectionAssets = null;

   public CatalogAdapter(@NonNull Context context, @Nullable Callback callback) {
      Debug.v();
      mContext = context;
      mCallback = callback;
      mLayoutInflater = LayoutInflater.from(mContext);
   }

   /**
    * Keeps the given list by reference rather than copying it, so later edits to that list show
    * only after another updateData call; notifyDataSetChanged makes the RecyclerView recount and
    * rebind every row.
    */
   public void updateData(@NonNull ArrayList<CatalogSectionAsset> catalogSectionAssets) {
      Debug.v();
      mCatalogSectionAssets = catalogSectionAssets;
      notifyDataSetChanged();
   }

   /**
    * Example with section A of two pages and section B of one: positions 0 and 3 are headers and
    * get TYPE_CATALOG_SECTION, while positions 1, 2 and 4 are pages.
    */
   @Override
   public int getItemViewType(int position) {
      if (getCatalogPageAsset(position) != null) {
         return TYPE_CATALOG_PAGE;
      } else {
         return TYPE_CATALOG_SECTION;
      }
   }

   @Override
   @NonNull
   public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      Debug.v();
      switch (viewType) {
         case TYPE_CATALOG_PAGE:
            // The catalog page view layout (includes top level home page hero as well)
            return new CatalogPageItemHolder(mLayoutInflater.inflate(R.layout.item_catalog_page, parent, false));
         case TYPE_CATALOG_SECTION:
            // The catalog section header view layout
            return new CatalogPageItemHolder.CatalogSectionItemHolder(mLayoutInflater.inflate(R.layout.item_catalog_section, parent, false));
         // Not reached with the current getItemViewType, which yields only the two types above;
         // the fallback is a blank View whose bind ignores its arguments.
         default:
            // We should not get here but if we do, return an empty view
            return new ItemHolder(new View(mContext)) {
               @Override
               public void bind(@NonNull Context context, @Nullable CatalogPageAsset catalogPageAsset, @NonNull CatalogSectionAsset catalogSectionAsset, @NonNull ArrayList<CatalogSectionAsset> catalogSectionAssets, @Nullable Callback callback) {
                  // Do nothing for empty views
               }
            };
      }
   }

   @Override
   public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
      Debug.v();
      // For a header row getCatalogPageAsset returns null, so the section holder gets a null page;
      // a page holder gets a non-null page because its view type came from the same lookup.
      holder.bind(mContext, getCatalogPageAsset(position), getCatalogSectionAsset(position), mCatalogSectionAssets, mCallback);
   }

   @Override
   public int getItemCount() {
      // Counts one header per section plus its pages, so a section with no pages still adds one
      // header row.
      int count = 0;
      if (mCatalogSectionAssets != null) {
         for (CatalogSectionAsset catalogSectionAsset : mCatalogSectionAssets) {
            count++;
            count += catalogSectionAsset.getCatalogPageAssets().size();
         }
      }
      return count;
   }

   /**
    * newOffset is the first position after the rows seen so far and lastOffset is the position of
    * the current section's first page. With A (2 pages) and B (1 page), position 2: in A newOffset
    * becomes 1, not past 2, lastOffset becomes 1, newOffset becomes 3, which is past 2, so index 2
    * - 1 = 1 gives A's second page. Position 3: A ends at 3, then B's header raises newOffset to 4
    * > 3 and the loop breaks, giving null for a header.
    */
   @Nullable
   private CatalogPageAsset getCatalogPageAsset(int position) {
      int lastOffset = 0;
      int newOffset = 0;
      for (CatalogSectionAsset catalogSectionAsset : mCatalogSectionAssets) {
         newOffset++;
         if (newOffset > position) {
            break;
         }
         lastOffset = newOffset;

         newOffset += catalogSectionAsset.getCatalogPageAssets().size();
         if (newOffset > position) {
            int index = position - lastOffset;
            return catalogSectionAsset.getCatalogPageAssets().get(index);
         }
      }
      return null;
   }

   /**
    * Returns the first section whose running row count, header included, passes position; with A
    * (2 pages) and B (1 page), A covers positions 0 to 2 and B covers 3 and 4, so a header and its
    * pages map to the same section. A position at or past getItemCount gives null.
    */
   @Nullable
   private CatalogSectionAsset getCatalogSectionAsset(int position) {
      int offset = 0;
      for (CatalogSectionAsset catalogSectionAsset : mCatalogSectionAssets) {
         offset += catalogSectionAsset.getCatalogPageAssets().size();
         offset++;

         if (offset > position) {
            return catalogSectionAsset;
         }
      }
      return null;
   }

   /**
    * Shared bind signature so onBindViewHolder can bind any holder without knowing its kind;
    * catalogPageAsset is null for section header rows.
    */
   public interface DataBinder {
      void bind(@NonNull Context context, @Nullable CatalogPageAsset catalogPageAsset, @NonNull CatalogSectionAsset catalogSectionAsset, @NonNull ArrayList<CatalogSectionAsset> catalogSectionAssets, @Nullable Callback callback);
   }

   public static abstract class ItemHolder extends RecyclerView.ViewHolder implements DataBinder {

      public ItemHolder(@NonNull View itemView) {
         super(itemView);
      }
   }

   // Implementation of the catalog page view holder
   public static class CatalogPageItemHolder extends ItemHolder {

      @NonNull CardView card;
      @NonNull ImageView heroImage;
      @NonNull ImageView icon;
      @NonNull TextView title;
      @NonNull TextView description;
      @NonNull TextView tryFree;
      @NonNull MaterialButton buttonAction;

      public CatalogPageItemHolder(@NonNull View itemView) {
         super(itemView);
         Debug.v();
         card = itemView.findViewById(R.id.card_view);
         heroImage = itemView.findViewById(R.id.hero_image);
         icon = itemView.findViewById(R.id.icon);
         title = itemView.findViewById(R.id.title);
         description = itemView.findViewById(R.id.description);
         tryFree = itemView.findViewById(R.id.try_free);
         buttonAction = itemView.findViewById(R.id.button_action);
      }

      /**
       * Header row holder; it is nested here but extends ItemHolder, not CatalogPageItemHolder, so
       * it holds only the header text and the divider.
       */
      public static class CatalogSectionItemHolder extends ItemHolder {

         @NonNull TextView header;
         @NonNull View divider;

         public CatalogSectionItemHolder(@NonNull View itemView) {
            super(itemView);
            Debug.v();
            header = itemView.findViewById(R.id.header);
            divider = itemView.findViewById(R.id.divider);
         }

         @Override
         public void bind(@NonNull Context context, @Nullable CatalogPageAsset catalogPageAsset, @NonNull CatalogSectionAsset catalogSectionAsset, @NonNull ArrayList<CatalogSectionAsset> catalogSectionAssets, @Nullable Callback callback) {
            Debug.v();

            // The divider is hidden for the recommended section (ID 0) and for the
            // section directly following a recommended section at the first index;
            // it is shown for every other section
            boolean showDivider;
            // indexOf returns the first element equal to this section, or -1, which takes the
            // divider-shown branch unless the ID is 0. Example with sections of IDs 0, 5, 7: ID 0
            // is hidden, ID 5 sits at index 1 after a first section of ID 0 and is hidden, and ID
            // 7 at index 2 is shown.
            int index = catalogSectionAssets.indexOf(catalogSectionAsset);
            if (catalogSectionAsset.getId() == 0) {
               showDivider = false;
            } else if (index != 1 || catalogSectionAssets.size() <= 0 || catalogSectionAssets.get(0).getId() != 0) {
               showDivider = true;
            } else {
               showDivider = false;
            }

            header.setText(catalogSectionAsset.getTitle());
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
         }
      }

      /**
       * Dereferences catalogPageAsset right away, so it needs a non-null page; the adapter binds
       * this holder only to rows where getCatalogPageAsset found one.
       */
      @Override
      public void bind(@NonNull Context context, @Nullable CatalogPageAsset catalogPageAsset, @NonNull CatalogSectionAsset catalogSectionAsset, @NonNull ArrayList<CatalogSectionAsset> catalogSectionAssets, @Nullable Callback callback) {
         Debug.v("catalogSectionAsset: %s", catalogSectionAsset);

         // A new map is built on each bind with the page's ID and title under both the add-on keys
         // and the source keys, plus the home page source type. The same map goes to the Open or
         // Add button listener and, through the card click lambda, into the navigation bundle.
         final HashMap<String, String> analyticsExtraData = new HashMap<>();
         analyticsExtraData.put(context.getString(R.string.property_add_on_id), String.valueOf(catalogPageAsset.getId()));
         analyticsExtraData.put(context.getString(R.string.property_add_on_name), catalogPageAsset.getTitle());
         analyticsExtraData.put(context.getString(R.string.property_source_id), String.valueOf(catalogPageAsset.getId()));
         analyticsExtraData.put(context.getString(R.string.property_source_name), catalogPageAsset.getTitle());
         analyticsExtraData.put(context.getString(R.string.property_source_type), context.getString(R.string.value_catalog_home_page));

         // Stays 0 for pages outside the recommended section, so a reused card loses the inset
         // that a recommended row gave it.
         int margin = 0;
         title.setText(catalogPageAsset.getTitle());
         description.setText(Html.fromHtml(catalogPageAsset.getShortDescription() != null ? catalogPageAsset.getShortDescription() : "", Html.FROM_HTML_MODE_LEGACY));
         // Holders are recycled, so clearing Glide and the drawable first stops a pending load for
         // the previous page from landing in this view, and it leaves the icon blank when the new
         // page has no icon URL.
         Glide.with(context).clear(icon);
         icon.setImageDrawable(null);
         if (!TextUtils.isEmpty(catalogPageAsset.getIconUrl())) {
            Glide.with(context)
                 .load(catalogPageAsset.getIconUrl())
                 .into(icon);
         }

         // The Open-or-Add choice is worked out against the time of this bind and is not
         // recomputed until the row is bound again.
         final long now = System.currentTimeMillis();
         final boolean displayActionButton = CatalogHelper.displayActionButton(catalogPageAsset);
         final boolean displayActionButtonAsOpenButton = CatalogHelper.displayActionButtonAsOpenButton(catalogPageAsset, now);
         Debug.v("displayActionButton: %b, displayActionButtonAsOpenButton: %b", displayActionButton, displayActionButtonAsOpenButton);


         // Depending on whether the action button is displayed or not and whether it
         // is displayed as an open button or not, we set the action button and the
         // try free text accordingly.
         if (displayActionButton) {
            // Three outcomes: no button and no try-free text; an Open button with the try-free
            // text hidden; or an Add-style button with try-free text showing the page's enable
            // prefix, or the default try-free string when that prefix is empty or null.
            buttonAction.setVisibility(View.VISIBLE);
            if (displayActionButtonAsOpenButton) {
               tryFree.setVisibility(View.GONE);
            } else {
               tryFree.setVisibility(View.VISIBLE);
               tryFree.setText(TextUtils.isEmpty(catalogPageAsset.getEnableButtonPrefix()) ?
                     context.getString(R.string.catalog_text_try_free) :
                     catalogPageAsset.getEnableButtonPrefix());
            }
         } else {
            buttonAction.setVisibility(View.GONE);
            tryFree.setVisibility(View.GONE);
         }

         // This asset is part of the recommended home asset section
         if (catalogSectionAsset.getId() == 0) {
            Debug.v("page recommended");
            margin = context.getResources().getDimensionPixelSize(R.dimen.margin_14);
            Glide.with(context).clear(heroImage);
            if (!TextUtils.isEmpty(catalogPageAsset.getHeroImageUrl())) {
               heroImage.setVisibility(View.VISIBLE);
               // Clears any earlier hero before the new load, so a recycled row does not briefly
               // show another page's image.
               heroImage.setImageResource(0);
               Glide.with(context)
                    .load(catalogPageAsset.getHeroImageUrl())
                    .into(heroImage);
            } else {
               heroImage.setVisibility(View.GONE);
            }

            card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.nav_item_5));
            title.setTextColor(ContextCompat.getColor(context, R.color.white));
            description.setTextColor(ContextCompat.getColor(context, R.color.white));

            // Set the appropriate action button styling based on if the action button is being displayed or not
            if (displayActionButton) {
               // Style the action button depending on whether it is displayed as the Open button
               // or as the Add button
               if (displayActionButtonAsOpenButton) {
                  buttonAction.setText(context.getString(R.string.catalog_button_open));
                  buttonAction.setTextColor(ContextCompat.getColor(context, R.color.nav_item_5));
                  // Resource 0 removes the add icon that a reused button may still carry from an
                  // Add binding.
                  buttonAction.setIconResource(0);
                  buttonAction.setBackgroundResource(R.drawable.btn_catalog_white);
                  buttonAction.setOnClickListener(CatalogHelper.createActionButtonOnClickListenerOpen(context, catalogPageAsset, analyticsExtraData));
               } else {
                  buttonAction.setText(TextUtils.isEmpty(catalogPageAsset.getEnableButtonText()) ?
                        context.getString(R.string.catalog_button_add) :
                        catalogPageAsset.getEnableButtonText());
                  buttonAction.setTextColor(ContextCompat.getColor(context, R.color.nav_item_5));
                  buttonAction.setIconResource(R.drawable.icon_catalog_add);
                  buttonAction.setIconTintMode(PorterDuff.Mode.SRC_ATOP);
                  buttonAction.setIconTintResource(R.color.nav_item_5);
                  buttonAction.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
                  buttonAction.setIconSize(context.getResources().getDimensionPixelSize(R.dimen.text_size_14));
                  buttonAction.setBackgroundResource(R.drawable.btn_catalog_white);
                  buttonAction.setOnClickListener(CatalogHelper.createActionButtonOnClickListenerAdd(context, catalogPageAsset, analyticsExtraData));
                  tryFree.setTextColor(ContextCompat.getColor(context, R.color.white));
               }
            }
         } else {
            // Resets everything the recommended branch changes (hidden and emptied hero image,
            // default card color, black text) because a holder that showed a recommended page can
            // be rebound here.
            Debug.v("page available");
            heroImage.setVisibility(View.GONE);
            heroImage.setImageResource(0);
            card.setCardBackgroundColor(null);
            title.setTextColor(ContextCompat.getColor(context, R.color.black));
            description.setTextColor(ContextCompat.getColor(context, R.color.black));

            // Set the appropriate action button styling based on if the action button is being displayed or not
            if (displayActionButton) {
               // If this asset is NOT a recommended asset, we RELATIVELY mirror styling of what we do with
               // a recommended asset itself (uses in-verted colors)
               if (displayActionButtonAsOpenButton) {
                  buttonAction.setText(R.string.catalog_button_open);
                  buttonAction.setTextColor(ContextCompat.getColor(context, R.color.nav_item_5));
                  buttonAction.setIconResource(0);
                  buttonAction.setBackgroundResource(R.drawable.btn_nav_item_five_outline);
                  buttonAction.setOnClickListener(CatalogHelper.createActionButtonOnClickListenerOpen(context, catalogPageAsset, analyticsExtraData));
               } else {
                  buttonAction.setText(TextUtils.isEmpty(catalogPageAsset.getEnableButtonText()) ?
                        context.getString(R.string.catalog_button_add) :
                        catalogPageAsset.getEnableButtonText());
                  // Colors are the reverse of the recommended branch, with white text and icon on
                  // a nav_item_5 background and black try-free text to match the light card.
                  buttonAction.setTextColor(ContextCompat.getColor(context, R.color.white));
                  buttonAction.setIconResource(R.drawable.icon_catalog_add);
                  buttonAction.setIconTintMode(PorterDuff.Mode.SRC_ATOP);
                  buttonAction.setIconTintResource(R.color.white);
                  buttonAction.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
                  buttonAction.setIconSize(context.getResources().getDimensionPixelSize(R.dimen.text_size_14));
                  buttonAction.setBackgroundResource(R.drawable.btn_nav_item_5);
                  buttonAction.setOnClickListener(CatalogHelper.createActionButtonOnClickListenerAdd(context, catalogPageAsset, analyticsExtraData));
                  tryFree.setTextColor(ContextCompat.getColor(context, R.color.black));
               }
            }
         }

         ((FrameLayout.LayoutParams) card.getLayoutParams()).setMargins(margin, margin, margin, margin);
         // The setMargins cast above needs the card's layout params to be
         // FrameLayout.LayoutParams. The click lambda captures this bind's page and analytics map
         // and builds a navigation item for the catalog_page destination with the page ID. Its
         // cast to Activity needs the context given to the adapter to be an Activity.
         card.setOnClickListener(view -> {
            Debug.v();

            NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
            navigationItemAsset.setNavigationDestination("catalog_page");
            navigationItemAsset.setResourceId(catalogPageAsset.getId());
            navigationItemAsset.getExtraBundle().putSerializable("bundle_extra_analytics_source_catalog_home_screen", analyticsExtraData);
            FragmentFactory.setFragment((Activity) context, navigationItemAsset);
         });
      }
   }
}
