/*
 * Builds a shareable poster for one activity. It reads the activity id from the launching intent
 * and fetches the activity's details on a pool thread. It then fills the poster with the award
 * text, the start time, the organizer, the current member's name and avatar, and a QR code for the
 * activity's share page. Pressing the share button captures the poster area into a bitmap field. A
 * bottom sheet then sends that bitmap to Weibo, WeChat, Moments, QQ or QZone, or saves it to the
 * gallery after a storage-permission check. When a platform reports success or cancel, the share
 * is recorded on the server.
 */
package com.evlazo.conference.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.ActivityDetailBean;
import com.evlazo.conference.utils.Contast;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.QRCodeUtil;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.SystemUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import okhttp3.FormBody;

/**
 * 活动分享
 */

public class ActivityShareActivity extends BaseActivity {
    /**
     * Container of the poster views; its on-screen position and size define the rectangle cut out
     * of the window image when sharing.
     */
    private LinearLayout llContent;

    private TextView tvTitle, tvContent, tvDate, tvCreate, tv_name, tv_content2;
    private RoundImageView ivHead;
    private ImageView ivCode;

    /**
     * Shown when the detail load starts; each detail callback dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Taken from the "activityId" intent extra; reused by the detail request, the QR code URL and
     * the server share record.
     */
    private String activityId;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private Button btShare;

    /**
     * Last captured poster, set on each share-button click. checkWritePermission and the
     * permission callback save this field, so a save after a granted permission uses the image
     * captured before the dialog opened.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_layout);

        activityId = getIntent().getStringExtra("activityId");

        // initView must run first: the detail load shows progressDialog and its success callback
        // writes into the views looked up there.
        initView();
        getActivityDetail();
    }

    private void initView() {
        setTitle("活动分享");
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("分享页面生成中...");

        tvTitle = (TextView) findViewById(R.id.tv_title2);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvCreate = (TextView) findViewById(R.id.tv_create);
        ivHead = (RoundImageView) findViewById(R.id.iv_head);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        btShare = (Button) findViewById(R.id.bt_share);
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Capturing at click time means the image holds whatever the detail load has
                    // filled in by then, including a QR code only if the load succeeded.
                    bitmap = getBitmap(llContent);
                    showShareDialog(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders the whole window's decor view into its drawing cache, then crops the given view's
     * rectangle out of it. Its screen location is used as the offset, so the crop lines up when
     * the window starts at the screen's top-left. Example: a 1080x1200 view at screen (0, 300)
     * yields rows 300 to 1499 of the window image. If the cache is null, null is returned and save
     * reports failure.
     */
    private Bitmap getBitmap(View view) throws Exception {
        View v = getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bmp = v.getDrawingCache();
        if (bmp != null) {
            int width = view.getWidth();
            int height = view.getHeight();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            bmp = Bitmap.createBitmap(bmp, location[0], location[1], width, height);
        }
        return bmp;
    }

