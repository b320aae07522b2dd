/*
 * Tracks when a fragment first becomes visible and when its visibility changes, whether the
 * visibility hint arrives before or after the view exists. It reports both events to subclasses
 * through onFragmentFirstVisible and onFragmentVisibleChange. A BaseFragmentOnCreateClosure wraps
 * onCreate's arguments for ScreenAspect and ends in onCreateBody, which runs the platform onCreate
 * and then initVariable. initVariable also runs from onDestroy, so the first-visible callback can
 * fire again only in a new create cycle.
 */
package com.evlazo.conference.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.leo.magic.screen.ScreenAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BaseFragment extends Fragment {
    /**
     * Static join-point description of onCreate, built once in the class initializer before TAG
     * and passed to Factory.makeJP on each onCreate.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static final String TAG;

    private boolean isReuseView;
    private boolean isFirstVisible;
    private boolean isFragmentVisible;
    private View rootView;
    public boolean isLoad = false;

    static {
        ajc$preClinit();
        TAG = BaseFragment.class.getSimpleName();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("BaseFragment.java", BaseFragment.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.evlazo.conference.page.BaseFragment", "android.os.Bundle",
                "savedInstanceState", "", "void"), 57);
    }

    public void setFalse(boolean b){
        isLoad = b;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onViewCreated; it is ignored then, and
        // onViewCreated checks getUserVisibleHint instead.
        if (rootView == null) {
            return;
        }
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        // Hiding is reported only after a visible state, so repeated false hints call
        // onFragmentVisibleChange(false) at most once.
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    /**
     * The onCreate body run by the closure: the platform onCreate first, then the visibility flags
     * are reset.
     */
    static final void onCreateBody(BaseFragment fragment, Bundle savedInstanceState, JoinPoint point) {
        fragment.super$onCreate(savedInstanceState);
        fragment.initVariable();
    }

    // onCreate runs through the ScreenAspect around advice
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            aspect.around(new BaseFragmentOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Rethrows whatever the advice throws, checked or not, without wrapping it.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // rootView is set only once and survives onDestroyView, so a later view creation does not
        // repeat the first-visible or visible callbacks.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (isFirstVisible) {
                    onFragmentFirstVisible();
                    isFirstVisible = false;
                }
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        // With reuse on, which initVariable sets by default, the first root view is passed to the
        // platform instead of the new one.
        if (isReuseView && rootView != null) {
            view = rootView;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initVariable();
    }

    private void initVariable() {
        isFirstVisible = true;
        isFragmentVisible = false;
        rootView = null;
        isReuseView = true;
    }

    protected void reuseView(boolean isReuse) {
        isReuseView = isReuse;
    }

    protected void onFragmentFirstVisible() {

    }

    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    protected void onFragmentVisibleChange(boolean b) {

    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
