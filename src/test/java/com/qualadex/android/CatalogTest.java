package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.QuestionnaireCatalogActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.provider.DatabaseContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The add-on store: from home's add-ons, an add-on's page adds it to the plan through its
 * questionnaire, and the free receipt the backend grants for it opens the add-on.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    private static final int ADD_ON_FREE_ID = 5;

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void anAddOnIsAddedThroughItsQuestionnaireAndOpensOnceItsReceiptCame() {
        app.signIn("demo@users.example", "demo1234");
        app.launch();
        app.waitForScreen(UpgradeActivity.class);
        app.pressBack();
        HomeWidgetActivity home = app.waitForScreen(HomeWidgetActivity.class);
        UpgradeTest.click(home, "Add-ons");
        app.settle();
        UpgradeTest.click(home, "Cardiology Add-on");
        Activity page = app.waitForNextScreen(home, AppTestSupport.TIMEOUT_MS);
        assertTrue(AppTestSupport.visibleText(page).toString(), AppTestSupport.visibleText(page).contains("Add to my plan"));

        UpgradeTest.click(page, "Add to my plan");
        app.settle();
        View add = UpgradeTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add");
        assertNotNull(add);
        add.performClick();

        // The add-on's own questionnaire (not the onboarding one): answered, it ends on the page.
        QuestionnaireCatalogActivity questionnaire = app.waitForScreen(QuestionnaireCatalogActivity.class);
        if (questionnaire.findViewById(R.id.answers) == null) {
            questionnaire.findViewById(R.id.begin_button).performClick();
            app.settle();
        }
        ((ViewGroup) questionnaire.findViewById(R.id.answers)).getChildAt(0).performClick();
        app.settle();
        questionnaire.findViewById(R.id.date_input).performClick();
        app.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        questionnaire.findViewById(R.id.button_submit).performClick();
        assertTrue(app.waitForNextScreen(questionnaire, AppTestSupport.TIMEOUT_MS) == page);

        try (Cursor cursor = app.app().getContentResolver().query(DatabaseContract.PurchaseReceipts.CONTENT_URI, null,
                "purchase_receipts.purchase_order_id=?", new String[]{String.valueOf(ADD_ON_FREE_ID)}, null)) {
            assertEquals(1, cursor.getCount());
        }
        assertTrue(AppTestSupport.visibleText(page).toString(), AppTestSupport.visibleText(page).contains(page.getString(R.string.catalog_button_open)));
    }
}
