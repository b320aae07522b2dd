/*
 * Stand-in for the NewbieGuide library (com.app.hubert.guide; not served by any reachable
 * registry): shows guide pages over a fragment's screen, one after another, each dismissed by a
 * tap; a label is shown at most its show count of times (counted in SharedPreferences).
 * Own code, written from the app's calls.
 */
package com.app.hubert.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    private static final String PREFS = "NewbieGuide";

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        private final Fragment fragment;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label;
        private int showCounts = 1;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setShowCounts(int showCounts) {
            this.showCounts = showCounts;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public void show() {
            Activity activity = fragment.getActivity();
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
            int shown = prefs.getInt(label, 0);
            if (shown >= showCounts || pages.isEmpty()) {
                return;
            }
            prefs.edit().putInt(label, shown + 1).apply();
            showPage((ViewGroup) activity.getWindow().getDecorView(), 0);
        }

        private void showPage(final ViewGroup decor, final int index) {
            final View page = pages.get(index).createView(decor.getContext());
            page.setClickable(true);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decor.removeView(page);
                    if (index + 1 < pages.size()) {
                        showPage(decor, index + 1);
                    }
                }
            });
            decor.addView(page, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
