/*
 * Obtains QR code text and forwards it to CheckCodeActivity as "qCode", then closes. At start it
 * takes the text from the system property "conference.scan" if that is non-empty. Otherwise the
 * user picks a gallery image, which is decoded to pixels and read with zxing. toCheck is the
 * single exit for a found code. When no code is found, a toast is shown and the screen stays open.
 */
package com.evlazo.conference.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.BaseActivity;
import com.evlazo.conference.activity.CheckCodeActivity;
import com.evlazo.conference.utils.ToastUtils;

import java.io.InputStream;

/**
 * 扫一扫：读到的二维码文字交给 CheckCodeActivity（"qCode"），然后关闭。
 * The camera is a device: this screen takes the code the way the host hands it over, from the
 * system property "conference.scan" when it is set, otherwise from a picture picked in the
 * gallery and decoded with zxing.
 */
public class CaptureActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to recognise the reply from the gallery picker.
     */
    private static final int REQUEST_GALLERY = 101;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_layout);
        setTitle("扫一扫");
        findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        // When the property holds text, the screen forwards it at once and the gallery is never
        // opened.
        String scan = System.getProperty("conference.scan");
        if (!TextUtils.isEmpty(scan)) {
            toCheck(scan);
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    private void toCheck(String qCode) {
        startActivity(new Intent(this, CheckCodeActivity.class).putExtra("qCode", qCode));
        finish();
    }

    /**
     * Decodes the first QR code in the picture, or returns null when there is none.
     */
    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel; for example, a 1000x800 image gives 800,000 ints, which
        // RGBLuminanceSource reads as a full frame.
        int[] pixels = new int[width * height];
        // A stride equal to width packs rows with no gaps, matching the layout RGBLuminanceSource
        // expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker delivers no data and is ignored without a toast.
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            String qCode = null;
            try {
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                // BitmapFactory returns null for data it cannot decode as an image, which leaves
                // qCode null.
                if (bitmap != null) {
                    qCode = decode(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both a null and an empty result count as not found.
            if (TextUtils.isEmpty(qCode)) {
                ToastUtils.toast("未识别到二维码");
            } else {
                toCheck(qCode);
            }
        }
    }
}
