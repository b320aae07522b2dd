/*
 * Shows user search results in seach_user_item rows with an avatar, name, optional intro and
 * account id. Rows are clickable through the adapter's own onClick, which forwards the row view to
 * the optional OnClickListener. getData returns the same list the adapter binds from.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.SearchUserListBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class SearchUserListAdapter extends RecyclerView.Adapter<SearchUserListAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final List<SearchUserListBean.DataBean.ListBean> list;


    public SearchUserListAdapter(Context context, List<SearchUserListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.click(v);
        }
    }


    public List<SearchUserListBean.DataBean.ListBean> getData(){
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seach_user_item, parent, false);
        view.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchUserListBean.DataBean.ListBean listBean = list.get(position);

        // An empty avatar URL is replaced with a fixed non-empty string and stored back into the
        // bean, because Picasso rejects an empty path. head_default shows while the image loads
        // and again if the load fails.
        if (TextUtils.isEmpty(listBean.userAvatar)) {
            listBean.userAvatar = "222";
        }
        Picasso.with(context).load(listBean.userAvatar).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(holder.ivHead);

        if (!TextUtils.isEmpty(listBean.userName)) {
            holder.tvName.setText(listBean.userName);
        } else {
            holder.tvName.setText("");
        }

        // An empty intro hides the description with GONE instead of blanking it, so the row
        // shrinks. Because the view is also made visible whenever an intro exists, a recycled row
        // never keeps the wrong visibility.
        if (!TextUtils.isEmpty(listBean.intro)) {
            holder.tvDes.setVisibility(View.VISIBLE);
            holder.tvDes.setText(listBean.intro);
        } else {
            holder.tvDes.setVisibility(View.GONE);
        }

        // String.valueOf turns the id into text whatever its numeric type, so setText never
        // receives an int, which TextView would read as a resource id. An id of 1024 shows as
        // 1024.
        holder.tvNumber.setText(String.valueOf(listBean.accountId));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the avatar and the three text views once for each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView ivHead;
        private TextView tvName;
        private TextView tvNumber;
        private TextView tvDes;

        public ViewHolder(View itemView) {
            super(itemView);

            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvDes = itemView.findViewById(R.id.tv_des);
        }
    }

    public interface OnClickListener {
        void click(View v);
    }
}
