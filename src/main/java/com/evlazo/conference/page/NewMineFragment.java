/*
 * Builds the signed-in user's "mine" page: it inflates the layout, routes taps on its rows and
 * settings icon to one click handler, and fills in profile figures from two background requests.
 * The first time the page becomes visible, getData and getInviteBind each post on a
 * ThreadPoolManager worker and then hop back to the UI thread, if the fragment still has an
 * activity, to handle the reply through DataUtils.checkData. getData writes the profile into
 * ShareUtils and then reads the stored values back into the views. getInviteBind sets the invite
 * row's label, isMerchant and inviterId, and onClick later branches on that label text, so the
 * label also acts as state. The scan row goes through a runtime camera permission check before it
 * opens the scanner.
 */
package com.evlazo.conference.page;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.AttentionActivity;
import com.evlazo.conference.activity.GeneralizeOrdersActivity;
import com.evlazo.conference.activity.GeneralizeRecordActivity;
import com.evlazo.conference.activity.InputInviteCodeActivity;
import com.evlazo.conference.activity.MaikeRankActivity;
import com.evlazo.conference.activity.MerchantDetailActivity;
import com.evlazo.conference.activity.MyCollectionActivity;
import com.evlazo.conference.activity.MyTeamUserListActivity;
import com.evlazo.conference.activity.NewMyJoinActivityActivity;
import com.evlazo.conference.activity.NewMyWalletActivity;
import com.evlazo.conference.activity.ProductOrderListActivity;
import com.evlazo.conference.activity.ScoreSignActivity;
import com.evlazo.conference.activity.SetActivity;
import com.evlazo.conference.activity.ShippingAddressActivity;
import com.evlazo.conference.activity.UserDetailActivity;
import com.evlazo.conference.activity.WebLoadActivity;
import com.evlazo.conference.bean.InviteStatusBean;
import com.evlazo.conference.bean.UserDInfoBean;
import com.evlazo.conference.camera.activity.CaptureActivity;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * Account page fragment that acts as the single click listener for all of its rows, and reloads
 * profile data each time it becomes visible.
 */
