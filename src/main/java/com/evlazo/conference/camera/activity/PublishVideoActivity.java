/*
 * Lets the user publish a recorded video with a cover frame, a caption and optional place,
 * category, visibility, activity and product data. On start it takes a frame from the local video,
 * saves it as a JPEG, fetches temporary upload credentials and uploads the cover and the video to
 * object storage in parallel, silently. The commit button then uses the `compress` state to either
 * wait for those uploads, publish at once, or retry the step that failed. Whichever upload
 * finishes second triggers the publish once the user has committed. Publishing posts a form with
 * the two storage URLs and the extra data, which the picker screens fill in through
 * onActivityResult.
 */
package com.evlazo.conference.camera.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.BaseActivity;
import com.evlazo.conference.activity.NewSelectAddressActivity;
import com.evlazo.conference.bean.ActivityBean;
import com.evlazo.conference.bean.OSSBean;
import com.evlazo.conference.utils.AppMD5Util;
import com.evlazo.conference.utils.Contast;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state runs from onCreate through getCache, getUploadToken and InitOss to the two upload
 * callbacks. It ends in publishVideo, which the last upload to finish calls only after the user
 * has pressed commit.
 */
public class PublishVideoActivity extends BaseActivity implements View.OnClickListener {

    private EditText etContent;
    private TextView tvAddress;
    private TextView tvType;
    private TextView tvWho;
    private TextView tvTask;
    private TextView tvProduct;

    private LinearLayout llAddAddress;
    private LinearLayout llAddTask;
    private LinearLayout llAddProduct;
    private LinearLayout llAddType;
    private LinearLayout llAddSee;
    private LinearLayout llSaveLocal;
    private LinearLayout llSave;
    private Button btCommit;
    private ProgressDialog progressDialog;
    private ImageView ivCover;
    private ImageView ivPlay;

    private ActivityBean activityBean;//活动bean
    /**
     * Filled from the address picker result as JSON with lat, lng, city, province, district, name
     * and address keys. It is sent as "location" only when it is non-null and non-empty.
     */
    private JSONObject locationObj = null;//地址
    private JSONObject productObj = null;//商品
    /**
     * Holds "strategyType" and optional "num". It is kept only when the product picker returns a
     * non-zero strategyType, and is null otherwise.
     */
    private JSONObject productCelueObj = null;//商品策略
    /**
     * Stays empty unless the category picker returns an id; publishVideo sends "categoryId" only
     * when this is non-empty.
     */
    private String categoryId = ""; //分类ID

    private String videoPath;//视频文件本地路径
    /**
     * Set in saveBitmapFile to the same value as videoPath. uploadVideo does nothing while it is
     * empty.
     */
    private String compressVideoPath;//待上传的视频文件路径

