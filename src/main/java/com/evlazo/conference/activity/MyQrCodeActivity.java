/*
 * Shows the signed-in member's QR code page and lets the user share or save a snapshot of it. The
 * page shows either a personal code or, when the launching intent's "sale" extra is true, a
 * business code. onCreate reads that flag and initView builds the QR image from a share URL
 * carrying the member id, then fills in the avatar, name and number from ShareUtils. Tapping the
 * more icon crops the window's drawing cache to the content layout and keeps that snapshot in the
 * bitmap field. It then opens a bottom sheet whose choices either hand the snapshot to the social
 * share library or write it to disk and the media store, asking for storage permission first on
 * API 23 and later. When a share finishes or is cancelled, a pool thread reports the platform and
 * member to the server.
 */
package com.evlazo.conference.activity;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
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

import okhttp3.FormBody;

public class MyQrCodeActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvDes;
    private ImageView ivMore;
    private RoundImageView ivHead;
    private TextView tvName;
    private TextView tvNumber;
    private ImageView ivCode;
    private LinearLayout llContent;
    /**
     * Snapshot of llContent from the most recent tap on the more icon, and null before the first
     * tap. The save path reads it, and onDestroy recycles it.
     */
    private Bitmap bitmap;
    /**
     * Read once from the intent, defaulting to false. It picks the title, the description, the biz
     * value in the QR URL and the prefix reported to the server.
     */
    private boolean sale;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_qr_code_layout);
        sale = getIntent().getBooleanExtra("sale", false);
        // Must run before the two setText calls, because initView is what assigns tvTitle and
        // tvDes.
        initView();
        tvTitle.setText(sale ? "业务码" : "我的二维码");
        tvDes.setText(sale ? "下载绝对发布，添加我为业务员" : "下载绝对发布，关注我");
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tv_title);
        tvDes = findViewById(R.id.tv_des);
        ivMore = findViewById(R.id.iv_more);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvNumber = findViewById(R.id.tv_number);
        ivCode = findViewById(R.id.iv_code);
        llContent = findViewById(R.id.ll_content);

        // This local shadows the bitmap field, so the QR image shown here is never the one saved
        // or shared. The encoded text is the base URL plus a path whose biz parameter depends on
        // sale, followed by the member id. The size comes from SystemUtils.dp2px(this, 500).
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(Urls.baseIpUrl + (sale ? "/app/share?biz=pomotion&bid=" : "/app/share?biz=user&bid=") + ShareUtils.getMemberId(), SystemUtils.dp2px(this, 500));
        ivCode.setImageBitmap(bitmap);
        // The avatar loads asynchronously. head_default shows while it loads and stays if the load
        // fails.
        Picasso.with(this)
                .load(ShareUtils.getAvatar())
                .placeholder(R.drawable.head_default)
                .error(R.drawable.head_default)
                .into(ivHead);
        tvName.setText(ShareUtils.getMemberName());
        tvNumber.setText("发布号：" + ShareUtils.getMemberId());
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is set before the dialog opens, so the save choice, which reads the
                // field, gets the same snapshot as the share choices. Any exception during capture
                // is only printed, and then no dialog appears.
                try {
                    MyQrCodeActivity.this.bitmap = getBitmap(llContent);
                    showShareDialog(MyQrCodeActivity.this.bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the decor view's drawing cache and cuts out the rectangle covering v, using v's
     * on-screen position as the top-left corner. For example, a 1080×1200 view located at (0, 300)
     * gives a crop from x 0, y 300 with size 1080×1200. It returns null when the cache is null.
     * createBitmap rejects zero sizes, so v must already be laid out; otherwise the exception
     * reaches the click handler.
     */
    private Bitmap getBitmap(View v) throws Exception {
        View decorView = getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bmp = decorView.getDrawingCache();
        Bitmap bitmap = null;
        if (bmp != null) {
            int width = v.getWidth();
            int height = v.getHeight();
            int[] points = new int[2];
            v.getLocationOnScreen(points);
            bitmap = Bitmap.createBitmap(bmp, points[0], points[1], width, height);
        }
        return bitmap;
    }

    /**
     * One listener serves every row. It dismisses the sheet first and then dispatches on the view
     * id. Cancel has no case, so it falls to default and only dismisses. Save ignores the bitmap
     * parameter and goes through checkWritePermission, which uses the field.
     */
    private void showShareDialog(final Bitmap bitmap) {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog_no_bottom, null, false);
        LinearLayout weiboLL = view.findViewById(R.id.ll_weibo);
        LinearLayout weixinFriendLL = view.findViewById(R.id.ll_weixin_friend);
        LinearLayout circleLL = view.findViewById(R.id.ll_circle);
        LinearLayout qqLL = view.findViewById(R.id.ll_qq);
        LinearLayout qqZoneLL = view.findViewById(R.id.ll_qqzone);
        LinearLayout saveLl = view.findViewById(R.id.ll_save);
        TextView cancelTv = view.findViewById(R.id.tv_cancel);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                switch (v.getId()) {
                    case R.id.ll_weibo:
                        share(SHARE_MEDIA.SINA, bitmap);
                        break;
                    case R.id.ll_weixin_friend:
                        share(SHARE_MEDIA.WEIXIN, bitmap);
                        break;
                    case R.id.ll_save:
                        checkWritePermission();
                        break;
                    case R.id.ll_qqzone:
                        share(SHARE_MEDIA.QZONE, bitmap);
                        break;
                    case R.id.ll_qq:
                        share(SHARE_MEDIA.QQ, bitmap);
                        break;
                    case R.id.ll_circle:
                        share(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                        break;
                    default:
                        break;
                }
            }
        };
        weiboLL.setOnClickListener(onClickListener);
        weixinFriendLL.setOnClickListener(onClickListener);
        circleLL.setOnClickListener(onClickListener);
        qqLL.setOnClickListener(onClickListener);
        qqZoneLL.setOnClickListener(onClickListener);
        cancelTv.setOnClickListener(onClickListener);
        saveLl.setOnClickListener(onClickListener);

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Below API 23 the manifest grant is enough, so it saves at once. On newer versions, if the
     * permission is missing, the save is deferred to onRequestPermissionsResult under request code
     * 104.
     */
    private void checkWritePermission() {//调用SD卡读写权限的弹窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
            } else {
                save(bitmap);
            }
        } else {
            save(bitmap);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 104) {
            // An empty result array means the request was interrupted, and then nothing is saved
            // and no toast is shown.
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
     * Writes bp as a quality-100 JPEG into Contast.tempPath, named with the current milliseconds
     * plus ".jpg", and then adds a media store row for it. An IOException is printed and shown as
     * a failure toast, and then nothing is inserted.
     */
    public void save(Bitmap bp) {
        if (bp == null) {
            ToastUtils.toast("保存失败");
            return;
        }
        String path = Contast.tempPath;
        File appDir = new File(path);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);


        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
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

        // The row is built only after the stream is closed, so file.length() counts the bytes just
        // written.
        ContentResolver resolver = getContentResolver();
        ContentValues values = getImageContentValues(this, file,
                System.currentTimeMillis());
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        ToastUtils.toast("已经保存");
    }

    /**
     * Fills the media store row. Title and display name both come from the file name. The taken
     * column receives time, which is the millisecond clock value from save, and the modified
     * and added columns receive it in seconds. DATA holds the absolute path.
     */
    public ContentValues getImageContentValues(Context context, File file,
                                               long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, time / 1000);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        return values;
    }

    /**
     * Wraps the bitmap for the share library and starts sharing to the chosen platform. The result
     * comes back through shareListener, which depends on the onActivityResult forwarding below.
     */
    private void share(SHARE_MEDIA share_media, Bitmap bitmap) {
        UMImage image = new UMImage(this, bitmap);

        new ShareAction(MyQrCodeActivity.this).setPlatform(share_media)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    /**
     * A completed share and a cancelled one both lead to toShare, so a cancel is reported to the
     * server the same way. An error only shows a toast, and onStart does nothing.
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
            Toast.makeText(MyQrCodeActivity.this, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            toShare(share_media);
        }
    };

    /**
     * Maps the platform to the name the server expects, and any other platform sends an empty
     * string. MyOkhttp.post returns the response text, which is used directly, so the call runs on
     * a pool thread. Its result is then checked on the UI thread with empty callbacks, so the user
     * sees no outcome.
     */
    private void toShare(SHARE_MEDIA share_media) {
        String platforms = "";
        switch (share_media) {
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
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                // Example: with sale true and member id 123, shared to WEIXIN, this sends content
                // "pomotion:123" and platform "wechatsession".
                build.add("content", (sale ? "pomotion:" : "user:") + ShareUtils.getMemberId()).add("platform", finalPlatforms);
                final String post = MyOkhttp.post(Urls.newShare, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String des) {

                            }

                            @Override
                            public void fail(String des) {

                            }

                            @Override
                            public void nul() {

                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases only the captured snapshot. The QR image from initView is not held in the
        // field, so it is not recycled here.
        if (bitmap != null)
            bitmap.recycle();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share library can finish and fire shareListener after the
        // target app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
