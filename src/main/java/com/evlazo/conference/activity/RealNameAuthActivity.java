/*
 * Collects a real-name verification made of a name, an ID number and a photo of the front of an ID
 * card. Tapping the upload area checks permissions and opens the camera into a temp file. On
 * return the photo's path is resolved, upload credentials are fetched from the server, an OSS
 * client is built and the photo is uploaded; the resulting URL is stored in imageUrl and shown.
 * Commit validates all three inputs and posts them on a pool thread. State is shared across steps:
 * takePhoto sets imageUri, InitOss sets oss before uploadFile uses it, and one progress dialog
 * serves both upload and commit.
 */
package com.evlazo.conference.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evlazo.conference.bean.OSSBean;
import com.evlazo.conference.utils.AppMD5Util;
import com.evlazo.conference.utils.Contast;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.FileUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.RegexUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 实名认证
 */
public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etIdNumber;
    private ImageView ivSfz;
    private LinearLayout llUpload;
    private Button btCommit;
    /**
     * Serves as both the permission request code and the camera activity request code; the two
     * results arrive in different callbacks, so they never clash.
     */
    private final int REQUEST_CAPTURE = 103;
    /**
     * Set by takePhoto just before the camera starts and read back in onActivityResult, because
     * the file is written to this Uri and the result Intent is not used.
     */
    private Uri imageUri;
    OSS oss;//oss对象
    private ProgressDialog progressDialog;
    /**
     * Stays null until an upload succeeds, and commit refuses to run while it is empty. A later
     * successful upload replaces it, so the most recent photo is the one submitted.
     */
    private String imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_layout);
        setTitle("实名认证");
        initView();
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }


    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        // Touches outside the dialog do not dismiss it, so it stays up until a request callback
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        etName = (EditText) findViewById(R.id.et_name);
        etIdNumber = (EditText) findViewById(R.id.et_id_number);
        ivSfz = (ImageView) findViewById(R.id.iv_sfz);
        llUpload = (LinearLayout) findViewById(R.id.ll_upload);
        btCommit = (Button) findViewById(R.id.bt_commit);
        llUpload.setOnClickListener(this);
        btCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: a non-empty name, an ID number accepted by
        // RegexUtils.isIDNumber, then an uploaded photo. The first failure shows a toast and
        // returns before any network call.
        if (v.getId() == R.id.bt_commit) {
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.toast("姓名不能为空");
                return;
            }
            String idNumber = etIdNumber.getText().toString().trim();
            if (!RegexUtils.isIDNumber(idNumber)) {
                ToastUtils.toast("请输入正确的身份证号码");
                return;
            }
            if (TextUtils.isEmpty(imageUrl)) {
                ToastUtils.toast("请上传身份证正面照");
                return;
            }
            commit(name, idNumber);
        } else if (v.getId() == R.id.ll_upload) {
            checkCameraPermission();
        }
    }

    private void commit(final String name, final String id) {
        // The dialog is shown only while the activity is not finishing, because showing a dialog
        // on a closing window can fail.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("提交中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // imageUrl is read on the pool thread when the task runs, not when commit is
                // called. MyOkhttp.post returns the response as a value, which is why it runs off
                // the UI thread.
                FormBody body = HttpUrls.getBuild().add("name", name).add
                        ("identityCard", id).add("pictureCertUrl", imageUrl).build();
                final String post = MyOkhttp.post(Urls.realNameAuth, body);
                // The response is handed back to the UI thread because the dialog, toasts,
                // setResult and finish all touch the UI.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String json, String message) {
                                ToastUtils.toast(message);
                                // Result code 140 goes back to the activity that launched this
                                // screen before it closes.
                                setResult(140);
                                finish();
                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }


                            @Override
                            public void nul() {
                                ToastUtils.toast("信息提交失败");
                            }
                        });
                    }
                });
            }
        });
    }

    private void checkCameraPermission() {
        // Runtime permissions exist only from API 23. Only the missing permissions are collected;
        // if any are missing, the flow continues in onRequestPermissionsResult, otherwise the
        // camera opens at once. Below API 23 the camera always opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {//判断列表中是否存在-没授权
                String[] strings = new String[permissions.size()];//将List转为数组
                // Copies the list into an array because requestPermissions takes a String array.
                for (int i = 0; i < permissions.size(); i++) {
                    strings[i] = permissions.get(i);
                }
                requestPermissions(strings, REQUEST_CAPTURE);
            } else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture triggers the upload. A cancelled capture leaves any previous
        // imageUrl in place.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            setPicToView(imageUri);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void setPicToView(Uri uriForFile) {
        // Turns the content or file Uri into a filesystem path, because the upload request reads
        // the photo by path.
        String fromMediaUri = FileUtils.getFromMediaUri(this, getContentResolver(), uriForFile);
        final File file = new File(fromMediaUri);
        getUploadToken(file);
    }

    /**
     * A new client is built for every upload from the freshly fetched temporary key id, secret and
     * token, so each upload uses current credentials. The client is stored in oss before
     * uploadFile is called, because uploadFile reads that field.
     */
    public void InitOss(OSSBean bean, File file) {
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                bean.data.AccessKeyId, bean.data.AccessKeySecret, bean.data.SecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();//在控制台查看运行日志
        oss = new OSSClient(getApplicationContext(), Contast.Endpoint, provider, conf);
        uploadFile(file);
    }

    /**
     * 获取上传凭证，成功后上传图片
     *
     * @param file file
     */
    private void getUploadToken(final File file) {
        // Posts to Urls.ossAuth off the UI thread and checks the reply on the UI thread. On
        // success the JSON is parsed into OSSBean and the upload starts. The fail and nul branches
        // only show a toast, so the photo is not uploaded and imageUrl is unchanged.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String post = MyOkhttp.post(Urls.ossAuth);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String json, String message) {
                                OSSBean bean = new Gson().fromJson(json, OSSBean.class);
                                InitOss(bean, file);
                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("上传权限获取失败");
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * 文件上传
     */
    private void uploadFile(File file) {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("图片上传中...");
            progressDialog.show();
        }
        // The object key is the MD5 of the current time in milliseconds with ".jpg" appended. For
        // example, the string "12345" hashes to a 32-character hex name, and the key becomes that
        // name plus ".jpg".
        String md5 = AppMD5Util.getMD5(System.currentTimeMillis() + "");
        String filePath = file.getAbsolutePath();
        //构造上传请求
        PutObjectRequest put = new PutObjectRequest(Contast.bucketName, md5 + ".jpg", filePath);
        // Both callbacks switch to the UI thread before they touch the dialog, views or imageUrl.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest,
                PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        //获取路径，将图片地址记录在imageUrl中
                        imageUrl = Contast.baseImageUrl + request.getObjectKey();
                        // The uploaded image is loaded back from its URL into the preview, which
                        // confirms the upload.
                        Picasso.with(RealNameAuthActivity.this).load(imageUrl).into(ivSfz);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.toast("上传失败");
                    }
                });
            }
        });
    }


    public void takePhoto() { //用于保存调用相机拍照后所生成的文件
        File path = new File(Contast.tempPath);
        // Makes sure the temp directory exists before a file is named in it.
        if (!path.exists()) {
            path.mkdirs();
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "存储不可用", Toast.LENGTH_LONG).show();
            return;
        }
        // The file is named by the current time in milliseconds, so each capture gets a new file.
        File imgFile = new File(path, System.currentTimeMillis() + ".jpg");
//兼容android7.0 使用共享文件的形式
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(RealNameAuthActivity.this, "com.evlazo.conference.MyPhotoProvider",
                    imgFile);
        } else {
            imageUri = Uri.fromFile(imgFile);
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 24) {
            // Lets the camera app that receives the Intent access the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        //照相
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        // Any denied permission ends the flow with a toast. If grantResults is empty, the loop
        // finds no denial and takePhoto still runs.
        if (requestCode == REQUEST_CAPTURE) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toast(this, "您拒绝赋予此权限");
                    return;
                }
            }
            takePhoto();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
