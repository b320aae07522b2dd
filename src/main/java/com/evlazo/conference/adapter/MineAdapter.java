/*
 * Lays out the "mine" screen as a RecyclerView with exactly two rows: a header at position 0 and,
 * at position 1, a tab bar linked to a pager holding two fragments. getItemViewType marks the two
 * rows as types 1 and 2. onBindViewHolder gives the pager a new FragmentPagerAdapter built on the
 * MineFragment's child fragment manager.
 */
package com.evlazo.conference.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlazo.conference.R;
import com.evlazo.conference.page.MineFragment;
import com.evlazo.conference.page.MineLikePage;
import com.evlazo.conference.page.MineZuopinVideoPage;
import com.evlazo.conference.view.DecoratorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The owning fragment. Its child fragment manager hosts the pager's pages, so those pages live
     * within this fragment's lifecycle.
     */
    private MineFragment context;

    public MineAdapter(MineFragment context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_head_layout, parent, false);
            return new HeadViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_video_layout, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The header row has nothing to bind. Each bind of the video row creates a fresh MyAdapter
        // with two new fragment instances and links the tabs again.
        if (viewHolder instanceof HeadViewHolder){

        }else {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            videoViewHolder.vpMain.setAdapter(new MyAdapter(context.getChildFragmentManager()));
            // A limit of 2 keeps both pages alive once they are created, since the pager has only
            // two.
            videoViewHolder.vpMain.setOffscreenPageLimit(2);
            videoViewHolder.tbMain.setupWithViewPager(videoViewHolder.vpMain);
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);

        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        private TabLayout tbMain;
        private DecoratorViewPager vpMain;

        public VideoViewHolder(View itemView) {
            super(itemView);
            tbMain = itemView.findViewById(R.id.tb_main2);
            vpMain = itemView.findViewById(R.id.vp_main2);
            vpMain.setNestedpParent((ViewGroup) vpMain.getParent());
        }
    }

    class MyAdapter extends FragmentPagerAdapter {

        /**
         * The fragments are created once in the constructor, so getItem returns the same instance
         * for a given index. Index 0 and index 1 follow the same order as the titles in
         * getPageTitle.
         */
        List<Fragment> fragmentList = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);

            fragmentList.add(new MineZuopinVideoPage());
            fragmentList.add(new MineLikePage());
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match fragmentList; an index other than 0 or 1 would throw in getItem.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            return position == 0 ? "作品" : "喜欢";
        }
    }
}
