/*
 * Stand-in for the XBanner library (com.stx.xhb.xbanner; not served by any reachable registry):
 * a banner view with a ViewPager inside that pages through its models. Each page is the item
 * layout (or an ImageView) handed to the XBannerAdapter to fill; taps are reported with the page's
 * model; it turns the pages by itself when auto play is on, and loops when hand loop is on.
 * Own code, written from the app's calls.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends RelativeLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    /** With hand loop on, the pager holds this many rounds of the pages and starts in the middle. */
    private static final int LOOP_ROUNDS = 1000;

    private final ViewPager pager;
    private final TextView tipView;
    private List<?> models = new ArrayList<>();
    private List<String> tips;
    private int itemLayout;
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener onItemClickListener;
    private boolean autoPlayAble;
    private int autoPlayTime = 5000;
    private boolean handLoop;
    private int pageChangeDuration;
    private Transformer transformer = Transformer.Default;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() + 1;
            pager.setCurrentItem(next < pagerAdapter.getCount() ? next : 0);
            postDelayed(this, autoPlayTime);
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return looping() ? models.size() * LOOP_ROUNDS : models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pagerPosition) {
            final int position = pagerPosition % models.size();
            final Object model = models.get(position);
            final View view;
            if (itemLayout != 0) {
                view = LayoutInflater.from(getContext()).inflate(itemLayout, container, false);
            } else {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view = image;
            }
            container.addView(view);
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(XBanner.this, model, view, position);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(XBanner.this, model, view, position);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are made again when the data or the image loader changes.
            return POSITION_NONE;
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(pagerAdapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0x44000000);
        tipView.setVisibility(GONE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(tipView, tipParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    private boolean looping() {
        return handLoop && models.size() > 1;
    }

    /** Pages of the given models, each an ImageView. tips: a title per page, or null. */
    public void setData(List<?> models, List<String> tips) {
        setData(0, models, tips);
    }

    /** Pages of the given models, each made from the item layout. tips: a title per page, or null. */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        this.itemLayout = layoutResId;
        this.models = models != null ? models : new ArrayList<>();
        this.tips = tips;
        pagerAdapter.notifyDataSetChanged();
        int first = looping() ? this.models.size() * (LOOP_ROUNDS / 2) : 0;
        pager.setCurrentItem(first, false);
        showTip(first);
        restartAutoPlay();
    }

    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        pagerAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Transformer.Default is the pager's own slide. */
    public void setPageTransformer(Transformer transformer) {
        this.transformer = transformer;
        pager.setPageTransformer(false, null);
    }

    /** Kept; the pager turns pages at its own scroll speed. */
    public void setPageChangeDuration(int duration) {
        pageChangeDuration = duration;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    public void setAutoPalyTime(int autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
        restartAutoPlay();
    }

    /** With hand loop on, swiping past the last page goes on to the first (and back). */
    public void setHandLoop(boolean handLoop) {
        this.handLoop = handLoop;
        setData(itemLayout, models, tips);
    }

    private void showTip(int pagerPosition) {
        if (tips != null && !models.isEmpty() && pagerPosition % models.size() < tips.size()) {
            tipView.setText(tips.get(pagerPosition % models.size()));
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    private void restartAutoPlay() {
        removeCallbacks(autoPlayTask);
        if (autoPlayAble && models.size() > 1 && isAttachedToWindow()) {
            postDelayed(autoPlayTask, autoPlayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds auto play until it lifts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlayTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            restartAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }
}
