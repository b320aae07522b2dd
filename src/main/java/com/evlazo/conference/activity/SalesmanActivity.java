/*
 * Entry screen for salesman services. Its single row opens MyQrCodeActivity with "sale" set to
 * true when ShareUtils reports salesman permission, and otherwise shows a toast.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.evlazo.conference.R;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ToastUtils;

/**
 * 业务员服务：业务员出示业务码，商家扫码后绑定其为业务员
 */
public class SalesmanActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llSaleCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesman_layout);
        setTitle("业务员服务");
        llSaleCode = (LinearLayout) findViewById(R.id.ll_sale_code);
        // The activity itself is the click listener, and onClick dispatches on the view id.
        llSaleCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check keeps the handler tied to the one view registered above.
        if (v.getId() == R.id.ll_sale_code) {
            // The code is only for users the server marked as salesmen.
            if (ShareUtils.getSaleManPermission()) {
                startActivity(new Intent(this, MyQrCodeActivity.class).putExtra("sale", true));
            } else {
                ToastUtils.toast("您还没有业务员权限");
            }
        }
    }
}
