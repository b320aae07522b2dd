/*
 * Supplies a placeholder list with exactly one row, inflated from empty_item with no binding. When
 * it is attached under a GridLayoutManager, it swaps in a span lookup that makes the row span
 * every column. It stores the previous lookup and puts it back on detach, so the grid's next
 * adapter gets its own spans.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlazo.conference.R;

/**
 * "No result": the list shows one row with 暂无数据. Set when a first page comes back empty or
 * fails. In a grid the row takes the whole width while this adapter is attached.
 */
public class EmptyAdapter extends RecyclerView.Adapter<EmptyAdapter.ViewHolder> {
    private Context context;
    /**
     * Set only while attached to a RecyclerView whose layout manager is a grid;
     * onDetachedFromRecyclerView checks for null to decide whether to restore.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * The lookup that was in force before attaching; it is reinstated on detach.
     */
    private GridLayoutManager.SpanSizeLookup previousLookup;

    public EmptyAdapter() {
    }

    public EmptyAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Falls back to the parent's context when the adapter was built with the no-argument
        // constructor.
        Context inflateContext = context != null ? context : viewGroup.getContext();
        View view = LayoutInflater.from(inflateContext).inflate(R.layout.empty_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the list holds.
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Saved before being replaced; otherwise detaching could not restore it.
            previousLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every position takes the full span count; for example, in a 3-column grid
                    // the row is 3 spans wide.
                    return gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanSizeLookup(previousLookup);
            // Cleared so that a second detach does not reapply a stale lookup.
            gridLayoutManager = null;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
