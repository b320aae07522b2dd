/*
 * Shows a vertical list filled by AttentionAdapter inside a pull-to-refresh container. A swipe
 * gesture asks the adapter to reload, and the adapter is also given the refresh layout itself.
 */
package com.evlazo.conference.page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlazo.conference.R;
import com.evlazo.conference.adapter.AttentionAdapter;

public class AttentionFragment extends BaseFragment {

    private RecyclerView rvMain;
    private SwipeRefreshLayout swMain;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root are not applied.
        View view = inflater.inflate(R.layout.attention_frgment, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        swMain = (SwipeRefreshLayout) view.findViewById(R.id.sw_main);
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        // The spinner scales in as it appears and travels from 0 to 100 pixels below the top.
        swMain.setProgressViewOffset(true, 0, 100);
        swMain.setColorSchemeResources(R.color.main);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(manager);
        // Declared final so the anonymous refresh listener below can capture it.
        final AttentionAdapter attentionAdapter = new AttentionAdapter(getActivity(), swMain);
        rvMain.setAdapter(attentionAdapter);
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (attentionAdapter != null) {
                    attentionAdapter.refresh();
                }
            }
        });
    }
}
