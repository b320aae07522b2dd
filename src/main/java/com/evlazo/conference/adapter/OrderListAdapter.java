/*
 * Shows one order per row, each inflated from order_list_item. onBindViewHolder first blanks every
 * text and the cover image, then fills whatever the bean's orderInfo and productInfo hold. A
 * missing part therefore leaves its views empty instead of showing a reused row's old values.
 * Tapping anywhere on a row passes the row view to the callback set through setOnClickListener.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.OrderListBean;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * Held by reference. Row i shows list.get(i), and getData returns this same list.
     */
    private final List<OrderListBean.DataBean.ListBean> list;
    private OnClickListener onClickListener;

    public OrderListAdapter(Context context, List<OrderListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            onClickListener.click(view);
        }
    }

    public interface OnClickListener {
        void click(View view);
    }

    public List<OrderListBean.DataBean.ListBean> getData() {
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        // The whole row is the click target. The callback receives the row view, whose adapter
        // position indexes getData directly because there are no header rows.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderListBean.DataBean.ListBean listBean = list.get(position);
        holder.tvDate.setText("");
        holder.tvStatus.setText("");
        holder.tvTitle.setText("");
        holder.tvPrice.setText("");
        // Picasso cancels an earlier request on a view only when a new load targets that view.
        // When productInfo is null no load is made, so the pending request is cancelled here to
        // stop a previous order's image from arriving on this row.
        Picasso.with(context).cancelRequest(holder.ivMain);
        holder.ivMain.setImageDrawable(null);
        if (listBean.orderInfo != null) {
            OrderListBean.DataBean.ListBean.OrderInfoBean orderInfo = listBean.orderInfo;

            // Empty fields leave the text cleared above, so a recycled row shows no values from an
            // earlier order.
            if (!TextUtils.isEmpty(orderInfo.orderTime)) {
                holder.tvDate.setText(orderInfo.orderTime);
            }
            // The price is written whenever orderInfo is present, with fixed label text before and
            // after originalPrice.
            holder.tvPrice.setText("总价：" + orderInfo.originalPrice + "元");
            if (!TextUtils.isEmpty(orderInfo.orderStatusName)) {

                holder.tvStatus.setText(orderInfo.orderStatusName);
            }
        }

        if (listBean.productInfo != null) {
            OrderListBean.DataBean.ListBean.ProductInfoBean productInfo = listBean.productInfo;
            // An empty cover URL is swapped for a fixed non-empty string because Picasso rejects
            // an empty path. The bean itself is changed.
            if (TextUtils.isEmpty(productInfo.coverImageUrl))
                productInfo.coverImageUrl = "1222";
            Picasso.with(context).load(productInfo.coverImageUrl).into(holder.ivMain);

            if (!TextUtils.isEmpty(productInfo.content)) {
                holder.tvTitle.setText(productInfo.content);
            }
        }


    }

    @Override
    public int getItemCount() {
        // There are no extra rows, so the position always equals the list index.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvPrice;
        private TextView tvStatus;


        public ViewHolder(View view) {
            super(view);
            ivMain = (ImageView) view.findViewById(R.id.iv_main);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);

        }
    }
}
