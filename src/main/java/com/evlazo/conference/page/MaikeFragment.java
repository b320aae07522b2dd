/*
 * Shows the user's profile header and a menu of team, store, ranking and promotion screens, plus
 * an invite-status row. Two background requests feed it. getData fetches user info, caches the
 * fields in ShareUtils, then fills the name, number and avatar from that cache. getInviteBind
 * fetches the invite binding, writes one of two status texts into tvStatus, and stores isMerchant
 * and inviterId. Both requests run on the ThreadPoolManager pool and apply their result on the UI
 * thread only while an activity is attached. Both run on first visibility and again each time the
 * page becomes visible. The invite row's click reads tvStatus text back to decide what to open.
 */
package com.evlazo.conference.page;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.GeneralizeOrdersActivity;
import com.evlazo.conference.activity.GeneralizeRecordActivity;
import com.evlazo.conference.activity.InputInviteCodeActivity;
import com.evlazo.conference.activity.MaikeRankActivity;
import com.evlazo.conference.activity.MerchantDetailActivity;
import com.evlazo.conference.activity.MyTeamUserListActivity;
import com.evlazo.conference.activity.UserDetailActivity;
import com.evlazo.conference.bean.HomeUserInfoBean;
import com.evlazo.conference.bean.InviteStatusBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

public class MaikeFragment extends BaseFragment implements View.OnClickListener {

