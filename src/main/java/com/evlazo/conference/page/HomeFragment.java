/*
 * Builds the home screen: a search icon, a message icon and three text tabs above a pager that
 * holds three child pages. The search and message icons open their screens only when ShareUtils
 * holds a non-empty token; otherwise they open the login screen. Each tab makes its own label
 * bold, the other two regular, and jumps the pager to the matching index without animation. The
 * tab labels and the pager index are kept in step by hand, so the label order and the adapter's
 * page order must agree.
 */
package com.evlazo.conference.page;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlazo.conference.R;
import com.evlazo.conference.activity.LoginActivity;
import com.evlazo.conference.activity.MessageActivity;
import com.evlazo.conference.activity.MultipleSearchActivity;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.view.CostomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on all five header views itself, so onClick routes purely on view id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {


    private ImageView ivSearch;
    private TextView tvPindao;
    private TextView tvCommend;
    private TextView tvLocal;
    private ImageView ivMessage;
    private CostomViewPager vpMain;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null parent with attachToRoot false returns the inflated root unattached, and the
        // root's layout_ attributes are not resolved against the container.
        View view = inflater.inflate(R.layout.page_main, null, false);

        // Views are looked up and wired before the view is returned, so every field below is set
        // once onCreateView has run.
        initView(view);

        return view;
    }

    private void initView(View view) {
        ivSearch = (ImageView) view.findViewById(R.id.iv_search);
        tvPindao = (TextView) view.findViewById(R.id.tv_pindao);
        tvCommend = (TextView) view.findViewById(R.id.tv_commend);
        tvLocal = (TextView) view.findViewById(R.id.tv_local);
        ivMessage = (ImageView) view.findViewById(R.id.iv_message);
        vpMain = (CostomViewPager) view.findViewById(R.id.vp_cos);

        ivSearch.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        tvPindao.setOnClickListener(this);
        tvCommend.setOnClickListener(this);
        tvLocal.setOnClickListener(this);

        vpMain.setNoScroll(true);
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        vpMain.setAdapter(new MyAdapter(getChildFragmentManager()));
        // With three pages, a limit of 2 keeps every page alive from any position. For example,
        // from index 0 both 1 and 2 fall within the limit, so switching tabs does not recreate
        // pages.
        vpMain.setOffscreenPageLimit(2);

        // The starting state is the same as the tv_commend click: the middle label is bold and
        // index 1 is shown.
        tvPindao.setTypeface(Typeface.DEFAULT);
        tvCommend.setTypeface(Typeface.DEFAULT_BOLD);
        tvLocal.setTypeface(Typeface.DEFAULT);
        vpMain.setCurrentItem(1, false);
    }

    /**
     * Opens the login screen with request code 105. The custom transition is applied only while
     * the fragment is attached, because getActivity() is null otherwise.
     */
    public void toLogin() {
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 105);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.login_in, R.anim.login_out);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_message:
                // TextUtils.isEmpty treats both null and "" as logged out.
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                } else {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }
                break;
            case R.id.iv_search:
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                } else {
                    startActivity(new Intent(getActivity(), MultipleSearchActivity.class));
                }
                break;
            // Each tab case sets exactly one bold label and the index that MyAdapter assigns to
            // that page.
            case R.id.tv_commend:
                tvPindao.setTypeface(Typeface.DEFAULT);
                tvCommend.setTypeface(Typeface.DEFAULT_BOLD);
                tvLocal.setTypeface(Typeface.DEFAULT);

                vpMain.setCurrentItem(1, false);
                break;
            case R.id.tv_local:
                tvPindao.setTypeface(Typeface.DEFAULT);
                tvCommend.setTypeface(Typeface.DEFAULT);
                tvLocal.setTypeface(Typeface.DEFAULT_BOLD);
                vpMain.setCurrentItem(2, false);
                break;
            case R.id.tv_pindao:
                tvPindao.setTypeface(Typeface.DEFAULT_BOLD);
                tvCommend.setTypeface(Typeface.DEFAULT);
                tvLocal.setTypeface(Typeface.DEFAULT);
                vpMain.setCurrentItem(0, false);
                break;
        }

    }

    /**
     * Builds the three pages once, when the adapter is constructed, and hands back those same
     * instances.
     */
    class MyAdapter extends FragmentPagerAdapter {

        List<BaseFragment> fragments = new ArrayList<>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
            // Order here fixes the indexes: 0 is PindaoPage, 1 is CommendPage, 2 is LocalPage.
            fragments.add(new PindaoPage());
            fragments.add(new CommendPage());
            fragments.add(new LocalPage());
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager has no fragment for the
            // position yet. Positions run from 0 to 2.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
