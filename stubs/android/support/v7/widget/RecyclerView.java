// Stand-in for the support library's RecyclerView, which no reachable registry serves. The platform's
// GridView lays out and recycles the rows; the adapter creates and binds the view holders, and its
// change notices redraw them. The layout manager sets the columns and scrolls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class RecyclerView extends GridView {

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private BaseAdapter listAdapter;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            // Every item is redrawn, whereas the support library's notifyItemChanged rebinds only
            // the item at that position.
            notifyDataSetChanged();
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        void attach(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public void scrollToPosition(int position) {
            if (recyclerView != null) {
                recyclerView.setSelection(position);
            }
        }
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <VH extends ViewHolder> void setAdapter(final Adapter<VH> adapter) {
        adapter.listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                // The view type is always 0 here because this adapter has no getItemViewType,
                // unlike the support library, which passes each item's own type.
                VH holder = convertView == null ? adapter.onCreateViewHolder(parent, 0) : (VH) convertView.getTag();
                holder.itemView.setTag(holder);
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        setAdapter(adapter.listAdapter);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        layoutManager.attach(this);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }
}
