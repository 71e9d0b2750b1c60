// Stand-in for the support library's GridLayoutManager, which no reachable registry serves: it gives
// the RecyclerView stand-in its number of columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // No check here; the support library throws when spanCount is below one.
        this.spanCount = spanCount;
    }

    @Override
    void attach(RecyclerView recyclerView) {
        super.attach(recyclerView);
        recyclerView.setNumColumns(spanCount);
    }
}
