/*
 * Lets the user pick one of three choices and returns it to the caller with result code 106: none,
 * rbYhq with a number typed in etQuanYuan, or rbDzq with a number typed in etQuanZhe. The caller's
 * "type" and "value" extras preselect a choice and prefill its field. Confirming with tvOk checks
 * the matching field and sends back the same two extras. The buttons are kept mutually exclusive
 * by hand in onClick, and every close plays the same exit animation.
 */
package com.evlazo.conference.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evlazo.conference.R;
import com.evlazo.conference.utils.StatusBarUtil;
import com.evlazo.conference.utils.ToastUtils;

public class SelectStrategyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These act as a single choice only because onClick sets all three on every tap; nothing else
     * groups them.
     */
    private RadioButton rbNo, rbYhq, rbDzq;
    private EditText etQuanYuan, etQuanZhe;
    private TextView tvOk;

    /**
     * Set only when tvOk confirms. initView reads the incoming value into a local of the same
     * name, so this field stays 0 until then.
     */
    private int type;//0不使用优惠，1优惠券<->全元，2打折券<->全折

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strategy_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.add_back));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        // A missing extra defaults to 0, so the first button starts checked; any number other than
        // 0, 1 or 2 leaves all three unchecked.
        int type = getIntent().getIntExtra("type", 0);
        String value = getIntent().getStringExtra("value");
        rbNo = (RadioButton) findViewById(R.id.rb_no);
        rbYhq = (RadioButton) findViewById(R.id.rb_yhq);
        rbDzq = (RadioButton) findViewById(R.id.rb_dzq);
        etQuanYuan = (EditText) findViewById(R.id.et_quan_yuan);
        etQuanZhe = (EditText) findViewById(R.id.et_quan_zhe);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        rbNo.setOnClickListener(this);
        rbYhq.setOnClickListener(this);
        rbDzq.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        switch (type) {
            case 0:
                rbNo.setChecked(true);
                rbDzq.setChecked(false);
                rbYhq.setChecked(false);
                break;
            case 1:
                rbNo.setChecked(false);
                rbYhq.setChecked(true);
                rbDzq.setChecked(false);
                // Only the field for the chosen kind is prefilled, and an empty or null value
                // leaves it blank.
                if (!TextUtils.isEmpty(value))
                    etQuanYuan.setText(value);
                break;
            case 2:
                rbNo.setChecked(false);
                rbYhq.setChecked(false);
                rbDzq.setChecked(true);
                if (!TextUtils.isEmpty(value))
                    etQuanZhe.setText(value);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_no:
                rbNo.setChecked(true);
                rbDzq.setChecked(false);
                rbYhq.setChecked(false);
                break;
            case R.id.rb_yhq:
                rbNo.setChecked(false);
                rbDzq.setChecked(false);
                rbYhq.setChecked(true);
                break;
            case R.id.rb_dzq:
                rbNo.setChecked(false);
                rbDzq.setChecked(true);
                rbYhq.setChecked(false);
                break;
            // One button is expected to be checked. If none is, as after an unknown incoming type,
            // this tap does nothing and the screen stays open.
            case R.id.tv_ok:
                if (rbNo.isChecked()) {
                    type = 0;
                    setResult(106, new Intent().putExtra("type", type).putExtra("value", ""));
                    finish();
                }
                if (rbYhq.isChecked()) {
                    // The text is trimmed, so input of only spaces counts as empty: a toast
                    // appears and the screen stays open.
                    String value = etQuanYuan.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        ToastUtils.toast("请输入优惠数");
                        return;
                    }
                    type = 1;
                    // For example, rbYhq checked with " 20 " typed returns type 1 and value "20".
                    // The text is not checked as a number here.
                    setResult(106, new Intent().putExtra("type", type).putExtra("value", value));
                    finish();
                }
                if (rbDzq.isChecked()) {
                    String value = etQuanZhe.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        ToastUtils.toast("请输入折扣数");
                        return;
                    }
                    type = 2;
                    setResult(106, new Intent().putExtra("type", type).putExtra("value", value));
                    finish();
                }
                break;
        }
    }

    /**
     * Overridden so every close, from the back view and from confirming alike, uses the same exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.login_out, R.anim.login_finish_out);
    }
}
