/*
 * Runs under Robolectric with the application context to check that resources resolve through the
 * app's R. Covered are the manifest label, values under the ipay prefix, the loading dialog under
 * its style, and every layout and id. Each test reads only the shared context and builds its own
 * objects, so the tests need no order.
 */
package com.midelio.dangemeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's resource package, loaded with the app's manifest, read through the app's R. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void applicationIsLabelledWithAppName() {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        assertEquals(context.getString(R.string.app_name), label.toString());
    }

    @Test
    public void sdkValuesResolveThroughAppR() {
        Resources resources = context.getResources();
        assertEquals("Network error", resources.getString(R.string.ipay_network_error));
        // getColor returns packed ARGB, so 0x73000000 is black at alpha 0x73, 115 of 255, about 45
        // percent.
        assertEquals(0x73000000, resources.getColor(R.color.ipay_transparent_45, null));
        assertEquals(34, resources.getDimensionPixelSize(R.dimen.ipay_height_34));
        assertNotNull(resources.getDrawable(R.drawable.ipay_dialog_close, null));
    }

    @Test
    public void loadingDialogTakesItsLayoutUnderDialogStyle() {
        // Passing the style as the theme makes the dialog's context resolve attributes through
        // ipay_dialog.
        Dialog dialog = new Dialog(context, R.style.ipay_dialog);
        dialog.setContentView(R.layout.ipay_loading_dialog);
        assertTrue(dialog.findViewById(R.id.loading_progress_bar) instanceof ProgressBar);
        // Read from the dialog's themed context, not the application's, so it reflects the style;
        // the default false makes a missing attribute fail.
        TypedArray floating = dialog.getContext().obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating});
        assertTrue(floating.getBoolean(0, false));
        floating.recycle();
    }

    @Test
    public void everyLayoutInflatesAndHoldsEveryId() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<View> roots = new ArrayList<>();
        for (Field layout : R.layout.class.getFields()) {
            // A null parent inflates each tree unattached; every root is kept so ids are searched
            // across all layouts.
            roots.add(inflater.inflate(layout.getInt(null), null));
        }
        for (Field id : R.id.class.getFields()) {
            int value = id.getInt(null);
            // An id passes if any inflated tree holds it, so an id that no layout declares fails
            // with its field name as the message.
            assertTrue(id.getName(), roots.stream().anyMatch(root -> root.findViewById(value) != null));
        }
    }
}
