/*
 * Lists products, one row each from product_list_item. The image, name and sales count come from
 * productInfo. The price, discount text and a two-state icon and label come from extInfo. The row
 * itself is not clickable; instead, four controls in each row share this adapter as their click
 * listener. onClick passes the tapped control to the callback set through setOnClickListener. Each
 * control carries its row view as a tag, so the callback can find the row, and the control's id
 * shows which one was tapped.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.ProductListBean;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * Held by reference. getData returns this same list, and row i shows list.get(i).
     */
    private final List<ProductListBean.DataBean.ListBean> list;
    private OnClickListener onClickListener;

    public ProductListAdapter(Context context, List<ProductListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the tapped control, not the row. The row is stored in that control's tag.
     */
    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            onClickListener.click(view);
        }
    }

    public interface OnClickListener {
        void click(View view);
    }

    public List<ProductListBean.DataBean.ListBean> getData() {
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No listener is set on the row view. Clicks are wired on the child controls in the
        // ViewHolder constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductListBean.DataBean.ListBean listBean = list.get(position);
        if (listBean.productInfo != null) {

            ProductListBean.DataBean.ListBean.ProductInfoBean productInfo = listBean.productInfo;

            // Picasso rejects an empty path, so an empty cover URL becomes a fixed non-empty
            // string, which is written back into the bean.
            if (TextUtils.isEmpty(productInfo.coverImageUrl))
                productInfo.coverImageUrl = "12231";
            Picasso.with(context).load(productInfo.coverImageUrl).into(holder.ivMain);

            if (!TextUtils.isEmpty(productInfo.content)) {
                holder.tvName.setText(productInfo.content);
            } else {
                holder.tvName.setText("");
            }
            // The sales count is placed between fixed label text, and it is written only when
            // productInfo is present.
            holder.tvNum.setText("销量" + productInfo.salesNum + "件");
        }
        if (listBean.extInfo != null) {
            ProductListBean.DataBean.ListBean.ExtInfoBean extInfo = listBean.extInfo;
            // The original price is shown after a currency sign.
            holder.tvPrice.setText("￥" + extInfo.originalPrice);
            // An empty discount message clears the earlier text on a recycled row.
            if (!TextUtils.isEmpty(extInfo.discountsMsg)) {
                holder.tvYouhui.setText(extInfo.discountsMsg);
            } else {
                holder.tvYouhui.setText("");
            }

            // hasSold chooses both the icon and the label, so they always match. True gives
            // product_d_icon with one label, and false gives product_u_icon with the other.
            holder.ivSj.setBackgroundResource(extInfo.hasSold ? R.drawable.product_d_icon : R.drawable.product_u_icon);
            holder.tvSj.setText(extInfo.hasSold ? "下架" : "上架");

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once at inflation and wires the four clickable controls. Doing this
     * here means it happens once per view, not on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private TextView tvName;
        private TextView tvYouhui;
        private TextView tvPrice;
        private TextView tvWatchProduct;
        private ImageView ivWatchVideo;
        private TextView tvNum;
        private LinearLayout llUp;
        private ImageView ivSj;
        private TextView tvSj;
        private LinearLayout llTg;

        public ViewHolder(View view) {
            super(view);
            ivMain = (ImageView) view.findViewById(R.id.iv_main);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvYouhui = (TextView) view.findViewById(R.id.tv_youhui);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvWatchProduct = (TextView) view.findViewById(R.id.tv_watch_product);
            ivWatchVideo = (ImageView) view.findViewById(R.id.iv_watch_video);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            llUp = (LinearLayout) view.findViewById(R.id.ll_up);
            ivSj = (ImageView) view.findViewById(R.id.iv_sj);
            tvSj = (TextView) view.findViewById(R.id.tv_sj);
            llTg = (LinearLayout) view.findViewById(R.id.ll_tg);


            // the row view is stored as tag so the click handler can find the item
            ivWatchVideo.setTag(view);
            tvWatchProduct.setTag(view);
            llTg.setTag(view);
            llUp.setTag(view);
            // All four controls share one listener, so the callback tells them apart by the id of
            // the view it receives.
            ivWatchVideo.setOnClickListener(ProductListAdapter.this);
            tvWatchProduct.setOnClickListener(ProductListAdapter.this);
            llTg.setOnClickListener(ProductListAdapter.this);
            llUp.setOnClickListener(ProductListAdapter.this);
        }
    }
}