public class NewMineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivSet;
    private LinearLayout llUser;
    private RoundImageView ivHead;
    private TextView tvName;
    private TextView tvNumber;
    private LinearLayout llAttention;
    private TextView tvAttentionNum;
    private LinearLayout llFans;
    private TextView tvFansNum;
    private LinearLayout llCollection;
    private TextView tvCollectionNum;
    private LinearLayout llAllOrder;
    private LinearLayout llWaitPay;
    private LinearLayout llPayed;
    private LinearLayout llCompleted;
    private LinearLayout llRefund;
    private LinearLayout llMyTeam;
    private LinearLayout llMyStore;
    private LinearLayout llRank;
    private LinearLayout llMore;
    private LinearLayout llTgdd;
    private LinearLayout llTgjl;
    private LinearLayout llScan;
    private LinearLayout llSign;
    private LinearLayout llAddress;
    private LinearLayout llService;
    private LinearLayout llMyWallet;
    private LinearLayout llMyTask;
    private LinearLayout llInviteCode;
    private TextView tvStatus;
    private LinearLayout llQuestion;
    /**
     * The inviter's id is set only when the invite reply reports an inviter, and is read only by
     * the invite row's "my inviter" branch in onClick.
     */
    private int inviterId;
    /**
     * Chooses whether tapping the inviter opens a merchant page or a user page; it stays false
     * until an invite reply with an inviter arrives.
     */
    private boolean isMerchant;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the inflater has no container to resolve the root's layout params
        // against, so the attach flag has no effect here.
        View view = inflater.inflate(R.layout.new_mine_fragment, null, false);
        initView(view);
        return view;
    }

    /**
     * Looks up each view that the network callbacks and onClick use later; those fields stay null
     * until this runs from onCreateView.
     */
    private void initView(View view) {

        tvAttentionNum = (TextView) view.findViewById(R.id.tv_attention_num);
        tvFansNum = (TextView) view.findViewById(R.id.tv_fans_num);
        tvCollectionNum = (TextView) view.findViewById(R.id.tv_collection_num);
        ivSet = (ImageView) view.findViewById(R.id.iv_set);
        llUser = (LinearLayout) view.findViewById(R.id.ll_user);
        ivHead = (RoundImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
        llAttention = (LinearLayout) view.findViewById(R.id.ll_attention);
        llFans = (LinearLayout) view.findViewById(R.id.ll_fans);
        llCollection = (LinearLayout) view.findViewById(R.id.ll_collection);
        llAllOrder = (LinearLayout) view.findViewById(R.id.ll_all_order);
        llWaitPay = (LinearLayout) view.findViewById(R.id.ll_wait_pay);
        llPayed = (LinearLayout) view.findViewById(R.id.ll_payed);
        llCompleted = (LinearLayout) view.findViewById(R.id.ll_completed);
        llRefund = (LinearLayout) view.findViewById(R.id.ll_refund);
        llScan = (LinearLayout) view.findViewById(R.id.ll_scan);
        llSign = (LinearLayout) view.findViewById(R.id.ll_sign);
        llAddress = (LinearLayout) view.findViewById(R.id.ll_address);
        llService = (LinearLayout) view.findViewById(R.id.ll_service);
        llMyWallet = (LinearLayout) view.findViewById(R.id.ll_my_wallet);
        llMyTask = (LinearLayout) view.findViewById(R.id.ll_my_task);
        llInviteCode = (LinearLayout) view.findViewById(R.id.ll_invite_code);
        llQuestion = (LinearLayout) view.findViewById(R.id.ll_question);
        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        llMyTeam = (LinearLayout) view.findViewById(R.id.ll_my_team);
        llMyStore = (LinearLayout) view.findViewById(R.id.ll_my_store);
        llRank = (LinearLayout) view.findViewById(R.id.ll_rank);
        llMore = (LinearLayout) view.findViewById(R.id.ll_more);
        llTgdd = (LinearLayout) view.findViewById(R.id.ll_tgdd);
        llTgjl = (LinearLayout) view.findViewById(R.id.ll_tgjl);

        // Each listener is this fragment, so onClick tells the rows apart by view id; a view found
        // here without a listener never reaches onClick.
        ivSet.setOnClickListener(this);
        llUser.setOnClickListener(this);
        llAttention.setOnClickListener(this);
        llFans.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llAllOrder.setOnClickListener(this);
        llWaitPay.setOnClickListener(this);
        llPayed.setOnClickListener(this);
        llCompleted.setOnClickListener(this);
        llRefund.setOnClickListener(this);
        llMyTeam.setOnClickListener(this);
        llMyStore.setOnClickListener(this);
        llRank.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llTgdd.setOnClickListener(this);
        llTgjl.setOnClickListener(this);
        llScan.setOnClickListener(this);
        llSign.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llService.setOnClickListener(this);
        llMyWallet.setOnClickListener(this);
        llMyTask.setOnClickListener(this);
        llInviteCode.setOnClickListener(this);
        llQuestion.setOnClickListener(this);
    }

    /**
     * Request code that ties requestPermissions below to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 2;

    /**
     * Opens the scanner at once when the camera is usable, or else asks for the permission and
     * leaves goScan to the permission callback.
     */
    private void checkCameraPermission() {
        // Runtime permissions exist only from API 23; on older releases manifest permissions are
        // granted at install, so the else branch scans directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (!permissionList.isEmpty()) {  //未授予的权限为空，表示都授予了
                // Copies the list of missing permissions into the array form that
                // requestPermissions takes; here it holds at most the camera entry.
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissions[i] = permissionList.get(i);
                }
                // The fragment's own requestPermissions sends the answer back to this fragment's
                // onRequestPermissionsResult with code 2.
                requestPermissions(permissions, REQUEST_PERMISSION_CAMERA);
            } else {
                //说明权限都已经通过
                goScan();
            }
        } else {
            goScan();

        }
    }

    private void goScan() {
        startActivity(new Intent(getActivity(), CaptureActivity.class));
    }

    /**
     * The first visibility loads both the profile and the invite status; later visibility changes
     * reload only the profile, and the invite status is otherwise refreshed only after result code
     * 106.
     */
    @Override
    protected void onFragmentFirstVisible() {
        getData();
        getInviteBind();
    }

    private void getInviteBind() {
        // The blocking HTTP call runs on a pool thread because network I/O is not allowed on the
        // main thread, and the view updates are posted back to the UI thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String post = MyOkhttp.post(Urls.getUserinvite);
                // A fragment that has lost its activity by the time the reply arrives drops the
                // reply without touching any views.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the success callback acts; fail and nul leave the label,
                            // isMerchant and inviterId as they were.
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String responseData, String msg) {
                                    InviteStatusBean bean = new Gson().fromJson(responseData, InviteStatusBean.class);
                                    // These two label strings must match the case labels in
                                    // onClick exactly, because the invite row's tap handler
                                    // switches on the label text.
                                    if (bean.data != null) {
                                        if (!bean.data.hasInviter) {
                                            tvStatus.setText("填写邀请码");
                                        } else {
                                            tvStatus.setText("我的邀请人");
                                            // Merchant flag and inviter id are copied only in the
                                            // has-inviter branch, so without an inviter they keep
                                            // their earlier values, false and 0 at first.
                                            isMerchant = bean.data.isMerchant;
                                            inviterId = bean.data.inviterId;
                                        }
                                    }
                                }

                                @Override
                                public void fail(String result) {

                                }

                                @Override
                                public void nul() {

                                }
                            });
                            // Runs after checkData returns, whatever branch it took, so the invite
                            // row is enabled again after each reply, even a failed one.
                            llInviteCode.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    private void getData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Posts the stored user id as the userId form field, so the reply describes the
                // user whose id is currently stored in ShareUtils.
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("userId", ShareUtils.getUserId());
                final String post = MyOkhttp.post(Urls.getFriendInfo, build.build());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String responseData, String msg) {
                                    UserDInfoBean bean = new Gson().fromJson(responseData, UserDInfoBean.class);
                                    if (bean != null && bean.data != null) {
                                        UserDInfoBean.DataBean.UserInfoBean userInfo = bean.data.userInfo;
                                        UserDInfoBean.DataBean.ExtInfoBean extInfo = bean.data.extInfo;
                                        UserDInfoBean.DataBean.LocationBean location = bean.data.location;
                                        // Server values go into ShareUtils first and the views
                                        // read them back afterwards, so a missing extInfo leaves
                                        // the counters showing the previously stored numbers; the
                                        // numbers become strings through + "".
                                        if (extInfo != null) {
                                            ShareUtils.setFansNum(extInfo.fanNum + "");
                                            ShareUtils.setFollowNum(extInfo.followNum + "");
                                            ShareUtils.setFabulousNum(extInfo.likedNum + "");
                                            ShareUtils.setVideoLikeNum(extInfo.videolikeNum + "");
                                        }
                                        // Each guarded field is stored only when non-empty, so an
                                        // empty value from the server keeps the earlier stored
                                        // address, avatar, phone, intro, name or birthday.
                                        if (location != null && !TextUtils.isEmpty(location.msg))
                                            ShareUtils.setAddress(location.msg);
                                        if (!TextUtils.isEmpty(userInfo.userAvatar))
                                            ShareUtils.setAvatar(userInfo.userAvatar);
                                        if (!TextUtils.isEmpty(userInfo.mobile))
                                            ShareUtils.setPhone(userInfo.mobile);
                                        if (!TextUtils.isEmpty(userInfo.intro))
                                            ShareUtils.setDescription(userInfo.intro);
                                        if (!TextUtils.isEmpty(userInfo.userName))
                                            ShareUtils.setMemberName(userInfo.userName);
                                        if (!TextUtils.isEmpty(userInfo.birthday))
                                            ShareUtils.setBirthday(userInfo.birthday);
                                        // The name comes from the store rather than the reply, so
                                        // an empty userName still shows the last name that was
                                        // saved.
                                        tvName.setText(ShareUtils.getMemberName());
                                        // Unlike the guarded fields above, the id, sex and both
                                        // certification states are overwritten on every successful
                                        // reply.
                                        ShareUtils.setUserId(userInfo.userId + "");
                                        ShareUtils.setSex(userInfo.sex);
                                        ShareUtils.setRealAuth(userInfo.personalCertState + "");
                                        ShareUtils.setStoreAuth(userInfo.companyCertState + "");
                                        // The invite line shows getMemberId, a value this method
                                        // reads but never writes.
                                        tvNumber.setText("邀请码：" + ShareUtils.getMemberId());
                                        tvAttentionNum.setText(ShareUtils.getFollowNum());
                                        tvFansNum.setText(ShareUtils.getFansNum());
                                        // The collection counter shows the stored fabulous number,
                                        // which was set above from likedNum.
                                        tvCollectionNum.setText(ShareUtils.getFabulousNum());
                                        // Picasso shows head_default while the image loads and
                                        // also when the load fails.
                                        Picasso.with(getActivity()).load(ShareUtils.getAvatar()).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(ivHead);
                                    }
                                }

                                @Override
                                public void fail(String result) {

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
     * Each time the page becomes visible it reloads the profile, so changes saved in other screens
     * appear on return without the invite request being repeated.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            getData();
        }
    }

    /**
     * Handles only the camera request; the first denied entry shows a toast and returns early,
     * which also skips the super call at the end.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toast(getActivity(), "您拒绝赋予此权限");
                    return;
                }
            }
            // Reached only when no entry in grantResults was a denial.
            goScan();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts to result code 106 whatever the request code was, and reloads the invite status
        // so the row label and inviter fields match the server.
        if (resultCode == 106) {
            getInviteBind();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches on the id of the tapped view; ids with no case, or cases with no statements, do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user:
                // Opens the user's own detail page for a result under request code 102, passing
                // the stored user id as a string extra.
                startActivityForResult(new Intent(getActivity(), UserDetailActivity.class).putExtra("userId", ShareUtils.getUserId()), 102);
                break;
            case R.id.ll_attention:
                // The same activity serves both lists: "fans" false opens the followed users, and
                // true opens the fans.
                startActivity(new Intent(getActivity(), AttentionActivity.class).putExtra("fans", false));
                break;
            case R.id.ll_fans:
                startActivity(new Intent(getActivity(), AttentionActivity.class).putExtra("fans", true));
                break;
            case R.id.ll_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.ll_all_order:
                startActivity(new Intent(getActivity(), ProductOrderListActivity.class));
                break;
            case R.id.ll_wait_pay:
                break;
            case R.id.ll_payed:
                // "pos" selects which order list to show, 1 for paid, 2 for completed and 3 for
                // refund; the all-orders row passes no position.
                startActivity(new Intent(getActivity(), ProductOrderListActivity.class).putExtra("pos", 1));
                break;
            case R.id.ll_completed:
                startActivity(new Intent(getActivity(), ProductOrderListActivity.class).putExtra("pos", 2));
                break;
            case R.id.ll_refund:
                startActivity(new Intent(getActivity(), ProductOrderListActivity.class).putExtra("pos", 3));
                break;
            case R.id.ll_my_team:
                // One list activity serves both rows, with "isTeam" true for the team and false
                // for the store.
                startActivity(new Intent(getActivity(), MyTeamUserListActivity.class).putExtra("isTeam", true));
                break;
            case R.id.ll_my_store:
                startActivity(new Intent(getActivity(), MyTeamUserListActivity.class).putExtra("isTeam", false));
                break;
            case R.id.ll_rank:
                startActivity(new Intent(getActivity(), MaikeRankActivity.class));
                break;
            case R.id.ll_more:
                break;
            case R.id.ll_tgdd:
                startActivity(new Intent(getActivity(), GeneralizeOrdersActivity.class));
                break;
            case R.id.ll_tgjl:
                startActivity(new Intent(getActivity(), GeneralizeRecordActivity.class));
                break;
            case R.id.ll_scan:
                // Scanning is gated on the camera permission, so the scanner opens either from
                // here or from the permission callback.
                checkCameraPermission();
                break;
            case R.id.ll_sign:
                startActivity(new Intent(getActivity(), ScoreSignActivity.class));
                break;
            case R.id.ll_address:
                startActivity(new Intent(getActivity(), ShippingAddressActivity.class));
                break;
            case R.id.ll_service:
                showDialog();
                break;
            case R.id.ll_my_wallet:
                startActivity(new Intent(getActivity(), NewMyWalletActivity.class));
                break;
            case R.id.ll_my_task:
                startActivity(new Intent(getActivity(), NewMyJoinActivityActivity.class));
                break;
            case R.id.ll_invite_code:
                // The label set by getInviteBind decides the action: no inviter opens code entry
                // for a result under request code 107, and an existing inviter opens that
                // inviter's page. Any other label text matches neither case and the tap does
                // nothing.
                switch (tvStatus.getText().toString()) {
                    case "填写邀请码":
                        startActivityForResult(new Intent(getActivity(), InputInviteCodeActivity.class), 107);
                        break;
                    case "我的邀请人":
                        // The inviter id is passed as a string under "sellerId" for a merchant or
                        // under "userId" for a plain user.
                        if (isMerchant)
                            startActivity(new Intent(getActivity(), MerchantDetailActivity.class).putExtra("sellerId", inviterId + ""));
                        else
                            startActivity(new Intent(getActivity(), UserDetailActivity.class).putExtra("userId", inviterId + ""));
                        break;
                }
                break;
            case R.id.ll_invite_code2:
                startActivity(new Intent(getActivity(), InputInviteCodeActivity.class));
                break;
            case R.id.iv_set:
                // Settings open for a result under request code 104.
                startActivityForResult(new Intent(getActivity(), SetActivity.class), 104);
                break;
            case R.id.ll_question:
                // WebLoadActivity receives a page title and a URL built from Urls.baseIpUrl plus
                // the FAQ path.
                startActivity(new Intent(getActivity(), WebLoadActivity.class).putExtra("title", "常见问题").putExtra("url", Urls.baseIpUrl + "/common/fqa"));
                break;
        }
    }

    /**
     * Shows a two-button dialog with the service number. The positive button opens the dialer, and
     * the negative button's empty listener just lets the dialog close.
     */
    private void showDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(getActivity());
        normalDialog.setTitle("联系客服");
        normalDialog.setMessage("客服电话 12345678900");
        normalDialog.setPositiveButton("拨打",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        call("12345678900");
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        normalDialog.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so it
     * needs no CALL_PHONE permission.
     */
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
}
