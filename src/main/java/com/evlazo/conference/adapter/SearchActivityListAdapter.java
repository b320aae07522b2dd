/*
 * Shows task search results in task_item rows: a cover image, subject, content, participant count
 * and end date. The constructor's list is kept and returned by getData. Each row's click is routed
 * through the adapter's onClick to the optional OnClickListener, which receives only the row view.
 * Binding clears text fields whose values are empty, so reused rows never show another task's
 * text.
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
import com.evlazo.conference.bean.TaskListBean;

import java.util.List;

public class SearchActivityListAdapter extends RecyclerView.Adapter<SearchActivityListAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final List<TaskListBean.DataBean.ListBean> listBeans;

    public SearchActivityListAdapter(Context context, List<TaskListBean.DataBean.ListBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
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

    public List<TaskListBean.DataBean.ListBean> getData(){
        return listBeans;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item, parent, false);
        // One adapter instance serves as the click listener of every row, set at inflation rather
        // than on each bind.
        view.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TaskListBean.DataBean.ListBean listBean = listBeans.get(position);

        // An empty cover URL is replaced by a fixed non-empty string, since Picasso refuses an
        // empty path. The replacement is written into the bean itself, so it stays in the list
        // that getData returns.
        if (TextUtils.isEmpty(listBean.coverImageUrl)) {
            listBean.coverImageUrl = "1234123";
        }
        Picasso.with(context).load(listBean.coverImageUrl).into(holder.ivMain);

        // Subject, content and end date are cleared when empty, so a recycled row keeps no old text.
        if (!TextUtils.isEmpty(listBean.subject)) {
            holder.tvName.setText(listBean.subject);
        } else {
            holder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(listBean.content)) {
            holder.tvContent.setText(listBean.content);
        } else {
            holder.tvContent.setText("");
        }


        // Concatenation turns the count into text before setText, so a number is never taken as a
        // resource id. A count of 12 becomes "12人参与".
        holder.tvNum.setText(listBean.joinCount + "人参与");
        if (!TextUtils.isEmpty(listBean.endAt)) {
            holder.tvDate.setText(listBean.endAt);
        } else {
            holder.tvDate.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    /**
     * Holds the cover image and four text views, each found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvNum;
        private TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMain = itemView.findViewById(R.id.iv_main);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }

    public interface OnClickListener {
        void click(View v);
    }
}
