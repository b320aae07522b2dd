/*
 * Shows a seller's product showcase. Position 0 is a header built from dataBean.userInfo, and each
 * later position p shows dataBean.list entry p - 1. getItemViewType marks position 0 as type 0 and
 * the rest as type 1, and onCreateViewHolder picks the header or product layout from that type.
 * onBindViewHolder chooses its branch by position, which matches the holder because both rules
 * treat position 0 alone as the header. Only the watch-product text and the watch-video icon in
 * each product row are clickable. They pass through onClick to the callback, carrying their row
 * view as a tag.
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
import com.evlazo.conference.bean.ProductShowcaseBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class ProductShowcaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * The whole payload is kept, and userInfo and list are read from it at bind time.
     */
    private final ProductShowcaseBean.DataBean dataBean;
    private OnClickListener onClickListener;

    public ProductShowcaseListAdapter(Context context, ProductShowcaseBean.DataBean bean) {
        List<ProductShowcaseBean.DataBean.ListBean> list = bean.list;
        this.context = context;
        this.dataBean = bean;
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

    /**
     * Returns the same list the rows are built from, or null when the payload has none. To find
     * the entry for a product row, subtract one for the header.
     */
    public List<ProductShowcaseBean.DataBean.ListBean> getData() {
        if (dataBean.list!=null){
            return dataBean.list;
        }else {
            return null;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 1 is a product row. Type 0, and any other value, gets the header layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_showcase_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_showcase_head_item, parent, false);
            return new HeadViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {

            ProductShowcaseBean.DataBean.UserInfoBean userInfo = dataBean.userInfo;
            // A null userInfo leaves the header as inflated, with no text or image set.
            if (userInfo != null) {

                HeadViewHolder holder1 = (HeadViewHolder) holder;
                // The name is shown with a fixed suffix. An empty name leaves the title as it was.
                if (!TextUtils.isEmpty(userInfo.userName)) {
                    holder1.tvUserName.setText(userInfo.userName + "的商品橱窗");

                }
                // An empty avatar URL becomes a fixed non-empty string because Picasso rejects an
                // empty path. error() then shows head_default whenever the load fails.
                if (TextUtils.isEmpty(userInfo.userAvatar))
                    userInfo.userAvatar = "121";

                holder1.tvTotalNum.setText("全部商品 " + userInfo.productCount);
                Picasso.with(context).load(userInfo.userAvatar).error(R.drawable.head_default).into(holder1.ivHead);
            }
        } else {

            ViewHolder holder1 = (ViewHolder) holder;
            // Subtracting 1 skips the header, so position 3 reads list index 2.
            ProductShowcaseBean.DataBean.ListBean listBean = dataBean.list.get(position - 1);

            if (listBean.productInfo != null) {
                ProductShowcaseBean.DataBean.ListBean.ProductInfoBean productInfo = listBean.productInfo;

                if (TextUtils.isEmpty(productInfo.coverImageUrl))
                    productInfo.coverImageUrl = "12231";

                Picasso.with(context).load(productInfo.coverImageUrl).into(holder1.ivMain);

                // The name is cleared before it is set, so an item without content does not keep a
                // recycled row's name.
                holder1.tvName.setText("");
                if (!TextUtils.isEmpty(productInfo.content)) {
                    holder1.tvName.setText(productInfo.content);
                }
                holder1.tvNum.setText("销量" + productInfo.salesNum + "件");
            }
            if (listBean.extInfo != null) {

                ProductShowcaseBean.DataBean.ListBean.ExtInfoBean extInfo = listBean.extInfo;
                holder1.tvYuanPrice.setText("￥" + extInfo.originalPrice);
                holder1.tvRealPrice.setText("￥" + extInfo.realPrice);

                // tvPlace gets one dash per character of the original price as printed. A price
                // printed as 128 gives three dashes, and one printed as 99.5 gives four.
                holder1.tvPlace.setText(getPlace(String.valueOf(extInfo.originalPrice).length()));
                holder1.tvYouhui.setText("");
                if (!TextUtils.isEmpty(extInfo.discountsMsg)) {
                    holder1.tvYouhui.setText(extInfo.discountsMsg);

                }
            }

        }
    }

    // a line of dashes as long as the given text length
    public String getPlace(int length) {
        StringBuilder stringBuilder = new StringBuilder();
        // A length of 0 or less skips the loop and returns an empty string.
        for (int i = 0; i < length; i++) {
            stringBuilder.append("—");
        }
        return stringBuilder.toString();
    }


    @Override
    public int getItemCount() {
        // There is one extra row for the header. With a null list only the header shows, and with
        // 4 products the count is 5.
        if (dataBean.list==null){
            return 1;
        }else {
            return dataBean.list.size() + 1;

        }
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Product row views, looked up once at inflation. Only the two watch controls get click
     * wiring, and each carries the row view as its tag.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private TextView tvName;
        private TextView tvYouhui;
        private TextView tvWatchProduct;
        private TextView tvRealPrice;
        private TextView tvYuanPrice;
        private TextView tvPlace;
        private ImageView ivWatchVideo;
        private TextView tvNum;

        public ViewHolder(View view) {
            super(view);
            ivMain = (ImageView) view.findViewById(R.id.iv_main);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvYouhui = (TextView) view.findViewById(R.id.tv_youhui);
            tvWatchProduct = (TextView) view.findViewById(R.id.tv_watch_product);
            tvRealPrice = (TextView) view.findViewById(R.id.tv_real_price);
            tvYuanPrice = (TextView) view.findViewById(R.id.tv_yuan_price);
            tvPlace = (TextView) view.findViewById(R.id.tv_place);
            ivWatchVideo = (ImageView) view.findViewById(R.id.iv_watch_video);
            tvNum = (TextView) view.findViewById(R.id.tv_num);

            tvWatchProduct.setTag(view);
            ivWatchVideo.setTag(view);

            tvWatchProduct.setOnClickListener(ProductShowcaseListAdapter.this);
            ivWatchVideo.setOnClickListener(ProductShowcaseListAdapter.this);

        }
    }

    /**
     * Header views for the avatar, the showcase title and the total product count.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView ivHead;
        private TextView tvUserName;
        private TextView tvTotalNum;


        public HeadViewHolder(View view) {
            super(view);
            ivHead = (RoundImageView) view.findViewById(R.id.iv_head);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvTotalNum = (TextView) view.findViewById(R.id.tv_total_num);


        }
    }
}
