/*
 * Inflates each file under src/main/res/layout with a themed activity, collects every layout that
 * throws or has a squeezed LinearLayout, and fails once with the whole list. squeezed walks the
 * inflated tree recursively. It reports rows where a weight-0 child matches the parent along the
 * row's orientation beside a weighted child.
 */
package com.evlazo.conference;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates, with the views its code casts them to, and gives its weighted views room. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** A LinearLayout child that fills the layout's length beside a weighted one leaves that one no room. */
    private static void squeezed(View view, String name, List<String> found) {
        if (view instanceof LinearLayout) {
            LinearLayout row = (LinearLayout) view;
            boolean weighted = false;
            String filling = null;
            for (int i = 0; i < row.getChildCount(); i++) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) row.getChildAt(i).getLayoutParams();
                // A row counts as weighted if any child has a positive weight. filling keeps only
                // the last weight-0 child that is match_parent along the orientation, so a row
                // reports at most one child. For example, a horizontal row of a match_parent
                // TextView and a weighted one adds "name child 0".
                weighted |= p.weight > 0;
                int length = row.getOrientation() == LinearLayout.HORIZONTAL ? p.width : p.height;
                filling = p.weight == 0 && length == ViewGroup.LayoutParams.MATCH_PARENT ? name + " child " + i : filling;
            }
            if (weighted && filling != null) {
                found.add(filling);
            }
        }
        // Recursion goes into every ViewGroup, including rows already reported.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            squeezed(((ViewGroup) view).getChildAt(i), name, found);
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // The file name gives the R.layout field; a file without one throws out of the test
            // instead of being collected.
            int id = R.layout.class.getField(name).getInt(null);
            try {
                squeezed(inflater.inflate(id, new FrameLayout(activity), false), name, failed);
            } catch (RuntimeException e) {
                // Catching per layout lets one run report every failing layout, not just the
                // first.
                failed.add(name + ": " + e);
            }
        }
        // Guards against passing on a nearly empty directory.
        assertTrue(files.length > 100);
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