    private RoundImageView ivHead;
    private TextView tvName;
    private TextView tvNumber;
    private TextView tvCopy;
    private LinearLayout llMyTeam;
    private LinearLayout llMyStore;
    private LinearLayout llRank;
    private LinearLayout llMore;
    private LinearLayout llTgdd;
    private LinearLayout llTgjl;
    private LinearLayout llInviteCode;
    private TextView tvStatus;
    /**
     * isMerchant and inviterId change only when the server reports an inviter. They keep their old
     * values otherwise, and the invite-row click reads them.
     */
    private boolean isMerchant;
    private int inviterId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maike_page, null, false);

        initView(view);

        return view;
    }

    /**
     * The first time the page is seen, both the profile and the invite status are loaded.
     */
    @Override
    protected void onFragmentFirstVisible() {
        getData();
        getInviteBind();
    }

    /**
     * The blocking POST runs on a pool thread. The parse and view updates are posted to the UI
     * thread, because Picasso's into() and the TextViews must be touched there.
     */
    private void getData() {

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                final String json = MyOkhttp.post(Urls.getInfo);

                // If the fragment is detached by the time the response arrives, the result is
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only success updates anything. fail and nul leave the cache and
                            // views as they were.
                            DataUtils.checkData(json, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    HomeUserInfoBean infoBean = new Gson().fromJson(data, HomeUserInfoBean.class);
                                    if (infoBean != null && infoBean.data != null) {
                                        HomeUserInfoBean.DataBean dataBean = infoBean.data;
                                        // Text fields overwrite the cache only when non-empty, so
                                        // a blank field from the server keeps the earlier value.
                                        // The numeric and state fields are always written.
                                        if (!TextUtils.isEmpty(dataBean.userAvatar))
                                            ShareUtils.setAvatar(dataBean.userAvatar);
                                        if (!TextUtils.isEmpty(dataBean.mobile))
                                            ShareUtils.setPhone(dataBean.mobile);
                                        if (!TextUtils.isEmpty(dataBean.intro))
                                            ShareUtils.setDescription(dataBean.intro);
                                        if (!TextUtils.isEmpty(dataBean.userName))
                                            ShareUtils.setMemberName(dataBean.userName);
                                        if (!TextUtils.isEmpty(dataBean.birthday))
                                            ShareUtils.setBirthday(dataBean.birthday);
                                        // Numbers are stored as strings, so accountId 1024 is
                                        // saved as "1024".
                                        ShareUtils.setMemberId(dataBean.accountId + "");
                                        ShareUtils.setUserId(dataBean.userId + "");
                                        ShareUtils.setSex(dataBean.sex);
                                        ShareUtils.setRealAuth(dataBean.personalCertState + "");
                                        ShareUtils.setStoreAuth(dataBean.companyCertState + "");

                                        ShareUtils.setSaleManPermission(dataBean.salemanPermission);
                                        ShareUtils.setHasStoreLocation(dataBean.hasStoreLocation);

                                        // The views are filled from ShareUtils rather than from
                                        // the bean, so they show cached values for any field the
                                        // server left blank.
                                        tvName.setText(ShareUtils.getMemberName());
                                        tvNumber.setText(ShareUtils.getMemberId());

                                        // head_default shows while the avatar loads and replaces
                                        // it if loading fails.
                                        Picasso.with(getActivity()).load(ShareUtils.getAvatar()).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(ivHead);
                                    }
                                }

                                @Override
                                public void fail(String msg) {

                                }

                                @Override
                                public void nul() {

                                }
                            });
                        }
                    });
                }

            }
        });

    }

    /**
     * The data is refreshed on every return to visibility, so changes made on other screens appear
     * here. Becoming hidden does nothing.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            getData();
            getInviteBind();
        }
    }

    private void initView(View view) {

        ivHead = (RoundImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
        tvCopy = (TextView) view.findViewById(R.id.tv_copy);
        llMyTeam = (LinearLayout) view.findViewById(R.id.ll_my_team);
        llMyStore = (LinearLayout) view.findViewById(R.id.ll_my_store);
        llRank = (LinearLayout) view.findViewById(R.id.ll_rank);
        llMore = (LinearLayout) view.findViewById(R.id.ll_more);
        llTgdd = (LinearLayout) view.findViewById(R.id.ll_tgdd);
        llTgjl = (LinearLayout) view.findViewById(R.id.ll_tgjl);
        llInviteCode = (LinearLayout) view.findViewById(R.id.ll_invite_code);
        tvStatus = (TextView) view.findViewById(R.id.tv_status);

        tvCopy.setOnClickListener(this);
        llMyTeam.setOnClickListener(this);
        llMyStore.setOnClickListener(this);
        llRank.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llTgdd.setOnClickListener(this);
        llTgjl.setOnClickListener(this);
        llInviteCode.setOnClickListener(this);
    }


    /**
     * Does nothing when detached. The clip label is fixed as "Label".
     */
    private void copy(String number) {
        if (getActivity() != null) {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", number);
            if (cm != null)
                cm.setPrimaryClip(mClipData);
            ToastUtils.toast("邀请码已复制到剪切板");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_invite_code:
                // The displayed status text acts as the state here: only the two texts set in
                // getInviteBind lead anywhere, and any other text makes the click do nothing.
                switch (tvStatus.getText().toString()) {
                    case "填写邀请码":
                        // Started with request code 107. onActivityResult reloads the invite
                        // status when the result code is 106, whatever the request code.
                        startActivityForResult(new Intent(getActivity(), InputInviteCodeActivity.class), 107);
                        break;
                    case "我的邀请人":

                        // The inviter's id is passed as a string, under the key sellerId for a
                        // merchant and userId otherwise.
                        if (isMerchant) {
                            startActivity(new Intent(getActivity(), MerchantDetailActivity.class).putExtra("sellerId", "" + inviterId));
                        } else {
                            startActivity(new Intent(getActivity(), UserDetailActivity.class).putExtra("userId", "" + inviterId));
                        }
                        break;
                }
                break;
            case R.id.tv_copy:
                // The copied value is the cached member id, the same one tvNumber shows.
                copy(ShareUtils.getMemberId());
                break;
            case R.id.ll_my_team:
                // The same list screen serves both rows, and the isTeam flag picks between them.
                startActivity(new Intent(getActivity(), MyTeamUserListActivity.class).putExtra("isTeam", true));
                break;
            case R.id.ll_my_store:
                startActivity(new Intent(getActivity(), MyTeamUserListActivity.class).putExtra("isTeam", false));
                break;
            case R.id.ll_rank:
                startActivity(new Intent(getActivity(), MaikeRankActivity.class));
                break;
            case R.id.ll_tgdd:
                startActivity(new Intent(getActivity(), GeneralizeOrdersActivity.class));
                break;
            case R.id.ll_tgjl:
                startActivity(new Intent(getActivity(), GeneralizeRecordActivity.class));
                break;
        }
    }

    /**
     * Uses the same pool-thread, then UI-thread pattern as getData, against the invite endpoint.
     */
    private void getInviteBind() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String json = MyOkhttp.post(Urls.getUserinvite);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataUtils.checkData(json, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String data, String msg) {
                                    InviteStatusBean statusBean = new Gson().fromJson(data, InviteStatusBean.class);
                                    if (statusBean.data != null) {
                                        // Without an inviter, the row offers invite-code entry.
                                        // With one, it links to the inviter, and the merchant flag
                                        // and id are recorded for the click handler.
                                        if (!statusBean.data.hasInviter) {
                                            tvStatus.setText("填写邀请码");
                                        } else {
                                            tvStatus.setText("我的邀请人");
                                            isMerchant = statusBean.data.isMerchant;
                                            inviterId = statusBean.data.inviterId;
                                        }
                                    }
                                }

                                @Override
                                public void fail(String msg) {

                                }

                                @Override
                                public void nul() {

                                }
                            });

                            // Runs after checkData returns on every response, so the row is
                            // re-enabled whether the request succeeded, failed or came back empty.
                            llInviteCode.setEnabled(true);
                        }
                    });
                }
            }
        });

    }

    /**
     * Result code 106 means the invite status may have changed, so it is fetched again. super is
     * still called for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 106) {
            getInviteBind();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
