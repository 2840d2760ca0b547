/*
 * Checks under Robolectric that one binding class inflates its layout through a context themed
 * with the app theme, that its tagText field is the same view the root holds under the tag_text
 * id, and that text set through the field reads back from it.
 */
package com.qualadex.android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.qualadex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingHarnessTest {
    @Test
    public void checkedInBindingInflatesItsLayoutWithTheAppTheme() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        CategoryTagBinding binding = CategoryTagBinding.inflate(LayoutInflater.from(context));
        binding.tagText.setText("Cardiology");
        assertSame(binding.tagText, binding.getRoot().findViewById(R.id.tag_text));
        assertEquals("Cardiology", binding.tagText.getText().toString());
    }
}
