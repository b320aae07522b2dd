/*
 * Shows two ranking lists in a ViewPager under a sliding tab strip, with a toolbar whose back
 * arrow calls onBackPressed. MyAdapter creates both MaikeRankListFragment pages once and hands
 * them out by index. The tab titles come from tiltes in the same order.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.evlazo.conference.R;
import com.evlazo.conference.page.BaseFragment;
import com.evlazo.conference.page.MaikeRankListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广排行榜：收益排行（"1"）和订单排行（"2"）两页
 */
public class MaikeRankActivity extends BaseActivity {
    private Toolbar tbToolbar;
    private SlidingTabLayout tbMain;
    /**
     * The index must match the fragment order in MyAdapter: 0 is income, 1 is orders.
     */
    private String[] tiltes = {"收益排行", "订单排行"};
    private ViewPager vpMain;
    private TextView tvName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maike_rank_layout);
        initView();
    }

    private void initView() {
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        tbMain = (SlidingTabLayout) findViewById(R.id.tb_main);
        tvName = (TextView) findViewById(R.id.tv_name);
        vpMain = (ViewPager) findViewById(R.id.vp_main2);
        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A limit of 2 keeps pages up to two positions away attached. With two pages that is all
        // of them, so switching tabs keeps each list's state.
        vpMain.setOffscreenPageLimit(2);
        vpMain.setAdapter(new MyAdapter(getSupportFragmentManager()));
        tbMain.setViewPager(vpMain);
        tvName.setText("推广排行榜");
    }

    class MyAdapter extends FragmentPagerAdapter {
        /**
         * Filled once in the constructor; getItem returns these same instances.
         */
        List<BaseFragment> fragments = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
            // MaikeRankListFragment: "1" is the income ranking, any other value the order ranking.
            fragments.add(MaikeRankListFragment.getInstance("1"));
            fragments.add(MaikeRankListFragment.getInstance("2"));
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // position is 0 or 1 here, because getCount is the size of fragments, which always
            // holds two pages.
            return tiltes[position];
        }
    }
}
