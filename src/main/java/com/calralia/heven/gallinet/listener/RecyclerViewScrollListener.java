package com.calralia.heven.gallinet.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells the scroll direction, and asks for more items once the last one shows. It asks again only
 * after the list has grown; onDataCleared() starts afresh for a new list.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // Item count when onLoadMore was last called
    private static int loadedAt = 0;

    public static void onDataCleared() {
        loadedAt = 0;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            onScrollDown();
        } else if (dy < 0) {
            onScrollUp();
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int total = layoutManager.getItemCount();
        if (total > loadedAt && layoutManager.findLastVisibleItemPosition() >= total - 1) {
            loadedAt = total;
            onLoadMore();
        }
    }

    public abstract void onScrollUp();

    public abstract void onScrollDown();

    public abstract void onLoadMore();
}
