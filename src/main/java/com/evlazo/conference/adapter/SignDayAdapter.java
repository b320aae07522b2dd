/*
 * Draws one cell per points rule from sign_day_item and marks each cell as signed or not. The
 * signed flag picks the cell background and decides whether the point text shows, while the title
 * always appears below the cell. The list is kept by reference and must be non-null, since
 * getItemCount and onBindViewHolder read it without a check.
 */
package com.evlazo.conference.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlazo.conference.R;
import com.evlazo.conference.bean.ScoreInfoBean;

import java.util.List;

public class SignDayAdapter extends RecyclerView.Adapter<SignDayAdapter.ViewHolder> {


    private List<ScoreInfoBean.DataBean.PointsInfoBean.PointsRuleBean> pointsRuleBeans;

    public SignDayAdapter(List<ScoreInfoBean.DataBean.PointsInfoBean.PointsRuleBean> listBeans) {
        this.pointsRuleBeans = listBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sign_day_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ScoreInfoBean.DataBean.PointsInfoBean.PointsRuleBean pointsRuleBean = pointsRuleBeans.get(i);
        // The background and tvDay's visibility are both set on every bind, in either branch, so a
        // recycled cell never keeps the state of an earlier rule.
        viewHolder.llBack.setBackgroundResource(pointsRuleBean.isSigned ? R.drawable.points_sel_icon : R.drawable.sign_shape_circle);
        // GONE, unlike INVISIBLE, frees tvDay's space and leaves just the signed background; its
        // text is still set below but stays hidden.
        viewHolder.tvDay.setVisibility(pointsRuleBean.isSigned ? View.GONE : View.VISIBLE);
        viewHolder.tvDay.setText(pointsRuleBean.point);
        viewHolder.tvBottomDay.setText(pointsRuleBean.title);
    }

    @Override
    public int getItemCount() {
        return pointsRuleBeans.size();
    }

    class ViewHolder extends  RecyclerView.ViewHolder{

        private LinearLayout llBack;
        private TextView tvDay;
        private TextView tvBottomDay;

        public ViewHolder(@NonNull View view) {
            super(view);
            llBack = (LinearLayout) view.findViewById(R.id.ll_back);
            tvDay = (TextView) view.findViewById(R.id.tv_day);
            tvBottomDay = (TextView) view.findViewById(R.id.tv_bottom_day);

        }
    }
}
