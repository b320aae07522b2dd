/*
 * A title bar that inflates head_layout into itself, with a back icon, a title and a right-hand
 * slot. That slot holds a "more" image, a text action or a save image. Each setter changes
 * visibility so its own control shows. ivSaveClick hides the other two. setMoreIcon, ivMoreClick,
 * caozuoClick and setCaozuo only swap iv_more and tv_caozuo and leave iv_save as it was. Every
 * constructor calls init, so the child fields are set before any setter can run.
 */
package com.evlazo.conference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlazo.conference.R;

public class HeadLayout extends RelativeLayout {
    private ImageView iv_back, iv_more,iv_save;
    private TextView tv_name,tv_caozuo;
    private View view;

    public HeadLayout(Context context) {
        super(context);
        init();
    }

    public HeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public void setIvVisble(boolean isVisible) {
        // Hiding uses INVISIBLE rather than GONE, so the back icon keeps its space in the layout.
        iv_back.setVisibility(isVisible?VISIBLE:View.INVISIBLE);
    }
    public HeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HeadLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setBackColor(int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    private void init() {
        // The view is inflated with no parent, so the root's XML layout params are not applied.
        // Width match-parent and height wrap-content are set by hand before addView.
        view = LayoutInflater.from(getContext()).inflate(R.layout.head_layout, null, false);
        iv_back = (ImageView) view.findViewById(R.id.tv_back);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        iv_save = (ImageView) view.findViewById(R.id.iv_save);
        tv_name = (TextView) view.findViewById(R.id.tv_title);
        tv_caozuo = (TextView) view.findViewById(R.id.tv_caozuo);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    /**
     * The icon is set as the background, not the image source, and the text action is hidden in
     * favour of the image.
     */
    public void setMoreIcon(int id) {
        tv_caozuo.setVisibility(GONE);
        iv_more.setVisibility(VISIBLE);
        iv_more.setBackgroundResource(id);
    }
    public void ivSaveClick(OnClickListener listener){
        iv_more.setVisibility(GONE);
        tv_caozuo.setVisibility(GONE);
        iv_save.setVisibility(VISIBLE);
        iv_save.setOnClickListener(listener);
    }
    /**
     * Only changes the drawable. The save icon becomes visible only after ivSaveClick.
     */
    public void setSaveIcon(int id){
        iv_save.setBackgroundResource(id);

    }

    public void ivClick(OnClickListener listener) {
        iv_back.setOnClickListener(listener);
    }

    public void ivMoreClick(OnClickListener listener) {
        iv_more.setVisibility(VISIBLE);
        tv_caozuo.setVisibility(GONE);
        iv_more.setOnClickListener(listener);
    }

    public void caozuoClick(OnClickListener listener) {
        iv_more.setVisibility(GONE);
        tv_caozuo.setVisibility(VISIBLE);
        tv_caozuo.setOnClickListener(listener);
    }

    public void setTitle(String name) {
        tv_name.setText(name);
    }

    public void setTvColor(int color) {
        tv_name.setTextColor(color);
    }

    public void setCaozuo(String caozuo) {
        tv_caozuo.setVisibility(VISIBLE);
        iv_more.setVisibility(GONE);
        tv_caozuo.setText(caozuo);
    }

    public String getCaozuo() {
        // Returns the action text without leading or trailing whitespace, or an empty string if
        // none was set.
        return tv_caozuo.getText().toString().trim();
    }

    public TextView getCaozuoView() {
        if (tv_caozuo != null) {
            return tv_caozuo;
        }
        return null;
    }
}
