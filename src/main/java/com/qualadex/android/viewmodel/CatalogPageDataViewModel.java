/*
 * Gathers the purchase-related data for one catalog page: it attaches the page's marquee assets to
 * the page itself, then goes through the page's purchase order to load the purchase receipt and
 * the add-on and extension catalogs into a CatalogPageData. setCatalogPageAsset must come before
 * doWork. CatalogPageData is Parcelable so the result can be written to and rebuilt from a Parcel.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;

import java.util.ArrayList;

/**
 * ViewModel responsible for loading the purchase receipt, add ons and extensions of a catalog page.
 */
public class CatalogPageDataViewModel extends BaseViewModel<CatalogPageDataViewModel.CatalogPageData> {

    public static class CatalogPageData implements Parcelable {
        public PurchaseReceiptAsset purchaseReceiptAsset;
        /**
         * Both lists start empty, so a result built without a purchase order carries empty lists
         * and a null receipt.
         */
        public ArrayList<PurchaseOrderAsset> addOns = new ArrayList<>();
        public ArrayList<PurchaseOrderAsset> extensions = new ArrayList<>();

        // Parcelable
        public static final Parcelable.Creator<CatalogPageData> CREATOR = new Parcelable.Creator<CatalogPageData>() {

            @Override
            public CatalogPageData createFromParcel(final Parcel source) {
                return new CatalogPageData(source);
            }

            @Override
            public CatalogPageData[] newArray(final int size) {
                return new CatalogPageData[size];
            }
        };

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The write order of receipt, add-ons, then extensions must match the read order in
            // the Parcel constructor; changing one without the other makes the fields read back
            // wrong.
            dest.writeParcelable(purchaseReceiptAsset, flags);
            dest.writeTypedList(addOns);
            dest.writeTypedList(extensions);
        }

        public CatalogPageData() {
        }

        public CatalogPageData(final Parcel in) {
            // The class loader of PurchaseReceiptAsset is passed so the receipt written by
            // writeParcelable can be instantiated when read back.
            purchaseReceiptAsset = in.readParcelable(PurchaseReceiptAsset.class.getClassLoader());
            addOns = in.createTypedArrayList(PurchaseOrderAsset.CREATOR);
            extensions = in.createTypedArrayList(PurchaseOrderAsset.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    private CatalogPageAsset mCatalogPageAsset;

    public void setCatalogPageAsset(final CatalogPageAsset catalogPageAsset) {
        mCatalogPageAsset = catalogPageAsset;
    }

    @Override
    public CatalogPageData doWork(@NonNull final Context context) {
        Debug.v();

        final CatalogPageData catalogPageData = new CatalogPageData();
        Debug.v("mCatalogPageAsset: %s", mCatalogPageAsset);

        // With no page set, doWork returns an empty CatalogPageData rather than null; with a page,
        // it mutates that same object by setting its marquee assets, so the caller's instance sees
        // them.
        if (mCatalogPageAsset != null) {
            // load and assign any marquee assets
            mCatalogPageAsset.setMarqueeAssets(AssetHelper.loadCatalogPageMarqueeAssets(context, mCatalogPageAsset.getId()));

            final BaseAsset purchaseOrderAsset = AssetHelper.loadPurchaseOrder(context.getContentResolver(), mCatalogPageAsset.getPurchaseOrderId());
            Debug.v("purchaseOrderAsset: %s", purchaseOrderAsset);

            // The receipt and both catalog lists are keyed by the purchase order's own id, not the
            // page's, and stay at their defaults when no purchase order loads for the page.
            if (purchaseOrderAsset != null) {
                catalogPageData.purchaseReceiptAsset = AssetHelper.loadPurchaseReceiptCatalog(context, purchaseOrderAsset.getId(), false);
                Debug.v("purchaseReceiptAsset: %s", catalogPageData.purchaseReceiptAsset);

                // load add ons
                catalogPageData.addOns = AssetHelper.loadPurchaseOrderCatalogs(context, "Add On", purchaseOrderAsset.getId());

                // load extensions
                catalogPageData.extensions = AssetHelper.loadPurchaseOrderCatalogs(context, "Extension", purchaseOrderAsset.getId());

                Debug.v("addOns: %s", catalogPageData.addOns);
                Debug.v("extensions: %s", catalogPageData.extensions);
            }
        }

        return catalogPageData;
    }
}
