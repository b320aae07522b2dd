/*
 * Collects a product's cover image, description, price and optional promotion strategy, then hands
 * them back to the calling screen as an activity result. Existing values can arrive as JSON
 * strings in the "product" and "celue" extras and are used to fill the form. A cover goes through
 * gallery or camera, then permission checks, then a square UCrop crop, then a server request for
 * temporary OSS credentials, then an asynchronous upload whose object URL becomes imageUrl.
 * openGallery or takePhoto must set the images directory before startPhotoZoom writes its output
 * there. The camera path also keeps its target Uri in imageUri until the capture result arrives.
 */
package com.evlazo.conference.camera.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.BaseActivity;
import com.evlazo.conference.bean.OSSBean;
import com.evlazo.conference.provider.DecimalDigitsInputFilter;
import com.evlazo.conference.utils.AppMD5Util;
import com.evlazo.conference.utils.Contast;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加商品
 */
public class AddProductActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Directory at Contast.tempPath, assigned by openGallery and takePhoto; startPhotoZoom puts
     * the cropped file inside it, so one of those two must run first.
     */
    private File images;
    private ImageView ivCover;
    private EditText etContent;
    private EditText etPrice;
    private LinearLayout llCelue;
    private TextView tvCelue;
    private Button btCommit;
    /***
     * 相册与拍照的请求码
     */
    private final int REQUEST_GALLERY = 101;
    /**
     * Both codes serve twice, as permission request codes and as activity request codes, and are
     * told apart by which callback receives them.
     */
    private final int REQUEST_CAPTURE = 103;
    /**
     * 臨時的路徑 Uri
     */
    private Uri imageUri;

    /**
     * Raw JSON of a product being edited; stays null when the extra is absent, and then the form
     * starts empty.
     */
    private String productString;

    /**
     * Strategy kind: 1 is shown as a coupon of celueValue 元 and 2 as a discount of celueValue 折; 0
     * means none. celueValue is returned to the caller as "num".
     */
    private int celueType;
    private String celueValue;
    private JSONObject productBean;
    private String productCelueString;
    private JSONObject productCelueBean;
    private ProgressDialog progressDialog;
    /**
     * Remote URL of the cover, never a local path; commit refuses to run while it is empty. Set
     * from the incoming product or after a successful upload.
     */
    private String imageUrl;
    /**
     * Replaced with a new client on every upload by InitOss and then used by uploadFile.
     */
    OSS oss;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            String imagesPath = savedInstanceState.getString("images");
            if (imagesPath != null) {
                images = new File(imagesPath);
            }
        }
        setContentView(R.layout.add_product_layout);
        setTitle("添加商品");
        // Views must be bound before the extras are read, because the prefill below writes into
        // them.
        initView();
        productString = getIntent().getStringExtra("product");
        productCelueString = getIntent().getStringExtra("celue");
        if (!TextUtils.isEmpty(productString)) {
            try {
                productBean = new JSONObject(productString);
                if (!TextUtils.isEmpty(productBean.optString("coverImageUrl"))) {
                    // Keeping the existing URL lets an edited product be committed without
                    // uploading a new cover.
                    imageUrl = productBean.optString("coverImageUrl");
                    Picasso.with(AddProductActivity.this).load(productBean.optString("coverImageUrl")).into(ivCover);
                }
                if (!TextUtils.isEmpty(productBean.optString("content"))) {
                    etContent.setText(productBean.optString("content"));
                }
                if (!TextUtils.isEmpty(productBean.optString("price"))) {
                    etPrice.setText(productBean.optString("price"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any fields set before the parse error keep their values; only the bean is reset.
                productBean = new JSONObject();
            }
        }
        if (!TextUtils.isEmpty(productCelueString)) {
            try {
                productCelueBean = new JSONObject(productCelueString);
                // A missing or zero strategyType falls to the else branch and shows "无". Example:
                // {"strategyType":2,"num":"8"} gives celueType 2 and the label "打折券-8折".
                if (productCelueBean.optInt("strategyType", 0) != 0) {
                    celueType = productCelueBean.optInt("strategyType", 0);
                    if (!TextUtils.isEmpty(productCelueBean.optString("num"))) {
                        celueValue = productCelueBean.optString("num");
                    }
                    switch (celueType) {
                        case 0:
                            tvCelue.setText("无");
                            break;
                        case 1:
                            tvCelue.setText("优惠券-" + celueValue + "元");
                            break;
                        case 2:
                            tvCelue.setText("打折券-" + celueValue + "折");
                            break;
                    }
                } else {
                    tvCelue.setText("无");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                productCelueBean = new JSONObject();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        if (images != null) {
            outState.putString("images", images.getAbsolutePath());
        }
    }

    private void initView() {
        // Created once here and reused by every upload; touching outside does not cancel it, so it
        // closes only when an upload finishes.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        etContent = (EditText) findViewById(R.id.et_content);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        etPrice = (EditText) findViewById(R.id.et_price);
        llCelue = (LinearLayout) findViewById(R.id.ll_celue);
        tvCelue = (TextView) findViewById(R.id.tv_celue);
        btCommit = (Button) findViewById(R.id.bt_commit);

        llCelue.setOnClickListener(this);
        ivCover.setOnClickListener(this);
        btCommit.setOnClickListener(this);
        etPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(1)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cover:
                showHeadDialog();
                break;
            case R.id.ll_celue:
                // The chosen strategy comes back through onActivityResult, which recognises it by
                // result code 106, not by this request code 105.
                startActivityForResult(new Intent(this, SelectStrategyActivity.class).putExtra("type", celueType).putExtra("value", celueValue),
                        105);
                overridePendingTransition(R.anim.login_in, R.anim.login_out);
                break;
            case R.id.bt_commit:
                // Checks run in order (cover, description, price); the first failure shows a toast
                // and stops. A price such as "0" or "0.0" is rejected, while "12.5" passes.
                if (TextUtils.isEmpty(imageUrl)) {
                    ToastUtils.toast("请上传商品封面");
                    return;
                }
                String content = etContent.getText().toString().trim();

                if (TextUtils.isEmpty(content)) {
                    ToastUtils.toast("请输入商品描述");
                    return;
                }
                String price = etPrice.getText().toString().trim();
                if (TextUtils.isEmpty(price) || Double.valueOf(price) <= 0) {
                    ToastUtils.toast("请输入正确的商品价格");
                    return;
                }
                commit(content, price);
                break;
            default:
                break;

        }
    }

    /**
     * Returns result code 108 with the price as the trimmed string, not a number; "num" is null if
     * no strategy value was ever set.
     */
    private void commit(String content, String price) {
        Intent mIntent = new Intent();
        mIntent.putExtra("content", content);
        mIntent.putExtra("price", price);
        mIntent.putExtra("imageUrl", imageUrl);
        mIntent.putExtra("strategyType", celueType);
        mIntent.putExtra("num", celueValue);
        setResult(108, mIntent);
        finish();
    }

    /**
     * 选择图像或者拍照对话框
     */
    private void showHeadDialog() {

        // Bottom sheet: y is set to the screen height and the width fills the screen, so the
        // dialog sits at the bottom edge. Each button dismisses it before acting.
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
                null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示大小
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button gallery_pup = (Button) view.findViewById(R.id.gallery_pup);
        Button photograph_pup = (Button) view
                .findViewById(R.id.photograph_pup);
        Button cancel_pup = (Button) view.findViewById(R.id.cancel_pup);
        cancel_pup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        photograph_pup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkCameraPermission();

            }
        });
        gallery_pup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkWritePermission();
            }
        });
    }

    /**
     * 检测摄像权限
     */
    private void checkCameraPermission() {
        // 高版本需要运行时权限申请
        if (Build.VERSION.SDK_INT >= 23) {
            // The camera path asks for storage and camera together under REQUEST_CAPTURE; if both
            // are already held it goes straight to takePhoto. Below API 23 permissions are granted
            // at install, so no check is made.
            List<String> permissionItems = new ArrayList<String>();
            int writePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED)
                permissionItems.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            int cameraPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED)
                permissionItems.add(Manifest.permission.CAMERA);

            if (permissionItems.size() > 0) {
                // Copies the list into the array form that requestPermissions needs.
                String[] params = new String[permissionItems.size()];
                for (int i = 0; i < permissionItems.size(); i++) {
                    params[i] = permissionItems.get(i);
                }
                requestPermissions(params, REQUEST_CAPTURE);
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }


    /**
     * 检测读取权限
     */
    private void checkWritePermission() {
        // 高版本需要运行时权限申请
        if (Build.VERSION.SDK_INT >= 23) {
            // The gallery path needs only write storage; it shares REQUEST_GALLERY with the
            // picker's activity result.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Gallery asked for one permission, so only the first result is read; an empty array, as
        // from an interrupted request, does nothing.
        switch (requestCode) {
            case REQUEST_GALLERY: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else {
                        ToastUtils.toast(AddProductActivity.this, "您拒绝赋予此权限");
                    }
                }
                break;
            }
            case REQUEST_CAPTURE: {
                // 如果多权限申请返回的grantResults.length结果也是一组数据，每个权限的申请结果对应数组一个元素
                // 如果为0.视为权限均被允许操作
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.toast(AddProductActivity.this, "您拒绝赋予此权限");
                        return;
                    }
                }
                takePhoto();
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        // The directory is created before the storage-state check, and a failed mkdirs is not
        // detected here.
        images = new File(Contast.tempPath);
        if (!images.exists()) {
            images.mkdirs();
        }
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(AddProductActivity.this, "存储不可用",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The picked image returns under REQUEST_GALLERY, where a null data Intent (for example a
        // cancel) is skipped.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 启动相机照相
     */
    public void takePhoto() {
        images = new File(Contast.tempPath);
        if (!images.exists()) {
            images.mkdirs();
        }
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(AddProductActivity.this, "存储不可用",
                    Toast.LENGTH_LONG).show();
            return;
        }
        //俩种方式打开相机。根据SDK版本不同，使用不同方式
        File output = new File(images, System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.evlazo.conference.MyPhotoProvider", output);
        } else {
            imageUri = Uri.fromFile(output);
        }

        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); //指定存储路径，这样就可以保存原图了
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Dispatch is by request code. The gallery result needs non-null data whatever the
        // resultCode, while camera and crop results need RESULT_OK.
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (data != null && data.getData() != null) {
                    handleImageOnKitKat(this, data);
                }
                break;

            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(AddProductActivity.this, imageUri);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    setPicToView(UCrop.getOutput(data));
                }
                break;
        }
        // 选择策略页面返回
        if (resultCode == 106 && data != null) {
            celueType = data.getIntExtra("type", 0);
            celueValue = data.getStringExtra("value");
            switch (celueType) {
                case 0:
                    tvCelue.setText("无");
                    break;
                case 1:
                    tvCelue.setText("优惠券-" + celueValue + "元");
                    break;
                case 2:
                    tvCelue.setText("打折券-" + celueValue + "折");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Activity ctx, Intent data) {
        // Overwrites the camera Uri held in imageUri; whichever branch runs below, startPhotoZoom
        // receives this picker Uri.
        imageUri = data.getData();
        if (DocumentsContract.isDocumentUri(ctx, imageUri)) {
            // 如果是document类型的Uri，则解析document id
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri
                    .getAuthority())) {
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
            } else if ("com.android.downloads.documents".equals(imageUri
                    .getAuthority())) {
                ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
            }
        }
        startPhotoZoom(ctx, imageUri);
    }

    /**
     * Returns the DATA column of the first matching row. It returns null when the resolver gives
     * no cursor or the cursor is empty, and it always closes the cursor.
     */
    private String getImagePath(Activity ctx, Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = ctx.getContentResolver().query(uri, null, selection,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Activity ctx, Uri uri) {
        // JPEG at quality 100 with free-style cropping enabled; the 1:1 ratio and the 500×500
        // limit below bound the size of the file that is later uploaded.
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(this.getResources().getColor(R.color.main));
        options.setStatusBarColor(this.getResources().getColor(R.color.main));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);

        UCrop.of(uri, Uri.fromFile(new File(images, System
                .currentTimeMillis()
                + ".jpg")))
                .withAspectRatio(1, 1)
                .withMaxResultSize(500, 500)
                .withOptions(options)
                .start(ctx);

    }

    private void setPicToView(Uri url) {
        try {
            // Works because startPhotoZoom built the crop destination with Uri.fromFile, so the
            // returned Uri has a file scheme that File(URI) accepts.
            File file = new File(new URI(url.toString()));
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // The local bitmap is only a preview; imageUrl changes only after the upload succeeds,
            // so commit stays blocked or keeps using the old URL until then.
            ivCover.setImageBitmap(bitmap);
            getUploadToken(file);


        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an STS credential provider from the access key, secret and security token in
     * bean.data, and then creates a fresh client for Contast.Endpoint before starting the upload.
     */
    public void InitOss(OSSBean bean, File file) {
        // 使用STS方式初始化OSSClient
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                bean.data.AccessKeyId, bean.data.AccessKeySecret, bean.data.SecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), Contast.Endpoint, credentialProvider, conf);
        uploadFile(file);
    }

    /**
     * The credential request blocks, so it runs on the pool thread. Its response is parsed on the
     * UI thread, and only the success branch goes on to InitOss and the upload.
     */
    private void getUploadToken(final File file) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String post = MyOkhttp.post(Urls.ossAuth);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                OSSBean ossBean = new Gson().fromJson(data, OSSBean.class);
                                InitOss(ossBean, file);
                            }

                            @Override
                            public void fail(String error) {
                                ToastUtils.toast(error);
                            }

                            @Override
                            public void nul() {
                                // The nul callback, like fail, only shows a toast; no upload
                                // starts and imageUrl is unchanged.
                                ToastUtils.toast("上传权限获取失败");
                            }
                        });
                    }
                });

            }
        });
    }

    private void uploadFile(File file) {
        // The dialog is shown only while the activity is not finishing, which avoids showing a
        // window for a closing activity.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("图片上传中...");
            progressDialog.show();
        }
        // The object key is the MD5 of the millisecond timestamp as a decimal string, plus ".jpg",
        // so two uploads in the same millisecond would get the same key.
        Long timestamp = System.currentTimeMillis();
        String fileName = AppMD5Util.getMD5(timestamp + "");
        String imgPath = file.getAbsolutePath();
        PutObjectRequest put = new PutObjectRequest(Contast.bucketName, fileName + ".jpg", imgPath);
        // The completion callbacks are not assumed to run on the main thread, so every dialog and
        // view change is posted through runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The public URL is Contast.baseImageUrl plus the object key; this is what
                        // commit sends. Picasso then replaces the local preview with the remote
                        // image.
                        imageUrl = Contast.baseImageUrl + request.getObjectKey();
                        Picasso.with(AddProductActivity.this).load(imageUrl).into(ivCover);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // imageUrl keeps its previous value, so commit still uses the earlier
                        // cover, or stays blocked if none existed, while the view shows the new
                        // crop.
                        ToastUtils.toast("上传失败");
                    }
                });
            }
        });
    }

}