    /**
     * 显示分享的dialog
     */
    private void showShareDialog(final Bitmap bitmap) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog_no_bottom, null, false);
        LinearLayout llWeibo = (LinearLayout) view.findViewById(R.id.ll_weibo);
        LinearLayout llWeixinFriend = (LinearLayout) view.findViewById(R.id.ll_weixin_friend);
        LinearLayout llCircle = (LinearLayout) view.findViewById(R.id.ll_circle);
        LinearLayout llQQ = (LinearLayout) view.findViewById(R.id.ll_qq);
        LinearLayout llQQZone = (LinearLayout) view.findViewById(R.id.ll_qqzone);
        LinearLayout ll_save = (LinearLayout) view.findViewById(R.id.ll_save);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // One listener serves every option. It dismisses the sheet first, then dispatches by the
        // clicked view's id; cancel only closes the sheet.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                switch (view.getId()) {
                    case R.id.ll_weibo://新浪微博
                        share(SHARE_MEDIA.SINA, bitmap);
                        break;
                    case R.id.ll_weixin_friend://微信
                        share(SHARE_MEDIA.WEIXIN, bitmap);
                        break;
                    case R.id.ll_circle://朋友圈
                        share(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                        break;
                    case R.id.ll_qq://QQ好友
                        share(SHARE_MEDIA.QQ, bitmap);
                        break;
                    case R.id.ll_qqzone://QQ空间
                        share(SHARE_MEDIA.QZONE, bitmap);
                        break;
                    case R.id.tv_cancel:
                        break;
                    case R.id.ll_save:
                        // Saving goes through the permission check, which saves the bitmap field;
                        // that field holds the same object passed to this dialog.
                        checkWritePermission();
                        break;
                }
            }
        };

        llWeibo.setOnClickListener(listener);
        llWeixinFriend.setOnClickListener(listener);
        llCircle.setOnClickListener(listener);
        llQQ.setOnClickListener(listener);
        llQQZone.setOnClickListener(listener);
        tvCancel.setOnClickListener(listener);
        ll_save.setOnClickListener(listener);

        dialog.setContentView(view);
        dialog.show();
    }

    private void checkWritePermission() {
        // Below API 23 the permission is granted at install time, so the image is saved
        // immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ActivityShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives later in onRequestPermissionsResult, matched by request code
                // 104.
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
            } else {
                save(bitmap);
            }
        } else {
            save(bitmap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 104) {// 写存储空间权限回执
            // An empty result array, as when the request is interrupted, neither saves nor shows a
            // toast.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    save(bitmap);
                } else {
                    ToastUtils.toast(this, "您拒绝赋予此权限");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into Contast.tempPath, named with the current epoch
     * milliseconds plus ".jpg". It then inserts a MediaStore row so gallery apps list the file. A
     * null bitmap, from a failed capture, stops with a failure toast before anything is written.
     */
    public void save(Bitmap bmp) {
        if (bmp == null) {
            ToastUtils.toast("保存失败");
            return;
        }
        File appDir = new File(Contast.tempPath);
        if (!appDir.exists()) {
            // mkdirs also creates any missing parent folders of the temp path.
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.toast("保存失败");
            return;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ContentResolver resolver = getContentResolver();

        // The row's size is read from the file at this point, so the stream must already be closed
        // and flushed, as the steps above ensure.
        ContentValues values = getImageContentValues(this, file, System.currentTimeMillis());
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ToastUtils.toast("已经保存");
    }

    /**
     * Describes the saved file for MediaStore. Title and display name are both the file name, DATA
     * is its absolute path; the taken column receives the millisecond timestamp passed in, and the
     * modified and added columns receive it in seconds.
     */
    public ContentValues getImageContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        return values;
    }

    /**
     * 分享
     */
    private void share(SHARE_MEDIA platform, Bitmap bitmap) {
        // Wraps the captured bitmap for the share SDK and hands it to the chosen platform; the
        // outcome comes back through shareListener.
        UMImage image = new UMImage(this, bitmap);
        new ShareAction(this)
                .setPlatform(platform)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    /**
     * Success and cancel both lead to recording the share on the server; an error only shows a
     * toast, and the start event is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            toShare(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(ActivityShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            toShare(share_media);
        }
    };

    /**
     * 通知服务器记录
     */
    private void toShare(SHARE_MEDIA media) {
        // Maps the SDK platform to the server's platform name, e.g. WEIXIN_CIRCLE becomes
        // "wechattimeline". Any other platform leaves the empty string, which is still posted.
        String platforms = "";
        switch (media) {
            case QQ:
                platforms = "qq";
                break;
            case QZONE:
                platforms = "qzone";
                break;
            case WEIXIN:
                platforms = "wechatsession";
                break;
            case SINA:
                platforms = "sina";
                break;
            case WEIXIN_CIRCLE:
                platforms = "wechattimeline";
                break;
        }
        final String finalPlatforms = platforms;
        // The post runs on a pool thread and its response is checked on the UI thread. All three
        // outcomes are ignored, so recording never affects the user.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Common form fields come from HttpUrls.getBuild; content identifies the shared
                // item as "activity:" followed by the id.
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("content", "activity:" + activityId)
                        .add("platform", finalPlatforms);
                final String post = MyOkhttp.post(Urls.newShare, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void fail(String message) {

                            }

                            @Override
                            public void nul() {

                            }

                            @Override
                            public void success(String data, String msg) {

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Loads the activity detail. The blocking post runs on a pool thread, and the result is parsed
     * and bound on the UI thread because it touches views.
     */
    private void getActivityDetail() {
        // Skipping show() while the activity is finishing avoids attaching a dialog to a window
        // that is going away.
        if (progressDialog != null
                && !this.isFinishing()) {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild()
                        .add("activityId", activityId);
                final String post = MyOkhttp.post(Urls.activityDetail, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Gson gson = new Gson();
                                ActivityDetailBean activityDetailBean = gson.fromJson(data, ActivityDetailBean.class);
                                // Each level of the parsed JSON is null-checked. A missing data
                                // object stops binding; a missing activity skips only the award
                                // and date, and the video block still runs.
                                if (activityDetailBean != null) {
                                    ActivityDetailBean.DataBean dataBean = activityDetailBean.data;
                                    if (dataBean == null) {
                                        return;
                                    }
                                    ActivityDetailBean.DataBean.ActivityBean activity = dataBean.activity;
                                    if (activity != null) {
                                        if (!TextUtils.isEmpty(activity.awardInfo)) {
                                            // Award text is wrapped in Chinese quotation marks,
                                            // and each text view is only overwritten when its
                                            // field is non-empty.
                                            tvContent.setText("“" + activity.awardInfo + "”");
                                        }
                                        if(!TextUtils.isEmpty(activity.startAt)){
                                            tvDate.setText("活动开始时间：" + activity.startAt);
                                        }
                                    }

                                    ActivityDetailBean.DataBean.VideoBean video = dataBean.video;
                                    if (video != null) {
                                        if(!TextUtils.isEmpty(video.userName)){
                                            tvCreate.setText("活动发起人：" + video.userName);
                                        }

                                        // Name and avatar come from ShareUtils, i.e. the current
                                        // member, not from the response. They are still set only
                                        // when the response has a video section.
                                        tv_name.setText(ShareUtils.getMemberName());
                                        // Picasso loads the avatar asynchronously; the default
                                        // head image is shown if loading fails.
                                        Picasso.with(ActivityShareActivity.this)
                                                .load(ShareUtils.getAvatar())
                                                .error(R.drawable.head_default)
                                                .into(ivHead);

                                        // The QR code encodes baseIpUrl +
                                        // "/app/share?biz=activity&bid=" + activityId. Its size is
                                        // the pixel value SystemUtils.dp2px returns for 500, so
                                        // the bitmap scales with screen density.
                                        Bitmap bmp = QRCodeUtil.createQRCodeBitmap(Urls.baseIpUrl + "/app/share?biz=activity&bid=" +
                                                        activityId,
                                                SystemUtils.dp2px(ActivityShareActivity.this, 500));
                                        ivCode.setImageBitmap(bmp);
                                    }
                                }
                            }

                            @Override
                            public void fail(String message) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtils.toast("获取数据失败");
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Platform apps return to this activity through onActivityResult. Forwarding lets the
        // share SDK finish the share and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
