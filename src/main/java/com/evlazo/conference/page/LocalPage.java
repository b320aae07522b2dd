/*
 * Shows a pull-to-refresh two-column vertical grid of items supplied by VideoListAdapter, with the
 * spinner in the app's main color.
 */
package com.evlazo.conference.page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlazo.conference.R;
import com.evlazo.conference.adapter.VideoListAdapter;

public class LocalPage extends BaseFragment {

    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not applied against the
        // container.
        View view = inflater.inflate(R.layout.video_list_main_page, null, false);

        initView(view);

        return view;
    }

    private void initView(View view) {

        swMain = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);

        // The true argument scales the spinner as it appears, and it travels from 0 to 100 pixels
        // down from the top.
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);

        // The span count is 2, so items fill two columns left to right, row by row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(manager);

        // The adapter is built with no arguments, so it gets no data from this page.
        rvMain.setAdapter(new VideoListAdapter());

    }


}
