/*
 * Shows a two-page swipeable screen holding a product-statistics list fragment and a
 * type-statistics list fragment, with a sliding tab strip above them and a toolbar whose back
 * arrow closes the screen. onCreate inflates the layout and calls initView. initView wires the
 * toolbar, builds the adapter and binds the tab strip to the pager, so tab taps and swipes stay in
 * step. The inner adapter serves fragments by index and titles from tiltes, so both must keep the
 * same order and length.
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
import com.evlazo.conference.page.ProductStatisticsListFragment;
import com.evlazo.conference.page.TypeStatisticsListFragment;

import java.util.ArrayList;
import java.util.List;

public class GeneralizeRecordActivity extends BaseActivity {
    private Toolbar tbToolbar;
    private SlidingTabLayout tbMain;
    /**
     * getPageTitle reads titles by page position, so entry i labels fragments.get(i). Adding a
     * page without adding a title here throws ArrayIndexOutOfBoundsException.
     */
    private String[] tiltes = {"商品统计", "类型统计"};
    public ViewPager vpMain;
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
        // With only two pages, this limit keeps the page that is not shown alive, so swiping
        // between them does not tear down its view.
        vpMain.setOffscreenPageLimit(2);
        vpMain.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The tab strip builds its tabs from the adapter's count and titles, so the adapter has to
        // be set on the pager before this call.
        tbMain.setViewPager(vpMain);
        tvName.setText("推广记录");
    }

    /**
     * Both fragments are put into a fixed list once, in the constructor, so getItem and getCount
     * only read that list.
     */
    class MyAdapter extends FragmentPagerAdapter {
        List<BaseFragment> fragments = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(ProductStatisticsListFragment.getInstance());
            fragments.add(TypeStatisticsListFragment.getInstance());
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
            return tiltes[position];
        }
    }
}
