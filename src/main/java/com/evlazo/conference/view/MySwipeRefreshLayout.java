/*
 * A SwipeRefreshLayout whose pull-to-refresh check can look at a chosen child set through
 * setScrollUpChild. canChildScrollUp returning true means that child can still scroll up, so the
 * gesture scrolls it instead of starting a refresh. With no child set, it uses the default check.
 */
package com.evlazo.conference.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private View mScrollUpChild;

	public MySwipeRefreshLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollUpChild(View view) {
		mScrollUpChild = view;
	}

	@Override
	public boolean canChildScrollUp() {

		if (mScrollUpChild != null) {

			if (Build.VERSION.SDK_INT < 14) {

				if (mScrollUpChild instanceof AbsListView) {

					final AbsListView absListView = (AbsListView) mScrollUpChild;
					// Before API 14, a list counts as scrolled when its first visible item is not
					// position 0. It also counts when the first child's top sits above the top
					// padding, e.g. top -10 with padding 0.
					return absListView.getChildCount() > 0
							&& (absListView.getFirstVisiblePosition() > 0 ||

									absListView.getChildAt(0).getTop() < absListView
											.getPaddingTop());
				} else {
					// Also treats any positive scrollY as scrolled.
					return ViewCompat.canScrollVertically(mScrollUpChild, -1)
							|| mScrollUpChild.getScrollY() > 0;
				}

			} else {
				// A direction of -1 asks whether content can move toward its top.
				return ViewCompat.canScrollVertically(mScrollUpChild, -1);
			}
		}

		return super.canChildScrollUp();
	}
}
