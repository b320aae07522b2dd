/*
 * Lets the user edit a profile (nickname, signature, sex, birthday and avatar), starting from the
 * values ShareUtils has stored. A new avatar goes through a chain of steps. The user picks camera
 * or gallery in a bottom dialog, and the needed runtime permissions are checked. The chosen
 * picture is cropped square by UCrop. Temporary OSS credentials are fetched from the server, the
 * file is uploaded to a bucket, and imageUrl ends up holding its public link. Saving posts the
 * form fields plus imageUrl from a pool thread, then on the UI thread writes the returned fields
 * back into ShareUtils and closes the screen. onCreate does no setup itself: its body runs only
 * when ScreenAspect's around advice proceeds through a closure. Several fields carry state between
 * these steps: imageUri and images across the camera, gallery and crop round trips, and
 * progressDialog for both uploading and saving.
 */
package com.evlazo.conference.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leo.magic.screen.ScreenAspect;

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
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.OSSBean;
import com.evlazo.conference.bean.PersonInfoBean;
import com.evlazo.conference.utils.AppMD5Util;
import com.evlazo.conference.utils.Contast;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.StatusBarUtil;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EditInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static description of the onCreate join point, built once in the static initializer;
     * onCreate uses it to make a fresh join point on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private TextView tvCancel;
    private TextView tvTitle;
    private TextView tvOk;
    private RoundImageView ivHead;
    private EditText tvName;
    private TextView tvNumber;
    private TextView tvCopy;
    private TextView tvSex;
    private TextView tvBirthday;
    /**
     * Avatar link that commit sends. It starts as the stored avatar and is replaced only after a
     * successful upload, so saving without a new picture resends the old link.
     */
    private String imageUrl;
    private TimePickerDialog.Builder timebBuilder;
    /**
     * Lower bound of the birthday picker, 1950-01-01 in local time; maxTime is the moment initView
     * ran, not the moment the picker opens.
     */
    private long minTime;
    private long maxTime;
    /**
     * One dialog shared by commit and uploadFile; each sets its own message before showing it, and
     * dismisses it on the UI thread.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced each time showSexDialog runs; onClick dismisses it when one of its option rows is
     * tapped.
     */
    private AlertDialog sexDialog;
    private EditText tvDes;
    /**
     * Serves both as the permission request code and as the activity result request code for the
     * gallery path.
     */
    private final int REQUEST_GALLERY = 101; //从相册里面选取图片的请求码
    /**
     * Used as the camera permission request code, as the camera result request code, and as the
     * result code handed to setResult after a successful save.
     */
    private final int REQUEST_CAPTURE = 103; //拍照的请求码
    /**
     * Temp directory at Contast.tempPath. It is set by openGallery or takePhoto, and
     * startPhotoZoom writes its crop output into it, so one of those must run first.
     */
    private File images;

    /**
     * Kept across the camera round trip because onActivityResult reads it back; the gallery path
     * overwrites it with the picked Uri.
     */
    private Uri imageUri;
    /**
     * Rebuilt by InitOss for every upload from fresh temporary credentials, then read by
     * uploadFile.
     */
    OSS oss;

    static {
        ajc$preClinit();
    }

    /**
     * The signature records modifier 4, which is protected in java.lang.reflect.Modifier terms,
     * plus the declaring class, parameter type and name, and the void return, so the advice can
     * see which method it wraps.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("EditInfoActivity.java", EditInfoActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.EditInfoActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 114);
    }

    /**
     * The real onCreate work, reached only when the advice proceeds: call the framework onCreate,
     * inflate the layout, tint the status bar, seed imageUrl from the stored avatar, then wire the
     * views.
     */
    static final void onCreateBody(EditInfoActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.edit_info_layout);
        StatusBarUtil.setColor(activity, activity.getResources().getColor(R.color.edit_back), 0);
        activity.imageUrl = ShareUtils.getAvatar();
        activity.initView();
        if (savedInstanceState != null) {
            activity.imageUri = savedInstanceState.getParcelable("imageUri");
            activity.images = (File) savedInstanceState.getSerializable("images");
        }
    }

    // onCreate 的实际逻辑经由 ScreenAspect 的 around 通知执行
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // The activity, the bundle and the join point are packed into the closure's state; the
            // advice decides if and when the body runs by proceeding through it.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.around(new EditInfoOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ lets any Throwable from the advice escape even though onCreate declares no
            // checked exceptions.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putSerializable("images", images);
    }

    /**
     * Builds an STS credential provider from the server's temporary key, secret and token, creates
     * a new client against Contast.Endpoint, then immediately starts the upload.
     */
    public void InitOss(OSSBean bean, File file) {
        OSSStsTokenCredentialProvider credentialProvider;
        credentialProvider = new OSSStsTokenCredentialProvider(bean.data.AccessKeyId, bean.data.AccessKeySecret, bean.data.SecurityToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), Contast.Endpoint, credentialProvider, conf);
        uploadFile(file);
    }


    /**
     * The credential request blocks, so it runs on a pool thread. Its result is handled on the UI
     * thread because every callback either toasts or, through InitOss and uploadFile, shows the
     * progress dialog.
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
                                // On success the data payload is read as an OSSBean, and its data
                                // field supplies the three credential strings.
                                OSSBean ossBean = new Gson().fromJson(data, OSSBean.class);
                                InitOss(ossBean, file);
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
     * Display format for the birthday. Stored and posted birthdays use simpleDateFormat's
     * yyyyMMdd, so a stored 19900215 is shown as 1990-02-15, and commit strips the hyphens back to
     * 19900215.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private void initView() {
        try {
            // SimpleDateFormat accepts single-digit month and day here. If parsing failed, both
            // bounds would stay 0, because maxTime is assigned after the parse inside the same
            // try.
            Date date1 = sdf.parse("1950-1-1");
            minTime = date1.getTime();
            maxTime = new Date().getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Touching outside does not cancel it, so it stays up until a callback dismisses it.
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        ivHead = (RoundImageView) findViewById(R.id.iv_head);
        tvName = (EditText) findViewById(R.id.tv_name);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvDes = (EditText) findViewById(R.id.tv_des);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        // Clicking the nickname only makes its cursor visible.
        tvName.setOnClickListener(this);

        // The default head drawable is shown if the stored avatar cannot be loaded.
        Picasso.with(this)
                .load(ShareUtils.getAvatar())
                .error(R.drawable.head_default)
                .into(ivHead);
        tvName.setText(ShareUtils.getMemberName());
        tvNumber.setText(ShareUtils.getMemberId());
        tvSex.setText(ShareUtils.getSex());
        // A stored birthday in yyyyMMdd form is redisplayed as yyyy-MM-dd; an empty or unparsable
        // value shows today's date instead.
        if (!TextUtils.isEmpty(ShareUtils.getBirthday())) {
            try {
                Date date = simpleDateFormat.parse(ShareUtils.getBirthday());
                String format = sdf.format(date);
                tvBirthday.setText(format);
            } catch (ParseException e) {
                e.printStackTrace();
                Date date = new Date();
                String format = sdf.format(date);
                tvBirthday.setText(format);
            }
        } else {
            Date date = new Date();
            String format = sdf.format(date);
            tvBirthday.setText(format);
        }
        // With no stored signature, only a hint is set, so the field's text stays empty and commit
        // leaves intro out.
        if (TextUtils.isEmpty(ShareUtils.getDescription())) {
            tvDes.setHint("请输入个性签名");
        } else {
            tvDes.setText(ShareUtils.getDescription());
        }
    }

    /**
     * Declared after initView but still ready when initView runs, because field initializers
     * execute at construction, before onCreate.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

    @Override
    public void onClick(View v) {
        // Handles both the screen's own views and the rows of the sex dialog, which showSexDialog
        // registers with this same listener.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_head:
                showHeadDialog();
                break;
            case R.id.tv_name:
                tvName.setCursorVisible(true);
                break;
            case R.id.tv_ok:
                // The nickname must be non-empty after trimming; the signature may be empty.
                String trim = tvName.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.toast("请填写昵称");
                } else {
                    commit(trim, tvDes.getText().toString().trim());

                }

                break;
            case R.id.tv_copy:
                copy(tvNumber.getText().toString().trim());
                break;
            case R.id.tv_sex:
                showSexDialog();
                break;
            case R.id.tv_birthday:
                showBirthdayDialog();
                break;
            // Only the displayed text changes here; commit turns it into the posted code.
            case R.id.ll_man:
                tvSex.setText("男");
                if (sexDialog != null) {
                    sexDialog.dismiss();
                }

                break;
            case R.id.ll_women:
                tvSex.setText("女");
                if (sexDialog != null) {
                    sexDialog.dismiss();
                }
                break;
            case R.id.ll_private:
                tvSex.setText("保密");
                if (sexDialog != null) {
                    sexDialog.dismiss();
                }
                break;

        }
    }

    /**
     * Puts the member number on the clipboard. The toast appears even when no clipboard manager is
     * returned.
     */
    public void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", content);
        if (cmb != null) {
            cmb.setPrimaryClip(clip);
        }
        ToastUtils.toast(this, "发布号已经复制到剪切板");
    }

    private void commit(final String name, final String des) {
        // Only 男 maps to 1; 女, 保密 and any other text all map to 2.
        String trim = tvSex.getText().toString().trim();

        final String sex;
        if (trim.equals("男")) {
            sex = "1";

        } else {
            sex = "2";
        }
        // isFinishing guards against showing a dialog on an activity that is closing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("数据提交中...");
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The form starts from the shared builder HttpUrls provides; intro is added only
                // when the trimmed signature is non-empty.
                FormBody.Builder build = HttpUrls.getBuild();
                if (!TextUtils.isEmpty(des)) {
                    build.add("intro", des);
                }
                // The birthday is posted without hyphens, so 2001-07-09 becomes 20010709.
                build.add("userAvatar", imageUrl)
                        .add("userName", name)
                        .add("sex", sex)
                        .add("birthday", tvBirthday.getText().toString().trim().replace("-",""))
                        .build();
                final String post = MyOkhttp.post(Urls.editUser, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The dialog is dismissed before the response is checked, so it closes on
                        // every outcome.
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                ToastUtils.toast(message);
                                PersonInfoBean personInfoBean = new Gson().fromJson(data, PersonInfoBean.class);
                                // Name, birthday, intro and avatar overwrite the stored values
                                // only when non-empty, while sex is always written. If the
                                // response has no data, the screen stays open after the toast.
                                if (personInfoBean != null && personInfoBean.data != null) {
                                    PersonInfoBean.DataBean data1 = personInfoBean.data;
                                    if (!TextUtils.isEmpty(data1.userName)) {
                                        ShareUtils.setMemberName(data1.userName);
                                    }
                                    if (!TextUtils.isEmpty(data1.birthday)) {
                                        ShareUtils.setBirthday(data1.birthday);
                                    }
                                    if (!TextUtils.isEmpty(data1.intro)) {
                                        ShareUtils.setDescription(data1.intro);
                                    }
                                    if (!TextUtils.isEmpty(data1.userAvatar)) {
                                        ShareUtils.setAvatar(data1.userAvatar);
                                    }
                                    ShareUtils.setSex(data1.sex);
                                    // Result code 103 tells the caller the profile changed;
                                    // finishing right after returns it.
                                    setResult(REQUEST_CAPTURE);
                                    finish();
                                }

                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("提交数据失败");
                            }
                        });

                    }
                });

            }
        });
    }

    /**
     * The picker opens at the stored birthday, read as yyyyMMdd, or at today if that cannot be
     * parsed.
     */
    private void showBirthdayDialog() {
        Date date;
            try {
                date = simpleDateFormat.parse(ShareUtils.getBirthday());
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date();
            }
        // Not cyclic, and limited to the range from 1950-01-01 to the time initView ran.
        timebBuilder = new TimePickerDialog.Builder()
                .setCurrentMillseconds(date.getTime())
                .setCyclic(false)
                .setThemeColor(getResources().getColor(R.color.time_color))
                .setMinMillseconds(minTime)
                .setMaxMillseconds(maxTime)
                .setType(Type.YEAR_MONTH_DAY)
                .setToolBarTextColor(getResources().getColor(R.color.time_color));
        timebBuilder.setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                // A second check against the current time; a later pick shows a toast and leaves
                // the field unchanged.
                Date date = new Date(millseconds);
                Date date1 = new Date();
                if (date.after(date1)) {
                    ToastUtils.toast("所选生日应早于当前时间");
                    return;
                }
                String format = sdf.format(date);
                tvBirthday.setText(format);
            }
        }).setTitleStringId("选择出生年月").build().show(getSupportFragmentManager(), "all");
    }

    /**
     * Each call inflates a new dialog and replaces sexDialog; the three rows route their clicks to
     * this activity's onClick.
     */
    private void showSexDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.sex_dialog, null, false);
        LinearLayout ll_main = (LinearLayout) inflate.findViewById(R.id.ll_man);
        LinearLayout ll_women = (LinearLayout) inflate.findViewById(R.id.ll_women);
        LinearLayout ll_private = (LinearLayout) inflate.findViewById(R.id.ll_private);
        builder.setView(inflate);
        ll_main.setOnClickListener(this);
        ll_women.setOnClickListener(this);
        ll_private.setOnClickListener(this);

        sexDialog = builder.create();
        sexDialog.show();
    }


    /**
     * Shows a full-width bottom sheet: y set to the screen height pushes it to the bottom edge,
     * and each button dismisses it before acting.
     */
    private void showHeadDialog() {
        View inflate = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // getHeight is the display's height in pixels.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button gallery_pup = (Button) inflate.findViewById(R.id.gallery_pup);
        Button photograph_pup = (Button) inflate.findViewById(R.id.photograph_pup);
        Button cancel_pup = (Button) inflate.findViewById(R.id.cancel_pup);

        cancel_pup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The camera needs both storage and camera permission; the gallery needs only storage.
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
     * On API 23 and up, only the missing permissions are requested, together under
     * REQUEST_CAPTURE; below that, permissions are granted at install and the camera opens
     * directly.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.CAMERA);
            }
            // The list is copied into an array because requestPermissions takes a String array.
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                String[] permissions = new String[mPermissionList.size()];
                for (int i = 0; i < mPermissionList.size(); i++) {
                    permissions[i] = mPermissionList.get(i);
                }
                requestPermissions(permissions, REQUEST_CAPTURE);
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                takePhoto();
            }
        } else {
            takePhoto();
        }


    }

    /**
     * Requests storage permission under REQUEST_GALLERY when it is missing; otherwise the gallery
     * opens at once.
     */
    private void checkWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY);
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                openGallery();
            }
        } else {
            openGallery();
        }
    }


    /**
     * Resumes the flow that asked for permission. The gallery path checks only the first result;
     * when the array is empty, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else {
                        ToastUtils.toast(EditInfoActivity.this, "您拒绝赋予此权限");
                    }
                }
                break;
            case REQUEST_CAPTURE:
                // The camera path needs every result granted. An empty array leaves the flag
                // false, so takePhoto runs.
                boolean hasPermissionDismiss = false;//有权限没有通过
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        hasPermissionDismiss = true;
                        break;
                    }
                }
                if (!hasPermissionDismiss) {//如果所有的权限都授予了, 要求所有权限都同意
                    takePhoto();
                } else {
                    ToastUtils.toast(EditInfoActivity.this, "您拒绝赋予此权限");
                    return;
                }
                break;
        }
        // Reached on every path except a camera denial, which returns early.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 选择相册中的图片
     */
    public void openGallery() {
        // The directory is created before the storage check, because startPhotoZoom later writes
        // its crop output here.
        images = new File(Contast.tempPath);
        if (!images.exists()) {
            images.mkdirs();
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(EditInfoActivity.this, "存储不可用", Toast.LENGTH_LONG).show();
            return;
        }

        Intent openAlbumIntent = new Intent(
                Intent.ACTION_PICK, null);
        // Picks from external image media, restricted to image MIME types; the result comes back
        // under REQUEST_GALLERY.
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(openAlbumIntent, REQUEST_GALLERY);

    }


    /**
     * 拍照获取图片
     */
    public void takePhoto() {
        images = new File(Contast.tempPath);
        if (!images.exists()) {
            images.mkdirs();
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(EditInfoActivity.this, "存储不可用", Toast.LENGTH_LONG).show();
            return;
        }
        // The file name is the current time in milliseconds, e.g. 1700000000000.jpg, so each shot
        // gets a new file.
        File outputImage = new File(images, System.currentTimeMillis() + ".jpg");
        // From API 24, a file Uri passed to another app throws FileUriExposedException, so a
        // FileProvider content Uri is used; the authority must match a provider the app declares.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(this, "com.evlazo.conference.MyPhotoProvider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        // When EXTRA_OUTPUT is set, the camera writes to imageUri and returns no data, which is
        // why the stored Uri is used later.
        Intent intent2 = new Intent();
        //添加这一句表示对目标应用临时授权该Uri所代表的文件
        if (Build.VERSION.SDK_INT >= 24) {
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent2.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent2, REQUEST_CAPTURE);
    }


    /**
     * 在startActivityForResult返回时调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and crop results are accepted only with RESULT_OK; a gallery result is accepted
        // whenever it carries data.
        switch (requestCode) {
            case REQUEST_CAPTURE: //调用相机后返回
                if (resultCode == RESULT_OK) {
                    //用相机返回的照片去调用剪裁
                    startPhotoZoom(EditInfoActivity.this, imageUri);
                }
                break;
            case REQUEST_GALLERY: //调用相册后返回
                // A cancelled pick returns null data, so nothing happens.
                if (data != null && data.getData() != null) {
                    handleImageOnKitKat(EditInfoActivity.this, data);
                }
                break;
            case UCrop.REQUEST_CROP: //调用剪裁后返回
                if (resultCode == RESULT_OK) {
                    setPicToView(UCrop.getOutput(data));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理相册返回的图片Uri，并进行裁剪
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Activity activity, Intent data) {
        imageUri = data.getData();
        if (DocumentsContract.isDocumentUri(activity, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                String id = docId.split(":")[1]; //解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
            } else if ("com.android.downloads.documents".equals(imageUri.getAuthority())) {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
        }
        // The Uri the picker returned is passed to the cropper.
        startPhotoZoom(activity, imageUri);
    }

    /**
     * 根据图片地址以及查询条件获得图片路径
     */
    private String getImagePath(Activity activity, Uri uri, String selection) {
        // Returns the DATA column of the first matching row, or null when the query returns no
        // cursor or no rows; the cursor is always closed.
        String path = null;
        //通过Uri以及查询条件获得图片的路径
        Cursor cursor = activity.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * @param activity   调用裁剪图片的Activity
     * @param sourceUri  待剪切图片的Uri
     */
    public void startPhotoZoom(Activity activity, Uri sourceUri) {
        // The crop screen uses the app's main color, hides its bottom controls, and saves as JPEG
        // at full quality.
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.main));
        options.setStatusBarColor(getResources().getColor(R.color.main));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);
        // Crops to 1:1 at no more than 500 by 500 pixels, writing a millisecond-named file in
        // images; the result returns under UCrop.REQUEST_CROP.
        UCrop.of(sourceUri, Uri.fromFile(new File(images, System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1, 1)
                .withMaxResultSize(500, 500)
                .withOptions(options)
                .start(activity);
    }

    /**
     * 上传裁剪后的图片
     */
    private void setPicToView(Uri resultUri) {
        // UCrop's output is a file Uri. It is turned into a java.net.URI so that File can take it,
        // and a malformed one is only logged.
        try {
            getUploadToken(new File(new URI(resultUri.toString())));//使用服务器存储，先上传到服务器，返回链接

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads the cropped file, then shows it in the head view. The new avatar is not stored until
     * the user saves the form.
     */
    private void uploadFile(File file) {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.setMessage("图片上传中...");
            progressDialog.show();
        }
        // The object key is the MD5 of the current millisecond count as text, plus .jpg; two
        // uploads within the same millisecond would get the same key.
        String objectKey = AppMD5Util.getMD5(System.currentTimeMillis() + "") + ".jpg";
        String path = file.getAbsolutePath();
        final PutObjectRequest put = new PutObjectRequest(Contast.bucketName, objectKey, path);
        // The SDK calls back off the main thread, so both callbacks post their UI work with
        // runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The public link is the base image URL followed by the object key; commit
                        // sends this value.
                        imageUrl = Contast.baseImageUrl + request.getObjectKey();
                        Picasso.with(EditInfoActivity.this).load(imageUrl).into(ivHead);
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
                        ToastUtils.toast("上传失败");
                    }
                });
            }
        });
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is thrown unchanged.
     * The RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static onCreate body a way to call the framework onCreate, which a static method
     * cannot reach through super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