    /**
     * JPEG written by saveBitmapFile; coverUpload uploads this file, so it must be set before
     * InitOss runs.
     */
    private File cacheFile;// 图片封面文件
    private String imageUrl;//封面的url
    private String videoUrl;//视频的url
    /**
     * commit switches on this value. "1" means uploads are pending, "2" the video URL is known,
     * "3" the video upload failed, "5" the token request failed or returned no data. Only commit
     * reads "4", which re-extracts the cover.
     */
    private String compress = "1";//1初始 2视频已上传 3视频上传失败 4重新获取封面 5权限获取失败
    private String content = "";
    /**
     * False until the user commits. Until then the upload callbacks neither show the progress
     * dialog nor publish, so the uploads started in onCreate run without visible feedback.
     */
    private boolean showDialog;
    /**
     * Set when the cover upload fails and cleared when a cover upload starts; commit in state "1"
     * or "2" then uploads the cover again.
     */
    private boolean coverFailed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_layout);
        setTitle("发布");
        initView();
        // The launching screen must supply "videoPath". It must be set before getCache, which
        // reads the frame from this file.
        videoPath = getIntent().getStringExtra("videoPath");
        // Starts the whole upload chain right away: thumbnail, cover file, token fetch, then both
        // uploads.
        getCache();
        getHeadLayout().ivClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        activityBean = new ActivityBean();
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        etContent = (EditText) findViewById(R.id.et_content);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTask = (TextView) findViewById(R.id.tv_task);
        tvProduct = (TextView) findViewById(R.id.tv_product);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvWho = (TextView) findViewById(R.id.tv_who);
        llAddAddress = (LinearLayout) findViewById(R.id.ll_add_address);
        llAddTask = (LinearLayout) findViewById(R.id.ll_add_task);
        llAddProduct = (LinearLayout) findViewById(R.id.ll_add_product);
        llAddType = (LinearLayout) findViewById(R.id.ll_add_type);
        llAddSee = (LinearLayout) findViewById(R.id.ll_add_see);
        llSave = (LinearLayout) findViewById(R.id.ll_save);
        llSaveLocal = (LinearLayout) findViewById(R.id.ll_save_local);
        btCommit = (Button) findViewById(R.id.bt_commit);
        llAddAddress.setOnClickListener(this);
        llAddTask.setOnClickListener(this);
        llAddProduct.setOnClickListener(this);
        llAddType.setOnClickListener(this);
        llAddSee.setOnClickListener(this);
        llSaveLocal.setOnClickListener(this);
        llSave.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        btCommit.setOnClickListener(this);
        // The product and activity rows are made visible only for store auth "2"; otherwise they
        // keep their layout visibility.
        if (ShareUtils.getStoreAuth().equals("2")) {
            llAddProduct.setVisibility(View.VISIBLE);
            llAddTask.setVisibility(View.VISIBLE);
        }
        // When a store location is already saved, the address row is hidden, so locationObj can
        // only be set when this row is shown.
        if (ShareUtils.getHasStoreLocation()) {
            llAddAddress.setVisibility(View.GONE);
        }else{
            llAddAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_address:
                // Every picker is started with request code 104. onActivityResult tells them apart
                // by result code instead.
                startActivityForResult(new Intent(this, NewSelectAddressActivity.class), 104);
                overridePendingTransition(R.anim.login_in, R.anim.login_out);
                break;
            case R.id.ll_add_task:
                // Passes the current activityBean, which initView creates empty, so the picker
                // always receives a non-null bean.
                startActivityForResult(new Intent(PublishVideoActivity.this, AddActivityActivity.class).putExtra("activity", activityBean), 104);
                break;
            case R.id.ll_add_product:
                // The first pick starts the picker with no extras. Later picks pass the current
                // product JSON, and the strategy JSON only when its strategyType is non-zero.
                if (productObj == null) {
                    startActivityForResult(new Intent(this, AddProductActivity.class), 104);
                } else {
                    if (productCelueObj != null && productCelueObj.optInt("strategyType", 0) != 0) {
                        startActivityForResult(new Intent(this, AddProductActivity.class).putExtra("product", productObj.toString()).putExtra("celue", productCelueObj.toString()), 104);
                    } else {
                        startActivityForResult(new Intent(this, AddProductActivity.class).putExtra("product", productObj.toString()), 104);
                    }
                }
                break;
            case R.id.ll_add_type:
                startActivityForResult(new Intent(this, AddTypeActivity.class), 104);
                overridePendingTransition(R.anim.login_in, R.anim.login_out);
                break;
            case R.id.ll_add_see:
                startActivityForResult(new Intent(this, CanWatchActivity.class), 104);
                overridePendingTransition(R.anim.login_in, R.anim.login_out);
                break;
            case R.id.iv_play:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(videoPath);
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority string has to match a FileProvider declared for this app, or
                    // getUriForFile throws.
                    Uri contentUri = FileProvider.getUriForFile(this, "com.evlazo.conference.MyPhotoProvider", file);
                    intent.setDataAndType(contentUri, "video/*");
                } else {
                    Uri uri = Uri.fromFile(file);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "video/*");
                }
                startActivity(intent);
                break;
            case R.id.bt_commit:
                // An empty or whitespace-only caption stops here with a toast, and the button
                // stays enabled.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.toast("说点什么吧...");
                    return;
                } else {
                    // Disabled to block double submits. Each failure callback and the publish
                    // result turn it back on.
                    btCommit.setEnabled(false);
                }
                commit(content);
                break;
        }
    }

    /**
     * Created in InitOss; coverUpload and uploadVideo dereference it, so both need a successful
     * token fetch first.
     */
    OSS oss;

    /**
     * Runs on the UI thread from the token callback. It builds the client from the STS key id,
     * secret and security token, then starts the cover and video uploads back to back without
     * waiting for either.
     */
    public void InitOss(OSSBean bean, final String content) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(bean.data.AccessKeyId, bean.data.AccessKeySecret, bean.data.SecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        // The endpoint comes from Contast and the credentials from the server response. The
        // timeouts and retries set above are passed in through `conf`.
        oss = new OSSClient(getApplicationContext(), Contast.Endpoint, credentialProvider, conf);
        // Both uploads go through the same client at once; the callbacks below decide which of
        // them publishes.
        coverUpload(content);
        uploadVideo(content);
    }

    /**
     * 封面上传
     */
    private void coverUpload(final String content) {
        // The dialog appears only after the user has committed (showDialog) and while the activity
        // is not finishing, so the background upload from onCreate stays silent.
        if (progressDialog != null && !isFinishing()) {
            if (showDialog) {
                progressDialog.setMessage("上传中...");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
        // The object key is the MD5 of the current millisecond time. If the cover and video keys
        // share a millisecond they get the same hash, but the ".jpg" and ".mp4" suffixes keep the
        // keys apart.
        String uuid = AppMD5Util.getMD5(System.currentTimeMillis() + "");
        coverFailed = false;
        String uploadFile = cacheFile.getAbsolutePath();
        PutObjectRequest put = new PutObjectRequest(Contast.bucketName, uuid + ".jpg", uploadFile);
        // 上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The public URL is the Contast base URL plus the object key. It is stored
                        // on the UI thread because uploadVideo's callback reads imageUrl there.
                        imageUrl = Contast.baseImageUrl + request.getObjectKey();
                        // Publishes only if the video already finished. Example: video done at
                        // t=3s and cover at t=4s means this callback publishes; in the reverse
                        // order uploadVideo's callback does.
                        if (!TextUtils.isEmpty(videoUrl)) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (showDialog) {
                                publishVideo(content);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A cover failure leaves `compress` untouched and sets coverFailed, so the
                        // next commit in state "1" or "2" uploads the cover again.
                        coverFailed = true;
                        btCommit.setEnabled(true);
                        ToastUtils.toast("上传失败");
                    }
                });
            }
        });
    }

    /**
     * The auth POST runs on the pool thread and the response is parsed on the UI thread. `content`
     * is passed through to InitOss for the upload callbacks.
     */
    private void getUploadToken(final String content) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Synchronous call, which is why it sits inside the pool task and not on the UI
                // thread.
                final String post = MyOkhttp.post(Urls.ossAuth);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // DataUtils routes the response to success with its data, to fail with a
                        // message, or to nul when there is no data.
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                Gson gson = new Gson();
                                OSSBean bean = gson.fromJson(data, OSSBean.class);
                                InitOss(bean, content);
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                compress = "5";//权限获取失败
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                btCommit.setEnabled(true);
                            }

                            @Override
                            public void nul() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Recorded so the next commit calls getUploadToken again instead
                                // of waiting. The fail branch records the same state.
                                compress = "5";//权限获取失败
                                btCommit.setEnabled(true);
                                ToastUtils.toast("上传权限获取失败");
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed so the caller receives 444 when the user leaves; a
        // successful publish instead returns 302.
        setResult(444);
        super.onBackPressed();
    }

    /**
     * 视频上传
     */
    private void uploadVideo(final String content) {
        // Returns quietly when no path was stored. In that case videoUrl never gets set and no
        // publish can start.
        if (TextUtils.isEmpty(compressVideoPath)) {
            return;
        }
        if (progressDialog != null && !isFinishing()) {
            if (showDialog) {
                progressDialog.setMessage("上传中...");
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }
        File file = new File(compressVideoPath);
        String uuid = AppMD5Util.getMD5(System.currentTimeMillis() + "");
        String uploadFile = file.getAbsolutePath();
        PutObjectRequest put = new PutObjectRequest(Contast.bucketName, uuid + ".mp4", uploadFile);
        // 上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The video URL also uses Contast.baseImageUrl as its prefix, and the
                        // cover URL does the same.
                        videoUrl = Contast.baseImageUrl + request.getObjectKey();
                        // Marks the video as done even if the cover is still uploading. commit in
                        // state "2" then checks both URLs before it publishes.
                        compress = "2";
                        // Publishes only when the cover URL exists and the user has committed.
                        // Otherwise commit or the cover callback starts the publish later.
                        if (!TextUtils.isEmpty(imageUrl) && showDialog) {
                            publishVideo(content);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Lets the next commit re-upload both files through case "3", using the
                        // client created in InitOss.
                        compress = "3";
                        ToastUtils.toast("视频上传失败");
                        btCommit.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * 发布的方法
     *
     * @param content
     */
    private void commit(String content) {
        // Saved so a later saveBitmapFile, reached through case "4", passes the caption on to
        // getUploadToken.
        this.content = content;
        switch (compress) {
            // Uploads are still running, so the method shows the dialog, arms showDialog and
            // uploads the cover again if it failed. The later upload callback then calls
            // publishVideo.
            case "1":
                if (progressDialog != null && !isFinishing()) {
                    progressDialog.show();
                }
                showDialog = true;
                if (coverFailed) {
                    coverUpload(content);
                }
                break;
            // Both uploads are normally finished. If the cover URL is still missing, the cover is
            // uploaded again after a failure, or the user is asked to wait for it.
            case "2":
                if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(videoUrl)) {
                    publishVideo(content);
                } else {
                    showDialog = true;
                    if (coverFailed) {
                        coverUpload(content);
                    } else {
                        ToastUtils.toast("操作中，请等待...");
                    }
                }
                break;
            // Retries both uploads; the cover is uploaded again even if it had succeeded.
            case "3":
                showDialog = true;
                coverUpload(content);
                uploadVideo(content);
                break;
            // Rebuilds the cover from the video, which runs the whole token and upload chain
            // again.
            case "4":
                showDialog = true;
                getCache();
                break;
            // Retries the credential request, which on success runs InitOss and both uploads.
            case "5":
                showDialog = true;
                getUploadToken(content);
                break;
        }
    }

    /**
     * 发布
     *
     * @param content
     */
    public void publishVideo(final String content) {
        // Called from an upload callback or from commit. It switches the dialog text to the
        // publish message and shows it if an earlier callback dismissed it.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("视频发布中...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        // The form is built and posted on a pool thread. The UI fields are read when this task
        // runs, not when commit was pressed.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                build.add("videoUrl", PublishVideoActivity.this.videoUrl);
                // The caption is read from the EditText again here; the `content` parameter does
                // not reach the form.
                build.add("content", etContent.getText().toString().trim());
                build.add("coverImageUrl", imageUrl);
                // permissionState is "1" only when the visibility label reads exactly "公开"
                // (public) as returned by the picker, and "0" for any other text, including the
                // layout default.
                if (tvWho.getText().toString().trim().equals("公开")) {
                    build.add("permissionState", "1");
                } else {
                    build.add("permissionState", "0");
                }

                if (!TextUtils.isEmpty(categoryId)) {
                    build.add("categoryId", categoryId);
                }
                build.add("coverImageUrl", imageUrl);
                // The activity block is sent only when a subject was picked. Its other fields go
                // in only when they are non-empty.
                if (activityBean != null && !TextUtils.isEmpty(activityBean.subject)) {
                    JSONObject object = new JSONObject();
                    try {
                        // "model" is always included once the subject check passes, even when
                        // activityType is empty.
                        object.put("model", activityBean.activityType);
                        if (!TextUtils.isEmpty(activityBean.subject)) {
                            object.put("subject", activityBean.subject);
                        }
                        if (!TextUtils.isEmpty(activityBean.content)) {
                            object.put("content", activityBean.content);
                        }
                        if (!TextUtils.isEmpty(activityBean.awardInfo)) {
                            object.put("awardInfo", activityBean.awardInfo);
                        }
                        if (!TextUtils.isEmpty(activityBean.awardCount)) {
                            object.put("awardCount", activityBean.awardCount);
                        }
                        if (!TextUtils.isEmpty(activityBean.startAt)) {
                            object.put("startAt", activityBean.startAt);
                        }
                        if (!TextUtils.isEmpty(activityBean.endAt)) {
                            object.put("endAt", activityBean.endAt);
                        }
                        if (!TextUtils.isEmpty(activityBean.invalidAt)) {
                            object.put("invalidAt", activityBean.invalidAt);
                        }
                        build.add("activity", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An empty product object (no content, price or image returned) is left out of the
                // form.
                if (productObj != null && productObj.length() > 0) {
                    build.add("product", productObj.toString());
                }
                if (productCelueObj != null && productCelueObj.length() > 0) {
                    build.add("strategy", productCelueObj.toString());
                }
                if (locationObj != null && locationObj.length() > 0) {
                    build.add("location", locationObj.toString());
                }
                // Blocking POST on the pool thread; the result is handled back on the UI thread
                // below.
                final String post = MyOkhttp.post(Urls.addVideo, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the response is checked, so the dialog is closed
                        // whichever branch follows.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String msg) {
                                btCommit.setEnabled(true);
                                ToastUtils.toast(msg);
                                // Result 302 tells the caller the video was published, and finish
                                // returns there.
                                setResult(302);
                                finish();
                            }

                            @Override
                            public void fail(String msg) {
                                ToastUtils.toast(msg);
                                btCommit.setEnabled(true);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("视频发布失败");
                                btCommit.setEnabled(true);
                            }
                        });
                    }
                });
            }
        });
    }

    //得到封面
    public void getCache() {
        // Re-extracts the frame from videoPath, shows it as the cover and hands it to
        // saveBitmapFile, which continues the upload chain.
        Bitmap bitmap = getVideoThumbnail(videoPath);
        ivCover.setImageBitmap(bitmap);
        // The video path is passed as saveBitmapFile's first argument, and it becomes
        // compressVideoPath.
        saveBitmapFile(videoPath, bitmap);
    }

    //获取缩略图
    public static Bitmap getVideoThumbnail(String filePath) {
        // Static and self-contained: it opens the file, takes a frame and returns it.
        // setDataSource throws IllegalArgumentException for a path it cannot open.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(filePath);
        // With no time argument the retriever picks a representative frame on its own; it can
        // return null when no frame can be decoded.
        Bitmap bitmap = media.getFrameAtTime();
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //缓存图片
    public void saveBitmapFile(String compressVideoPath, Bitmap bitmap) {
        // Contast.tempPath is created on first use so the JPEG can be written into it.
        File file = new File(Contast.tempPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name is the current millisecond time, so each call writes a new file and points
        // cacheFile at it.
        cacheFile = new File(file, System.currentTimeMillis() + ".jpg");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(cacheFile));
            // Quality 100 gives the largest JPEG. The file is flushed and closed before the upload
            // reads it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            bos = null;
        } catch (IOException e) {
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The next commit extracts and writes the cover again through case "4".
            compress = "4";
            btCommit.setEnabled(true);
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
        // Runs only when writing succeeded, so the upload chain below starts only then.
        this.compressVideoPath = compressVideoPath;
        // Passes the field `content`: empty on the first run from onCreate, and the last committed
        // caption when reached through commit case "4".
        getUploadToken(content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every picker uses request code 104, so the branch is chosen by the result code each
        // picker returns.
        switch (resultCode) {
            // 124 comes from the visibility picker; its text later decides permissionState in
            // publishVideo.
            case 124:
                if (data != null) {
                    String type = data.getStringExtra("type");
                    if (!TextUtils.isEmpty(type)) {
                        tvWho.setText(type);
                    }
                }
                break;
            // 123 comes from the category picker. The label changes only for a non-empty type, but
            // categoryId is always overwritten, possibly with null.
            case 123:
                if (data != null) {
                    String type = data.getStringExtra("type");
                    if (!TextUtils.isEmpty(type)) {
                        tvType.setText(type);
                    }
                    // A null id makes the categoryId check in publishVideo skip the field.
                    categoryId = data.getStringExtra("id");
                }
                break;
            case 106:
                // A result with no address hides the label and returns before
                // super.onActivityResult, leaving locationObj as it was.
                if (data != null && data.getParcelableExtra("address") == null) {
                    tvAddress.setVisibility(View.INVISIBLE);
                    return;
                }
                // Builds the location JSON from the picked POI. If a put throws, the object keeps
                // only the keys written so far.
                if (data != null) {
                    PoiItem poiItem = data.getParcelableExtra("address");
                    tvAddress.setVisibility(View.VISIBLE);
                    locationObj = new JSONObject();
                    try {
                        locationObj.put("lat", poiItem.getLatLonPoint().getLatitude());
                        locationObj.put("lng", poiItem.getLatLonPoint().getLongitude());
                        locationObj.put("city", poiItem.getCityName());
                        locationObj.put("province", poiItem.getProvinceName());
                        locationObj.put("district", poiItem.getAdName());
                        locationObj.put("name", poiItem.getTitle());
                        locationObj.put("address", poiItem.getSnippet());
                        tvAddress.setText(poiItem.getTitle());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached only when `data` is null; that clears the location so publishVideo
                    // sends none.
                    locationObj = null;
                }
                break;
            // 107 comes from the activity picker. The returned bean replaces activityBean, and its
            // subject becomes the label.
            case 107:
                tvTask.setVisibility(View.VISIBLE);
                activityBean = (ActivityBean) data.getSerializableExtra("activity");
                tvTask.setText(activityBean.subject);
                break;
            // 108 comes from the product picker. Both JSON objects are rebuilt from scratch on
            // every result, so fields from an earlier pick never carry over.
            case 108:
                if (data != null) {
                    tvProduct.setVisibility(View.VISIBLE);
                    productObj = new JSONObject();
                    productCelueObj = new JSONObject();
                    try {
                        String content = data.getStringExtra("content");
                        String price = data.getStringExtra("price");
                        String imageUrl = data.getStringExtra("imageUrl");
                        // A strategyType of 0 means no strategy; below, that sets productCelueObj
                        // to null, so "strategy" is left out of the form.
                        int type = data.getIntExtra("strategyType", 0);
                        String num = data.getStringExtra("num");

                        if (!TextUtils.isEmpty(content)) {
                            productObj.put("content", content);
                            tvProduct.setText(content);
                        }
                        if (!TextUtils.isEmpty(price)) {
                            productObj.put("price", price);
                        }
                        if (!TextUtils.isEmpty(imageUrl)) {
                            productObj.put("coverImageUrl", imageUrl);
                        }
                        if (type != 0) {
                            productCelueObj.put("strategyType", type);
                        } else {
                            productCelueObj = null;
                        }
                        if (!TextUtils.isEmpty(num) && productCelueObj != null) {
                            productCelueObj.put("num", num);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a JSON error both objects are cleared, so a half-built product is
                        // never sent.
                        productObj = null;
                        productCelueObj = null;
                    }
                } else {
                    productObj = null;
                    productCelueObj = null;
                }
                break;
        }
        // Called after the switch for every branch except the early return in case 106.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
