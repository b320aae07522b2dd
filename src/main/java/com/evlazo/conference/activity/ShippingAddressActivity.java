/*
 * Shows the user's shipping addresses from the server in a pull-to-refresh list, with screens to
 * add (request 106) and edit (request 109) an address and a long press that deletes after
 * confirmation. When started with the boolean extra "select", tapping a row returns it with result
 * code 120 instead. Each network call runs on the shared thread pool, and its response is handed
 * back to the UI thread and split by DataUtils.checkData into success, fail or nul callbacks. A
 * delete reloads the whole list, and any child screen that finishes with result 108 triggers a
 * reload.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.ShippingAddressListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * 收货地址
 */
public class ShippingAddressActivity extends BaseActivity implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_address_layout);
        // Defaults to false, in which case tapping a row does nothing.
        select = getIntent().getBooleanExtra("select",false);
        initView();
        // The first load comes after initView because the response callback touches rvMain and the
        // adapter.
        getData();
    }

    private Toolbar tbToolbar;
    private EasyRecyclerView rvMain;
    private TextView tvAddAddress;
    private ShippingAddressListAdapter shippingAddressListAdapter;
    private ProgressDialog progressDialog;
    /**
     * When true, a row tap returns that address to the caller instead of doing nothing.
     */
    private boolean select;

    private void initView()
    {
        // No message is set here; deleteAddress sets its own before showing the dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        tbToolbar = findViewById(R.id.tb_toolbar);
        rvMain = findViewById(R.id.rv_main);
        tvAddAddress = findViewById(R.id.tv_add_address);
        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvMain.setRefreshingColorResources(R.color.main);
        // The adapter is an inner class that builds ViewHolder, whose click handlers call back
        // into this activity.
        shippingAddressListAdapter = new ShippingAddressListAdapter(this);
        rvMain.setAdapter(shippingAddressListAdapter);
        // When the error view appears, resumeMore is called on the adapter.
        shippingAddressListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener()
        {
            @Override
            public void onErrorShow()
            {
                shippingAddressListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick()
            {
                onMoreShow();
            }
        });
        // A pull gesture calls onRefresh, which reloads through getData.
        rvMain.setRefreshListener(this);
        shippingAddressListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // The item is looked up at tap time, so the position refers to the list as it is
                // now.
                ShippingAddressListBean.DataBean.ListBean item = shippingAddressListAdapter.getItem(position);
                if(select){
                    Intent intent = new Intent();
                    // The address object travels under the key "listBean", the same key toEdit
                    // uses; putExtra accepts it only because the bean type is Serializable or
                    // Parcelable.
                    intent.putExtra("listBean",item);
                    setResult(120,intent);
                    finish();
                }
            }
        });

        tvAddAddress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Request code 106; onActivityResult ignores the request code and reloads only
                // when the result code is 108.
                startActivityForResult(new Intent(ShippingAddressActivity.this, AddAddressActivity.class),106);
            }
        });
    }

    @Override
    public void onMoreShow()
    {

    }

    @Override
    public void onMoreClick()
    {

    }

    @Override
    public void onRefresh()
    {
        getData();
    }

    /**
     * 获取列表数据
     */
    private void getData()
    {
        ThreadPoolManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                FormBody.Builder build = HttpUrls.getBuild();
                String post = MyOkhttp.post(Urls.shippingAddressList, build.build());
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The spinner is stopped before the response is checked, so it stops on
                        // success, failure and an empty response alike.
                        rvMain.setRefreshing(false);

                        DataUtils.checkData(post, new DataUtils.CheckDataListener()
                        {
                            @Override
                            public void success(String json, String s)
                            {
                                ShippingAddressListBean shippingAddressListBean = new Gson().fromJson(json, ShippingAddressListBean.class);
                                // Clearing first makes a reload replace the rows rather than
                                // append to them.
                                shippingAddressListAdapter.clear();
                                // A null data object, a null list or a list of size 0 all take
                                // this branch, so a missing list never reaches addAll.
                                if (null == shippingAddressListBean.data || null == shippingAddressListBean.data.list ||
                                        shippingAddressListBean.data.list.size() <= 0)
                                {
                                    shippingAddressListAdapter.addAll(new ArrayList<ShippingAddressListBean.DataBean.ListBean>());

                                } else
                                {
                                    shippingAddressListAdapter.addAll(shippingAddressListBean.data.list);
                                }

                            }

                            @Override
                            public void fail(String msg)
                            {
                                // On failure the server message is toasted and the old rows are
                                // dropped rather than kept on screen.
                                ToastUtils.toast(msg);
                                shippingAddressListAdapter.clear();
                                shippingAddressListAdapter.stopMore();
                            }

                            @Override
                            public void nul()
                            {

                                // Same as failure but without a message.
                                shippingAddressListAdapter.clear();
                                shippingAddressListAdapter.stopMore();

                            }
                        });

                    }
                });

            }
        });


    }

    /**
     * 删除地址提示
     */
    private void showDeleteDialog(String id, int adapterPosition)
    {
        // Only the positive button goes on to deleteAddress; cancelling just closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("是否要删除此地址");
        dialog.setPositiveButton("删除", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
                deleteAddress(id, adapterPosition);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * 跳转到编辑
     */
    private void toEdit(ShippingAddressListBean.DataBean.ListBean listBean)
    {
        // Request code 109; the chosen address is passed under "listBean" for the edit screen to
        // prefill.
        startActivityForResult(new Intent(this, AddAddressActivity.class)
                .putExtra("listBean", listBean), 109);
    }

    /**
     * 删除地址
     */
    private void deleteAddress(String id, final int position)
    {
        // The dialog is shown only while the activity is not finishing, since showing a dialog on
        // a closing window can fail.
        if (null != progressDialog && !isFinishing())
        {
            progressDialog.setMessage("删除中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The base form fields plus the address id taken from the long-pressed row.
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("addressId", id);
                String post = MyOkhttp.post(Urls.deleteShippingAddress, builder.build());
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (null != progressDialog)
                        {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener()
                        {
                            @Override
                            public void success(String json, String s)
                            {
                                // A successful delete reloads the whole list from the server
                                // instead of removing the row locally.
                                onRefresh();
                            }

                            @Override
                            public void fail(String msg)
                            {
                                ToastUtils.toast(msg);
                            }

                            @Override
                            public void nul()
                            {

                            }
                        });

                    }
                });

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // Both the add (106) and edit (109) screens lead here; any result code other than 108,
        // including a plain back press, leaves the list as it is.
        if (108 == resultCode)
        {
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Declared as an inner class so its click handlers can reach the adapter field and the
     * activity's toEdit and showDeleteDialog.
     */
    class ViewHolder extends BaseViewHolder<ShippingAddressListBean.DataBean.ListBean>
    {
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvArea;
        private TextView tvAddressDetail;
        private LinearLayout llEdit;

        ViewHolder(ViewGroup view)
        {
            super(view, R.layout.shipping_address_list_item);
            tvName = $(R.id.tv_name);
            tvPhone = $(R.id.tv_phone);
            tvArea = $(R.id.tv_area);
            tvAddressDetail = $(R.id.tv_address_detail);
            llEdit = $(R.id.ll_edit);
            llEdit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // stays correct after rows shift.
                    ShippingAddressListBean.DataBean.ListBean listBean = shippingAddressListAdapter.getItem(getAdapterPosition());
                    toEdit(listBean);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    ShippingAddressListBean.DataBean.ListBean listBean = shippingAddressListAdapter.getItem(getAdapterPosition());
                    // The server id is turned into a string by joining it with an empty string.
                    // Returning true consumes the long press so the item click does not also
                    // fire.
                    showDeleteDialog(listBean.addressId + "", getAdapterPosition());
                    return true;
                }
            });
        }

        @Override
        public void setData(ShippingAddressListBean.DataBean.ListBean data)
        {
            tvName.setText(data.consigneeName);
            // The three parts are joined with no separator, so for example "A", "B" and "C"
            // display as "ABC".
            tvArea.setText(data.province + data.city + data.area);
            tvAddressDetail.setText(data.address);
            tvPhone.setText(data.consigneeNumber);
        }
    }

    class ShippingAddressListAdapter extends RecyclerArrayAdapter<ShippingAddressListBean.DataBean.ListBean>
    {

        ShippingAddressListAdapter(Context context)
        {
            super(context);
        }

        /**
         * Every view type gets the same ViewHolder, so the list has a single row layout.
         */
        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ViewHolder(parent);
        }
    }
}
