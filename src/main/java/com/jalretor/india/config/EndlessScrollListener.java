/*
 * Watches a RecyclerView's scroll position and calls the abstract onLoadMore with a rising page
 * number when the last items come into view. The loading flag blocks further requests until the
 * item count grows past the total recorded at the last request.
 */
package com.jalretor.india.config;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressLint({"ALL"})
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public static final Companion COMPANION = new Companion(null);
    private static String TAG = EndlessScrollListener.class.getSimpleName();
    private int currentPage = 1;
    private int firstVisibleItem;
    // Starts true, so no page is requested until the item count first rises above previousTotal,
    // which starts at 0.
    private boolean loading = true;
    private final LinearLayoutManager linearLayoutManager;
    private int previousTotal;
    private int totalItemCount;
    private int visibleItemCount;
    private final int visibleThreshold = 1;

    public abstract void onLoadMore(int i);

    public EndlessScrollListener(LinearLayoutManager mLinearLayoutManager) {
        this.linearLayoutManager = mLinearLayoutManager;
    }

    // Requests the next page once the end of the list comes within the threshold.
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        if (view == null) {
            Intrinsics.throwNpe();
        }
        this.visibleItemCount = view.getChildCount();
        this.totalItemCount = this.linearLayoutManager.getItemCount();
        this.firstVisibleItem = this.linearLayoutManager.findFirstVisibleItemPosition();
        if (this.loading && this.totalItemCount > this.previousTotal) {
            this.loading = false;
            this.previousTotal = this.totalItemCount;
        }
        // With 20 items, 5 children and first visible position 14, 20 - 5 = 15 <= 14 + 1, so page
        // 2 is requested, since currentPage starts at 1.
        if (!this.loading && this.totalItemCount - this.visibleItemCount <= this.firstVisibleItem + this.visibleThreshold) {
            this.currentPage++;
            onLoadMore(this.currentPage);
            this.loading = true;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
