/*
 * Shows a tab strip of video categories fetched from the server, with one pager page per category.
 * onCreateView inflates the layout, binds the tab layout and pager in initView, then calls
 * getData, which posts the category request on the shared thread pool and hops back to the UI
 * thread to handle the reply. When the reply parses to a non-empty list, MyAdapter builds one
 * TypeVideoPage per category and the tab strip is bound to the pager, so the tabs take their
 * titles from getPageTitle. initView must run before getData because the callback uses both view
 * fields.
 */
package com.evlazo.conference.page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.VideoTypeBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class PindaoPage extends BaseFragment {

    private SlidingTabLayout tbMain;
    private ViewPager vpMain;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View         view = inflater.inflate(R.layout.pindao_page, null, false);
        initView(view);
        getData();
        return view;
    }

    private void getData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                String           post  = MyOkhttp.post(Urls.videoType, build.build());
                // If the fragment has lost its activity by the time the response arrives, the
                // result is dropped; the adapter and views are only touched inside runOnUiThread
                // on the main thread.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    VideoTypeBean videoTypeBean = new Gson().fromJson(data, VideoTypeBean.class);
                                    // A null bean or an empty list builds nothing and shows no
                                    // message, so the tabs stay empty; only fail and nul show a
                                    // toast.
                                    if (videoTypeBean != null && videoTypeBean.data != null && videoTypeBean.data.list != null && videoTypeBean.data.list.size() > 0) {
                                        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
                                        adapter.setData(videoTypeBean.data.list);
                                        // Setting the offscreen limit to the page count keeps
                                        // every category page alive once created, e.g. 5
                                        // categories keeps all 5 pages instead of only the pager's
                                        // default single neighbour on each side.
                                        vpMain.setOffscreenPageLimit(videoTypeBean.data.list.size());
                                        vpMain.setAdapter(adapter);
                                        // The tab strip is bound only after the adapter is set,
                                        // since it reads the pager's adapter for its tabs and
                                        // titles.
                                        tbMain.setViewPager(vpMain);
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    ToastUtils.toast(msg);
                                }

                                @Override
                                public void nul() {
                                    ToastUtils.toast("获取信息失败");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    private void initView(View view) {
        tbMain = view.findViewById(R.id.tb_main);
        vpMain = view.findViewById(R.id.vp_pin);
    }


    /**
     * setData must be called before the pager uses this adapter, because getItem, getCount and
     * getPageTitle all read lists that setData creates. fragments and list stay index-aligned, so
     * position i in both refers to the same category.
     */
    class MyAdapter extends FragmentPagerAdapter {
        List<BaseFragment> fragments;
        private List<VideoTypeBean.DataBean.ListBean> list;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(List<VideoTypeBean.DataBean.ListBean> list) {
            this.list = list;
            fragments = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                VideoTypeBean.DataBean.ListBean bean = list.get(i);
                // Each page is created with its category id converted to a string.
                fragments.add(TypeVideoPage.getInstance(String.valueOf(bean.categoryId)));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).name;
        }
    }
}
