/*
 * Runs a keyword search whose results appear in three swipeable tabs: videos, users and
 * activities. The pager stays empty until tv_search is tapped. The tap then trims the text,
 * rejects an empty keyword with a toast, and otherwise builds a new MyAdapter that creates one
 * page per tab for that keyword and binds the ViewPager to the SlidingTabLayout.
 */
package com.evlazo.conference.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.evlazo.conference.R;
import com.evlazo.conference.page.BaseFragment;
import com.evlazo.conference.page.SearchActivityPage;
import com.evlazo.conference.page.SearchUserPagege;
import com.evlazo.conference.page.SearchVideoPage;
import com.evlazo.conference.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 综合搜索：输入关键字后分视频、用户、活动三页显示结果
 */
public class MultipleSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSearch;
    private TextView tvSearch;
    private SlidingTabLayout tbMain;
    private ViewPager vpMain;
    /**
     * Order must match the fragments added in MyAdapter, because getPageTitle(i) labels fragment
     * i.
     */
    private String[] tiltes = {"视频", "用户", "活动"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_search_layout);
        setTitle("搜索");
        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tbMain = (SlidingTabLayout) findViewById(R.id.tb_main);
        vpMain = (ViewPager) findViewById(R.id.vp_main);
        tvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            // Trimmed first, so a keyword made only of spaces counts as empty and is rejected.
            String keyword = etSearch.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.toast("请输入搜索内容");
                return;
            }
            // Each page takes its keyword when it is made, so a new search brings new pages; a
            // state adapter drops the old pages instead of reattaching them.
            vpMain.setOffscreenPageLimit(2);
            vpMain.setAdapter(new MyAdapter(getSupportFragmentManager(), keyword));
            tbMain.setViewPager(vpMain);
        }
    }

    /**
     * Builds all three result pages up front with the same keyword and hands them out by index.
     * Position 0 is the video page, 1 the user page and 2 the activity page.
     */
    class MyAdapter extends FragmentStatePagerAdapter {
        List<BaseFragment> fragments = new ArrayList<>();

        public MyAdapter(FragmentManager fm, String keyword) {
            super(fm);
            fragments.add(SearchVideoPage.getInstance(keyword));
            fragments.add(SearchUserPagege.getInstance(keyword));
            fragments.add(SearchActivityPage.getInstance(keyword));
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
            // Uses the same index as getItem, so tab 1 is titled 用户 and shows the user page.
            return tiltes[position];
        }
    }
}
