/*
 * Hosts one ProductOrderListFragment per order status in a ViewPager tied to a SlidingTabLayout,
 * opening on the tab given by the "pos" extra.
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
import com.evlazo.conference.page.ProductOrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品订单列表：每个订单状态一页，"pos" 决定打开时所在的页（缺省为全部）。
 * The pages are made once, so ProductOrderListFragment can refresh every tab through vpMain.
 */
public class ProductOrderListActivity extends BaseActivity {

    private SlidingTabLayout tbMain;
    /**
     * Read by ProductOrderListFragment when a detail screen returns 106.
     */
    public ViewPager vpMain;
    /**
     * Tab i sends status i: 0 全部, 1 已付款, 2 已完成, 3 退款.
     */
    private String[] titles = {"全部", "已付款", "已完成", "退款"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_order_list_layout);
        setTitle("我的订单");
        initView();
    }

    private void initView() {
        tbMain = (SlidingTabLayout) findViewById(R.id.tb_main);
        vpMain = (ViewPager) findViewById(R.id.vp_main);
        // With the limit equal to the tab count, no page is destroyed while the user moves between
        // tabs.
        vpMain.setOffscreenPageLimit(titles.length);
        vpMain.setAdapter(new MyAdapter(getSupportFragmentManager()));
        tbMain.setViewPager(vpMain);
        // Called after setViewPager so the tab indicator starts on the same page as the pager.
        vpMain.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }

    class MyAdapter extends FragmentPagerAdapter {
        /**
         * Filled once in the constructor so getItem returns the same fragment instances each time.
         */
        List<BaseFragment> fragments = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < titles.length; i++) {
                // Fragment i is created with status string i + "", so the order of titles must
                // match the status numbering.
                fragments.add(ProductOrderListFragment.getInstance(i + ""));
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
