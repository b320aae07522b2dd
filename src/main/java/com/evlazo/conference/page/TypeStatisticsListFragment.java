/*
 * Fetches per-category counts from the server on a pool thread, then on the UI thread fills a list
 * with one row per category and a pie-chart header built from the same entries. Loading starts on
 * first visibility, on swipe refresh and on tapping the error view, and all three go through
 * getData. When more than five categories arrive, the rows after the fifth are summed into one
 * extra entry, so the chart and the list each show at most six. The adapter field is created in
 * initView during onCreateView, and the response callbacks rely on it being there.
 */
package com.evlazo.conference.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.TypeStatisticsListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class TypeStatisticsListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView rvMain;
    /**
     * Holds both the category rows and the chart header; every successful load clears it before
     * adding, so results replace earlier ones rather than accumulate.
     */
    private MainProductOrderListAdapter productListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_list_page2, null, false);
        initView(view);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        getData();
    }

    private void getData() {
        // The POST runs off the main thread, and its result is handed back through runOnUiThread
        // because the adapter and chart are touched only on the UI thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                final String post = MyOkhttp.post(Urls.getPromoteCategoryStatis, build.build());

                // When the fragment is detached, getActivity is null and the response is dropped
                // without touching any view.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    TypeStatisticsListBean listBean = new Gson().fromJson(data, TypeStatisticsListBean.class);

                                    // Clearing before either branch keeps a refresh from appending
                                    // to the previous rows.
                                    productListAdapter.clear();
                                    //得到集合后刷新列表
                                    if (listBean.data != null && listBean.data.list != null && listBean.data.list.size() > 0) {
                                        List<TypeStatisticsListBean.DataBean.ListBean> list = listBean.data.list;
                                        //显示饼状图
                                        if (list.size() > 5) {
                                            // Worked example: counts 10, 9, 8, 7, 6, 3, 2 give
                                            // otherValue 3 + 2 = 5, so the chart and list show the
                                            // first five categories followed by one aggregate
                                            // entry of 5.
                                            int otherValue = 0;
                                            for (TypeStatisticsListBean.DataBean.ListBean listBean1 : list.subList(5, list.size())) {
                                                otherValue += listBean1.count;
                                            }
                                            // subList returns a view of the parsed list, so the
                                            // add below inserts into that list at index 5 and the
                                            // view grows to six entries, the last being the
                                            // aggregate.
                                            List<TypeStatisticsListBean.DataBean.ListBean> listBeans = list.subList(0, 5);
                                            listBeans.add(new TypeStatisticsListBean.DataBean.ListBean(otherValue, "其他"));
                                            // The header is built from the same list the rows use,
                                            // so slices and rows match one to one.
                                            addHead(listBeans);
                                            productListAdapter.addAll(listBeans);
                                        } else {
                                            addHead(listBean.data.list);
                                            productListAdapter.addAll(listBean.data.list);
                                        }
                                    } else {
                                        // An empty list still goes through addAll so the adapter
                                        // can leave its loading state; any earlier chart header is
                                        // removed so no stale counts remain.
                                        productListAdapter.removeAllHeader();
                                        productListAdapter.addAll(new ArrayList<>());
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    // A failed request empties the rows and stops the adapter's
                                    // load-more state.
                                    ToastUtils.toast(msg);
                                    productListAdapter.clear();
                                    productListAdapter.stopMore();
                                }

                                @Override
                                public void nul() {
                                    ToastUtils.toast("获取信息失败");
                                    productListAdapter.clear();
                                    productListAdapter.stopMore();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces any existing header with one that draws the given entries; removeAllHeader first
     * keeps repeated loads from stacking charts. The list is captured by the anonymous ItemView
     * and read at bind time, so its contents at each bind decide the slices.
     */
    private void addHead(List<TypeStatisticsListBean.DataBean.ListBean> listBean) {
        productListAdapter.removeAllHeader();

        productListAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.type_statistics_head_view, parent, false);
            }

            @Override
            public void onBindView(View headerView) {
                // A new HeadViewHolder per bind reapplies the whole chart setup, including its
                // 1400 ms Y animation, every time the header is bound.
                HeadViewHolder headViewHolder = new HeadViewHolder(headerView);
                PieChart chart_main = headViewHolder.chart;

                ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

                for (int i = 0; i < listBean.size(); i++) {
                    TypeStatisticsListBean.DataBean.ListBean listBean1 = listBean.get(i);
                    // Each slice takes the raw count as its value and the category name as its
                    // label; with percent values enabled the chart shows shares, so counts 30 and
                    // 10 are drawn as 75% and 25%.
                    entries.add(new PieEntry(listBean1.count, listBean1.categoryName));
                }

                PieDataSet dataSet = new PieDataSet(entries, "");
                dataSet.setSliceSpace(3f);
                dataSet.setSelectionShift(5f);
                // Five library palettes plus holo blue are concatenated into one list, and slices
                // take colours from it in order.
                ArrayList<Integer> colors = new ArrayList<>();

                for (int c : ColorTemplate.VORDIPLOM_COLORS)
                    colors.add(c);

                for (int c : ColorTemplate.JOYFUL_COLORS)
                    colors.add(c);

                for (int c : ColorTemplate.COLORFUL_COLORS)
                    colors.add(c);

                for (int c : ColorTemplate.LIBERTY_COLORS)
                    colors.add(c);

                for (int c : ColorTemplate.PASTEL_COLORS)
                    colors.add(c);

                colors.add(ColorTemplate.getHoloBlue());

                dataSet.setColors(colors);
                // Values and labels are drawn outside the slices, joined to them by two-part lines
                // whose offset and lengths are set here.
                dataSet.setValueLinePart1OffsetPercentage(80.f);
                dataSet.setValueLinePart1Length(1.3f);
                dataSet.setValueLinePart2Length(0.2f);
                dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

                PieData data = new PieData(dataSet);
                data.setValueFormatter(new PercentFormatter(chart_main));
                data.setValueTextSize(10f);
                data.setValueTextColor(getResources().getColor(R.color.gray3));
                chart_main.setData(data);

                // undo all highlights
                chart_main.highlightValues(null);
                // invalidate forces the chart to redraw with the data just set.
                chart_main.invalidate();
            }
        });
    }

    /**
     * Sets up a vertical list whose progress view shows until the first addAll, an error view
     * whose tap reloads, and swipe refresh wired to onRefresh.
     */
    private void initView(View view) {
        rvMain = view.findViewById(R.id.rv_main);
        rvMain.setRefreshingColorResources(R.color.main);

        rvMain.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        productListAdapter = new MainProductOrderListAdapter(getActivity());
        rvMain.setAdapterWithProgress(productListAdapter);

        productListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                productListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                getData();
            }
        });

        rvMain.setRefreshListener(this);
        productListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    /**
     * Creates the fragment with no arguments; everything it shows comes from the server call.
     */
    public static TypeStatisticsListFragment getInstance() {
        TypeStatisticsListFragment fragment = new TypeStatisticsListFragment();
        return fragment;
    }

    @Override
    public void onRefresh() {
        // A refresh reruns the same request, and the success path clears and refills the rows.
        getData();
    }

    /**
     * Binds one category row: its name, and its count followed by a unit suffix.
     */
    class ViewHolder extends BaseViewHolder<TypeStatisticsListBean.DataBean.ListBean> {
        private TextView tvType;
        private TextView tvValue;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.type_statistics_item);
            tvType = $(R.id.tv_type);
            tvValue = $(R.id.tv_value);
        }

        @Override
        public void setData(TypeStatisticsListBean.DataBean.ListBean data) {
            tvType.setText(data.categoryName);
            tvValue.setText(data.count + "件");
        }
    }

    /**
     * Every row uses ViewHolder whatever the viewType; the pie chart goes through
     * RecyclerArrayAdapter's own header mechanism instead.
     */
    class MainProductOrderListAdapter extends RecyclerArrayAdapter<TypeStatisticsListBean.DataBean.ListBean> {
        MainProductOrderListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }
    }

    /**
     * Looks up the pie chart in a header view and applies fixed styling: percent values, no
     * description, rotation and tap highlight enabled, and a horizontal legend at the top left
     * outside the chart.
     */
    class HeadViewHolder {
        private PieChart chart;

        public HeadViewHolder(View headerView) {
            chart = headerView.findViewById(R.id.chart_main);
            //饼状图初始化设置
            chart.setUsePercentValues(true);
            chart.getDescription().setEnabled(false);
            // Extra offsets are given in left, top, right, bottom order.
            chart.setExtraOffsets(5, 10, 5, 25);

            chart.setDragDecelerationFrictionCoef(0.95f);
            chart.setDrawHoleEnabled(true);
            chart.setHoleColor(Color.WHITE);
            chart.setTransparentCircleColor(Color.WHITE);
            // With alpha 0 the transparent circle is invisible, whatever radius is set below.
            chart.setTransparentCircleAlpha(0);
            // A hole radius of zero leaves the pie solid even though hole drawing is enabled.
            chart.setHoleRadius(0.0f);

            chart.setTransparentCircleRadius(61f);

            chart.setDrawCenterText(true);

            chart.setRotationAngle(0);
            chart.setRotationEnabled(true); //是否能够转动扇形图
            chart.setHighlightPerTapEnabled(true);

            chart.animateY(1400, Easing.EaseInOutQuad);

            Legend l = chart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(0f);
            l.setYOffset(0f);

            // 输入标签样式
            chart.setEntryLabelColor(Color.WHITE);
            chart.setEntryLabelTextSize(12f);
        }
    }
}
