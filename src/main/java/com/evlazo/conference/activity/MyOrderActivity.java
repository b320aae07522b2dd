/*
 * Shows the user's orders as one OderFragment per status tab, bound to a SlidingTabLayout.
 * MyAdapter creates every page in its constructor from the titles array, so the tab count and the
 * type values both follow that array's length.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.evlazo.conference.R;
import com.evlazo.conference.page.BaseFragment;
import com.evlazo.conference.page.OderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单（商品券）：每种类型一页 OderFragment，行点开 MyOrderDetailActivity。
 */
public class MyOrderActivity extends BaseActivity {

    private SlidingTabLayout tbMain;
    private ViewPager vpMain;
    /**
     * Tab i sends type i: 0 全部, 1 待使用, 2 已使用.
     */
    private String[] titles = {"全部", "待使用", "已使用"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_layout);
        setTitle("我的订单");
        tbMain = (SlidingTabLayout) findViewById(R.id.tb_main);
        vpMain = (ViewPager) findViewById(R.id.vp_main);
        // The limit equals the tab count, so all three pages stay attached while swiping between
        // tabs.
        vpMain.setOffscreenPageLimit(titles.length);
        vpMain.setAdapter(new MyAdapter(getSupportFragmentManager()));
        tbMain.setViewPager(vpMain);
    }

    /**
     * FragmentPagerAdapter keeps each fragment it has created in the fragment manager, so getItem
     * is asked at most once per position while they stay there. The list built here fixes which
     * fragment backs each tab.
     */
    class MyAdapter extends FragmentPagerAdapter {
        List<BaseFragment> fragments = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < titles.length; i++) {
                // The loop index becomes the type string. With three titles, the pages get "0",
                // "1" and "2".
                fragments.add(OderFragment.getInstance(i + ""));
            }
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
            return titles[position];
        }
    }
}
