/*
 * Shows one slide per marquee asset, in list order, each with an icon, a title, an image and a
 * description. The adapter keeps the list passed to its constructor, and getItemCount and
 * onBindViewHolder both read from that same list. SlideHolder finds its four views once, and
 * onBindViewHolder refills them on every bind.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CatalogPageMarqueeAsset;

import java.util.ArrayList;

public class CatalogMarqueeAdapter extends RecyclerView.Adapter<CatalogMarqueeAdapter.SlideHolder> {

   Context mContext;
   /**
    * Held by reference; the adapter makes no notify call, so the RecyclerView is not told when
    * this list changes.
    */
   ArrayList<CatalogPageMarqueeAsset> mMarqueeAssets;

   public CatalogMarqueeAdapter(@NonNull Context context, @NonNull ArrayList<CatalogPageMarqueeAsset> marqueeAssets) {
      mContext = context;
      mMarqueeAssets = marqueeAssets;
      Debug.v("mMarqueeAssets: %s", mMarqueeAssets);
   }

   @Override
   public void onBindViewHolder(@NonNull SlideHolder holder, int position) {
      CatalogPageMarqueeAsset marqueeAsset = mMarqueeAssets.get(position);

      // Clearing Glide and the drawable before loading keeps a recycled slide from showing or
      // receiving the previous asset's icon, and it leaves the icon blank when the icon URL is
      // empty or null.
      Glide.with(mContext).clear(holder.icon);
      holder.icon.setImageDrawable(null);
      if (!TextUtils.isEmpty(marqueeAsset.getIconUrl())) {
         Glide.with(mContext)
              .load(marqueeAsset.getIconUrl())
              .into(holder.icon);
      }

      holder.title.setText(marqueeAsset.getTitle());

      Glide.with(mContext).clear(holder.image);
      holder.image.setImageDrawable(null);
      if (!TextUtils.isEmpty(marqueeAsset.getImageUrl())) {
         Glide.with(mContext)
              .load(marqueeAsset.getImageUrl())
              .into(holder.image);
      }

      // We could possibly get HTML in this string, so we have to process it through Html.fromHtml()
      holder.description.setText(Html.fromHtml(marqueeAsset.getDescription() != null ? marqueeAsset.getDescription() : "", Html.FROM_HTML_MODE_LEGACY));
   }

   @Override
   public int getItemCount() {
      return mMarqueeAssets.size();
   }

   @NonNull
   @Override
   public SlideHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Every position uses the same slide layout, so viewType is ignored.
      return new SlideHolder(LayoutInflater.from(mContext).inflate(R.layout.marquee_slide_item, parent, false));
   }

   public static class SlideHolder extends RecyclerView.ViewHolder {
      ImageView icon;
      TextView title;
      ImageView image;
      TextView description;

      public SlideHolder(@NonNull View itemView) {
         super(itemView);
         icon = itemView.findViewById(R.id.icon);
         title = itemView.findViewById(R.id.title);
         image = itemView.findViewById(R.id.image);
         description = itemView.findViewById(R.id.description);
      }
   }
}
