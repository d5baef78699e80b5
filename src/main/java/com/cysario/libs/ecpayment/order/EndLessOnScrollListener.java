package com.cysario.libs.ecpayment.order;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the last item scrolls into view, and not again until the item count
 * grows past the count seen at the previous request.
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;
    private boolean loading = true; //true page is loading,false is loaded.
    private int visibleItemCount, totalItemCount, firstVisibleItem, currentPage = 0;
    private LinearLayoutManager mLinearLayoutManager;


    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // Stays blocked until getItemCount() goes above previousTotal, so a load that adds no
        // items never re-arms the trigger.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: 20 items, 8 on screen, first visible 12 gives 20 - 8 <= 12, so page 1 is
        // requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem)) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }


    }

    public abstract void onLoadMore(int currentPage);
}
