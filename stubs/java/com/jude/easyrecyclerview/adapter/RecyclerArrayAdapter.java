/*
 * Stand-in for the EasyRecyclerView library (com.jude.easyrecyclerview; not served by any
 * reachable registry): a RecyclerView adapter over a list of rows, with header views, item clicks,
 * and a footer that pages the data: the "more" footer asks for the next page when it comes into
 * view, the "no more" footer ends paging.
 * Own code, written from the app's calls.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_MORE = -1;
    private static final int TYPE_NO_MORE = -2;
    private static final int TYPE_ERROR = -3;
    private static final int TYPE_FIRST_HEADER = -100;

    private final Context context;
    private final List<T> data = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    private int nextHeaderType = TYPE_FIRST_HEADER;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int moreLayout;
    private int noMoreLayout;
    private int errorLayout;
    private OnMoreListener onMoreListener;
    private OnErrorListener onErrorListener;
    private OnItemClickListener onItemClickListener;
    /** TYPE_MORE, TYPE_NO_MORE or TYPE_ERROR: which footer follows the rows. */
    private int footerState = TYPE_MORE;
    /** Set once the more footer has asked for a page, until rows arrive or paging resumes. */
    private boolean moreAsked;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public int getCount() {
        return data.size();
    }

    /** Appends rows; after rows arrive the more footer asks again, an empty page ends paging. */
    public void addAll(Collection<? extends T> collection) {
        if (collection != null && !collection.isEmpty()) {
            data.addAll(collection);
            footerState = TYPE_MORE;
            moreAsked = false;
        } else if (footerState == TYPE_MORE) {
            footerState = TYPE_NO_MORE;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        footerState = TYPE_MORE;
        moreAsked = false;
        notifyDataSetChanged();
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        headerTypes.add(nextHeaderType--);
        notifyDataSetChanged();
    }

    public void removeAllHeader() {
        headers.clear();
        headerTypes.clear();
        notifyDataSetChanged();
    }

    public void setMore(int layoutRes, OnMoreListener listener) {
        moreLayout = layoutRes;
        onMoreListener = listener;
        footerChanged();
    }

    public void setNoMore(int layoutRes) {
        noMoreLayout = layoutRes;
        footerChanged();
    }

    /** The error footer, for paging paused by a failure. */
    public void setError(int layoutRes, OnErrorListener listener) {
        errorLayout = layoutRes;
        onErrorListener = listener;
    }

    /** No more pages: the no-more footer replaces the more footer. */
    public void stopMore() {
        footerState = TYPE_NO_MORE;
        notifyDataSetChanged();
    }

    /**
     * Paging failed: the error footer replaces the more footer until paging resumes. Its showing is
     * not reported to the error listener: a tap on it retries.
     */
    public void pauseMore() {
        footerState = TYPE_ERROR;
        notifyDataSetChanged();
    }

    /** Paging goes on: the more footer shows again and asks for a page when it comes into view. */
    public void resumeMore() {
        footerState = TYPE_MORE;
        moreAsked = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** A footer shows only after rows, so a footer change before any rows changes nothing on screen. */
    private void footerChanged() {
        if (!data.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    private int footerLayout() {
        return footerState == TYPE_MORE ? moreLayout : footerState == TYPE_ERROR ? errorLayout : noMoreLayout;
    }

    /** The footer follows the rows once there are any, when a layout is set for its state. */
    private boolean hasFooter() {
        return !data.isEmpty() && footerLayout() != 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headerTypes.get(position);
        }
        if (position >= headers.size() + data.size()) {
            return footerState;
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int headerIndex = headerTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            return new BaseViewHolder(headers.get(headerIndex).onCreateView(parent));
        }
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE || viewType == TYPE_ERROR) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(footerLayout(), parent, false);
            if (viewType == TYPE_MORE) {
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMoreListener.onMoreClick();
                    }
                });
            } else if (viewType == TYPE_ERROR) {
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onErrorListener.onErrorClick();
                    }
                });
            }
            return new BaseViewHolder(footer);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headers.size();
                if (onItemClickListener != null && position >= 0 && position < data.size()) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
        } else if (position < headers.size() + data.size()) {
            OnBindViewHolder(holder, position - headers.size());
        } else if (footerState == TYPE_MORE && !moreAsked && onMoreListener != null) {
            // The more footer came into view: ask for the next page (after this layout pass).
            moreAsked = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onMoreListener.onMoreShow();
                }
            });
        }
    }

    /** In a grid, headers and the footer take a whole line. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean row = position >= headers.size() && position < headers.size() + data.size();
                    return row ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
