/*
 * Lays out an activity detail screen as one RecyclerView list. The first row is a header built
 * from the activity and video data and from the viewer's own ranking. For activities with model 0,
 * one row follows per leaderboard entry, then a bottom row. getItemCount and getItemViewType both
 * branch on bean.activity.model and the size of dataBean.list, and onBindViewHolder assumes the
 * same position layout, so the three must change together. Clicks on any row, or on its label
 * view, go unchanged to a single external listener set through setOnClickListener.
 */
package com.evlazo.conference.adapter;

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
import com.evlazo.conference.activity.ActivityDetailActivity;
import com.evlazo.conference.bean.ActivityDetailBean;
import com.evlazo.conference.bean.RankListBean;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class ActivityDetailAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Used as the Picasso context for every avatar load.
     */
    private final ActivityDetailActivity activityDetailActivity;
    /**
     * Leaderboard data: list feeds the ranking rows and myRanking feeds the viewer's own block in
     * the header; every method that reads it assumes it is non-null.
     */
    private final RankListBean.DataBean dataBean;
    /**
     * onBindViewHolder null-checks this bean, but getItemViewType and getItemCount read
     * bean.activity directly, so it must carry a non-null activity before the list is laid out.
     */
    private final ActivityDetailBean.DataBean bean;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyyMMddHHmm");
    public ActivityDetailAdapter(ActivityDetailActivity activityDetailActivity, RankListBean.DataBean dataBean, ActivityDetailBean.DataBean bean) {
        this.activityDetailActivity = activityDetailActivity;
        this.dataBean = dataBean;
        this.bean = bean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 is the header, 2 the bottom row, and anything
        // else (1) a ranking row.
        if (viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top,parent,false);
            HeadViewHolder headViewHolder = new HeadViewHolder(view);
            return  headViewHolder;
        }else if(viewType ==2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_item,parent,false);
            BottomHolder bottomHolder = new BottomHolder(view);
            return bottomHolder;
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_item,parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
    }

    /**
     * Returns the same list the adapter renders, not a copy.
     */
    public List<RankListBean.DataBean.ListBean> getData() {
        return dataBean.list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is always the header, whatever the model.
        if (position == 0){
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            if (bean!=null){
                if (bean.activity!=null){
                ActivityDetailBean.DataBean.ActivityBean activity = bean.activity;
                if (!TextUtils.isEmpty(activity.subject)){
                    headViewHolder.tvTheme.setText(activity.subject);
                }
                if (!TextUtils.isEmpty(activity.awardInfo)){
                    headViewHolder.tvContent.setText(activity.awardInfo);
                }
                if (!TextUtils.isEmpty(activity.content)){
                    headViewHolder.tvIntro.setText(activity.content);
                }
                // applyNum is shown even when zero, followed by the participant-count suffix.
                headViewHolder.tvCount.setText(activity.applyNum+"人参与");
                if (!TextUtils.isEmpty(activity.endAt)){
                    headViewHolder.tvDate.setText(activity.endAt+"锁定榜单");
                }
                if (!TextUtils.isEmpty(activity.startAt)&&!TextUtils.isEmpty(activity.invalidAt)){
                    headViewHolder.tvActivityDate.setText(activity.startAt+"至"+activity.invalidAt);
                }
                // awardCount prefixes both texts; model 0 gets the "decided by leaderboard result"
                // suffix and any other model gets the "first come, first served" suffix.
                headViewHolder.tvAwardNum.setText(activity.model==0?activity.awardCount+"名（以排行榜结果为准）":activity.awardCount+"名（先抢先得，抢完为止）");
            }}
            // Rank section visibility first follows whether the list has entries; the model check
            // below can still hide it.
            if (dataBean.list==null||dataBean.list.size()==0){headViewHolder. llRank.setVisibility(View.GONE);}else{
                headViewHolder. llRank.setVisibility(View.VISIBLE);
            }
            if (bean!=null){
            if (bean.video!=null){
                ActivityDetailBean.DataBean.VideoBean video = bean.video;
                if (!TextUtils.isEmpty(video.userName)){
                    headViewHolder.tvName.setText(video.userName);
                }
            }}
            // Must stay after the list-based visibility above. When bean or its activity is
            // missing, or model is not 0, both the open-time block and the rank section are
            // hidden, which overrides the earlier VISIBLE.
            if (bean!=null && bean.activity!=null && bean.activity.model==0){
                headViewHolder.llOpenTime.setVisibility(View.VISIBLE);
            }else {
                headViewHolder.llOpenTime.setVisibility(View.GONE);
                headViewHolder. llRank.setVisibility(View.GONE);
            }
            // The viewer's own rank block appears only when the server returned myRanking.
            if (dataBean.myRanking==null){ headViewHolder. llMyRank.setVisibility(View.GONE);}
            else {
                headViewHolder. llMyRank.setVisibility(View.VISIBLE);
                RankListBean.DataBean.MyRankingBean myRanking = dataBean.myRanking;
                // Numbers are joined with an empty string so that the CharSequence overload is
                // used; setText(int) would treat them as resource ids.
                headViewHolder.tvNum.setText(myRanking.supportNum+"");
                headViewHolder.tvRank.setText(myRanking.ranking+"");
                if (!TextUtils.isEmpty(myRanking.userAvatar)){
                    Picasso.with(activityDetailActivity).load(myRanking.userAvatar).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(headViewHolder.ivHead);
                }
                if (!TextUtils.isEmpty(myRanking.userName)){headViewHolder.tvUserName.setText(myRanking.userName);}
                // The action label is shown only for a valid entry.
                headViewHolder.tvLp.setVisibility(myRanking.isValid?View.VISIBLE:View.GONE);
            }
        }else if (position != dataBean.list.size()+1){
            ViewHolder holder1 = (ViewHolder) holder;
            // Offset by one for the header: position 1 reads list index 0.
            RankListBean.DataBean.ListBean listBean = dataBean.list.get(position-1);
            if (!TextUtils.isEmpty(listBean.userName)){
            holder1.tvUserName.setText(listBean.userName);}
            if (!TextUtils.isEmpty(listBean.userAvatar)) {
                Picasso.with(activityDetailActivity).load(listBean.userAvatar).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(holder1.ivHead);
            }
            holder1.tvNum.setText(listBean.supportNum+"");
            holder1.tvRank.setText(listBean.ranking+"");
            // userId is turned into a string to compare with the stored user id; the viewer's own
            // row gets one label and every other row gets the other.
            if (ShareUtils.getUserId().equals(""+listBean.userId)){
                holder1.tvLp.setText("拉票");
            }else{
                holder1.tvLp.setText("打榜");
            }
            holder1.tvLp.setVisibility(listBean.isValid?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any model other than 0 has only the header (see getItemCount), so every position there
        // is type 0.
        if (bean.activity.model==0){
            if (position == 0){
                return 0;
            }else if (dataBean.list!=null&&position == dataBean.list.size()+1){
                return 2;
            }else{
                return 1;}
        }else{
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // Model 0 with n entries gives header + n rows + bottom = n + 2. Model 0 with a null or
        // empty list gives 1 (header only), and any other model also gives 1.
        if (bean.activity.model==0){
            if (dataBean.list==null||dataBean.list.size()==0)return 1;
            return dataBean.list.size()+2;}else{
            return 1;
        }
    }
    /**
     * Holds the header views; tvRank, tvNum, tvUserName, ivHead and tvLp show the viewer's own
     * entry with the same ids as a ranking row.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder{

        private TextView tvTheme;
        private TextView tvContent;
        private TextView tvIntro;
        private TextView tvCount;
        private TextView tvDate;
        private TextView tvName;
        private RoundImageView ivHead;
        private ImageView ivRob;
        private LinearLayout llRank;
        private LinearLayout llMyRank;
        private TextView tvAwardNum;
        private TextView tvActivityDate;
        private LinearLayout llOpenTime;
        private TextView tvUserName;
        private TextView tvRank;
        private TextView tvNum;
        private TextView tvLp;


        public HeadViewHolder(View itemView) {
            super(itemView);
            ivRob = itemView.findViewById(R.id.iv_rob);
            tvTheme = itemView.findViewById(R.id.tv_theme);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
            llOpenTime = itemView.findViewById(R.id.ll_open_time);
            tvIntro = itemView.findViewById(R.id.tv_intro);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvContent = itemView.findViewById(R.id.tv_content);
            llRank = itemView.findViewById(R.id.ll_rank);
            tvAwardNum = itemView.findViewById(R.id.tv_award_num);
            tvActivityDate = itemView.findViewById(R.id.tv_activity_date);
            llMyRank = itemView.findViewById(R.id.ll_my_rank);
            tvRank = itemView.findViewById(R.id.tv_rank);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvLp = itemView.findViewById(R.id.tv_lp);
            // The tag holds the row's root view, so the external listener, which receives only
            // tvLp, can reach the row.
            tvLp.setTag(itemView);
            tvLp.setOnClickListener(ActivityDetailAdapter.this);
            // The whole header row is clickable too; the listener tells the two apart by the View
            // it receives.
            itemView.setOnClickListener(ActivityDetailAdapter.this);
        }
    }
    /**
     * The bottom row binds no data; its layout is static.
     */
    public class BottomHolder extends RecyclerView.ViewHolder{

        public BottomHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * One leaderboard entry; tvLp gets the same tag and listener wiring as in the header.
     */
    class  ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvRank;
        private RoundImageView ivHead;
        private TextView tvUserName;
        private TextView tvNum;
        private TextView tvLp;

        public ViewHolder(View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.tv_rank);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvLp = itemView.findViewById(R.id.tv_lp);
            tvLp.setTag(itemView);
            tvLp.setOnClickListener(ActivityDetailAdapter.this);
            itemView.setOnClickListener(ActivityDetailAdapter.this);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Null until setOnClickListener is called; clicks before then are dropped.
     */
    private  OnClickListener onClickListener;
    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.click(v);
        }
    }
    public interface OnClickListener {
        void click(View view);
    }
}
