/*
 * Binds a list of QR code records to rows of the qr_ad_list_item layout in a RecyclerView. The
 * adapter keeps the list handed to its constructor as its data, so the caller changes that list
 * and then notifies the adapter. Each bind reads the record's nested order and staff beans, either
 * of which may be null, and fills in the service name, time, staff name and mobile. The distance
 * view is shown only on the final row.
 */
package com.evlazo.conference.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlazo.conference.R;
import com.evlazo.conference.bean.QrCodeListBean;

import java.util.List;

public class QrAdListAdapter extends RecyclerView.Adapter<QrAdListAdapter.ViewHolder> {


    /**
     * Backing list. Its size is the item count and positions index straight into it, so it must
     * not be null.
     */
    private List<QrCodeListBean.DataBean> dataBeans;

    public QrAdListAdapter(List<QrCodeListBean.DataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qr_ad_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        QrCodeListBean.DataBean dataBean = dataBeans.get(position);

        // Fields are cleared first and set only when present, so a recycled row does not keep the
        // text of the row it showed before when order, staff or a string is null or empty.
        holder.tvName.setText("");
        holder.tvDate.setText("");
        holder.tvSalesman.setText("");
        holder.tvPhone.setText("");
        // A null order leaves the name and date empty, as they were cleared above.
        if (dataBean.order != null) {
            QrCodeListBean.DataBean.OrderBean order = dataBean.order;
            if (!TextUtils.isEmpty(order.serviceName)) {
                holder.tvName.setText(order.serviceName);
            }
            if (!TextUtils.isEmpty(order.timeStr)) {
                holder.tvDate.setText(order.timeStr);
            }

        }

        if (dataBean.staff != null) {
            QrCodeListBean.DataBean.StaffBean staff = dataBean.staff;
            if (!TextUtils.isEmpty(staff.name)) {
                holder.tvSalesman.setText(staff.name);
            }
            if (!TextUtils.isEmpty(staff.mobile)) {
                holder.tvPhone.setText(staff.mobile);
            }

        }

        // Only the last row shows tvDistance, and every other row hides it with GONE, so a
        // recycled last-row view does not stay visible. With five items, only position 4 shows it.
        if (position == dataBeans.size()-1){
            holder.tvDistance.setVisibility(View.VISIBLE);
        }else {
            holder.tvDistance.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    /**
     * Caches the five row views once per inflated layout, so binding avoids repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvDate;
        private TextView tvSalesman;
        private TextView tvPhone;
        private TextView tvDistance;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvSalesman = itemView.findViewById(R.id.tv_salesman);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvDistance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
