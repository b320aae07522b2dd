/*
 * Renders text as a square QR code bitmap with ZXing. It paints each pixel from the encoded
 * matrix, using a solid colour or a background image for dark modules, then optionally draws a
 * scaled logo at the centre. The four short overloads supply UTF-8, error correction level H and a
 * margin of 4 and delegate to the full version. That version returns null for empty text, a
 * non-positive size or an encoding failure.
 */
package com.evlazo.conference.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成工具
 */
public class QRCodeUtil {

    /**
     * 创建、生成二维码
     *
     * @param source  二维码内容
     * @param qrWidth 二维码宽高
     * @return bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(@Nullable String source, int qrWidth) {
        return createQRCodeBitmap(source, qrWidth, "UTF-8", "H", "4",
                Color.BLACK, Color.WHITE, null, null, 0.0f);
    }

    /**
     * 创建、生成二维码
     *
     * @param source     二维码内容
     * @param qrWidth    二维码宽高
     * @param foreground 二维码颜色，ARGB
     * @param background 二维码背景颜色，ARGB
     * @return bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(@Nullable String source, int qrWidth,
                                            @ColorInt int foreground, @ColorInt int background) {
        return createQRCodeBitmap(source, qrWidth, "UTF-8", "H", "4",
                foreground, background, null, null, 0.0f);
    }

    /**
     * 创建、生成二维码
     *
     * @param source   生成二维码内容
     * @param qrWidth  二维码宽高
     * @param logo     二维码图标
     * @param logoPart 二维码图标占二维码的比例，值的范围（0,1）
     * @return bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String source, int qrWidth, @Nullable Bitmap logo, float logoPart) {
        return createQRCodeBitmap(source, qrWidth, "UTF-8", "H", "4",
                Color.BLACK, Color.WHITE, null, logo, logoPart);
    }

    /**
     * 创建、生成二维码
     *
     * @param source   二维码内容
     * @param qrWidth  二维码宽高
     * @param bitmap   二维码背景图
     * @return bitmap
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String source, int qrWidth, Bitmap bitmap) {
        // Dark modules take their colour from the scaled background image; light modules stay
        // white.
        return createQRCodeBitmap(source, qrWidth, "UTF-8", "H", "4",
                Color.BLACK, Color.WHITE, bitmap, null, 0.0f);
    }

    /**
     * 创建、生成二维码
     *
     * @param source     二维码内容
     * @param qrWidth    二维码宽高
     * @param characterSet 字符集/字符转码格式 (支持 ISO-8859-1、GBK、UTF-8) 中文显示需设置为UTF-8
     * @param errorCorrection 误差校正 (L-H) 误差从低到高、最高7% 15% 25% 30%，误差太多会影响图形正常扫描
     * @param margin     二维码白边大小，取值范围0~4
     * @param foreground 二维码颜色，ARGB
     * @param background 二维码背景颜色，ARGB
     * @param bgBitmap   二维码背景图
     * @param logo       二维码图标
     * @param logoPart   二维码图标占二维码的比例，值的范围（0,1）
     * @return 生成的二维码图像
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(@Nullable String source, int qrWidth,
                                            @Nullable String characterSet, @Nullable String errorCorrection,
                                            @Nullable String margin, @ColorInt int foreground, @ColorInt int background,
                                            @Nullable Bitmap bgBitmap, @Nullable Bitmap logo, float logoPart) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }

        // A zero or negative size would leave no valid pixel buffer or bitmap, so it returns
        // early.
        if (qrWidth <= 0) {
            return null;
        }

        try {
            // Each hint is added only when given, so a null or empty value leaves ZXing's default
            // for that setting.
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if (!TextUtils.isEmpty(margin)) {
                // ZXing parses the margin string as an integer count of quiet-zone modules around
                // the code.
                hints.put(EncodeHintType.MARGIN, margin);
            }

            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // ZXing scales the modules to fill qrWidth by qrWidth. qrWidth should be at least the
            // code's module count plus both margins; otherwise the matrix comes back larger and
            // only its top-left qrWidth square is copied below.
            BitMatrix bitMatrix = qrCodeWriter.encode(source, BarcodeFormat.QR_CODE,
                    qrWidth, qrWidth, hints);

            Bitmap tempBg = null;
            if (bgBitmap != null) {
                // Scaled to exactly the code size so that image pixel (x, y) lines up with matrix
                // cell (x, y).
                tempBg = Bitmap.createScaledBitmap(bgBitmap, qrWidth, qrWidth, false);
            }

            // Row-major buffer indexed y * qrWidth + x; with qrWidth 200, pixel (3, 2) sits at
            // index 403.
            int[] pixels = new int[qrWidth * qrWidth];
            for (int y = 0; y < qrWidth; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        if (tempBg != null) {
                            pixels[y * qrWidth + x] = tempBg.getPixel(x, y);
                        } else {
                            pixels[y * qrWidth + x] = foreground;
                        }
                    } else {
                        pixels[y * qrWidth + x] = background;
                    }
                }
            }
            // ARGB_8888 keeps the alpha of the given colours and background image.
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrWidth, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrWidth);

            if (logo == null) {
                return bitmap;
            } else {
                return addLogo(bitmap, logo, logoPart);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 在二维码图片中间添加图标
     *
     * @param qrBitmap 二维码图片
     * @param logo     logo图标
     * @param logoPart 图标占的比例
     * @return 新的二维码图片
     */
    @Nullable
    private static Bitmap addLogo(@Nullable Bitmap qrBitmap, @Nullable Bitmap logo, float logoPart) {
        if (qrBitmap == null) {
            return null;
        }

        if (logo == null) {
            return qrBitmap;
        }

        // 传值不规范时，设置默认值
        if (logoPart < 0 || logoPart > 1) {
            logoPart = 0.2F;
        }

        int qrBmpWidth = qrBitmap.getWidth();
        int qrBmpHeight = qrBitmap.getHeight();
        int logoBmpWidth = logo.getWidth();
        int logoBmpHeight = logo.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(qrBmpWidth, qrBmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // The code is drawn before the canvas is scaled, so the scale affects only the logo.
        canvas.drawBitmap(qrBitmap, 0f, 0f, null);
        // Factors that make the logo span logoPart of each side: a 400 px code, logoPart 0.2 and a
        // 100 px logo give 0.8, so the logo ends up 80 px wide.
        float ratioWidth = qrBmpWidth * logoPart / logoBmpWidth;
        float ratioHeight = qrBmpHeight * logoPart / logoBmpHeight;
        // The unscaled logo is placed with its centre on the code's centre; integer division
        // rounds odd sizes down.
        float newLogoLeft = qrBmpWidth / 2;
        float newLogoTop = qrBmpHeight / 2;
        newLogoLeft = newLogoLeft - (logoBmpWidth / 2);
        newLogoTop = newLogoTop - (logoBmpHeight / 2);
        // Scaling about that same centre point resizes the logo in place, so it stays centred.
        canvas.scale(ratioWidth, ratioHeight, qrBmpWidth / 2, qrBmpHeight / 2);
        canvas.drawBitmap(logo, newLogoLeft, newLogoTop, null);
        return newBitmap;
    }

}
