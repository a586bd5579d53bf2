/*
 * Builds a shareable image: a main picture on a white canvas with a logo strip beneath it and,
 * when the layout allows, a QR code and red caption beside the logo. It also holds helpers that
 * encode QR codes and shrink bitmaps by JPEG quality. createShareImage loads the main picture from
 * a file and the logo and centre icon from assets through loadAssetBitmap, then scales the logo
 * from the main picture's width. It then asks createQrCode for a square code as tall as the logo,
 * and createQrCode calls overlayLogo to stamp the icon in the middle. Margins go through scaleSize
 * and the caption size through CalcTextSize, both relative to a 1024-pixel reference, while
 * compressBitmap feeds downsampleBitmap, which ends in compressToSize.
 */
package com.drateno.android.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成分享链接二维码图片
 */
public class ShareImageUtils {

    /**
     * 生成分享图片
     *
     * @param bgPath    主图文件路径
     * @param localLogo assets 中的logo图片
     * @param iconPath  assets 中叠加在二维码中间的图标
     * @param qrCodeUrl 二维码内容
     * @param content   二维码旁的文字
     * @return 生成的图片，失败时返回 null
     */
    public static Bitmap createShareImage(Activity activity, String bgPath, String localLogo, String iconPath, String qrCodeUrl, String content, Yodo1SNSType type) {
        // Returns null before any decoding when the main picture file is missing; the icon check
        // below does the same, so callers must handle a null result.
        File file = new File(bgPath);
        if (!file.exists()) {

            YLog.e("生成图片失败，指定的图片地址不存在 : " + bgPath + ", 如果图片地址正确，请检查应用是否拥有读取SD卡权限");
            return null;
        }
        Bitmap mainBitmap = BitmapFactory.decodeFile(bgPath);
        Bitmap logoBitmap = loadAssetBitmap(activity, localLogo);
        if (logoBitmap == null) {
            YLog.e("生成图片失败，指定的logo地址不存在 : " + localLogo);
            return null;
        }
        // These main picture dimensions, not the canvas size, drive every scaleSize call below.
        int mainWidth = mainBitmap.getWidth();
        int mainHeight = mainBitmap.getHeight();

        YLog.i("createBitmap, 主图 p_width = " + mainWidth + ", p_height = " + mainHeight);
        Bitmap iconBitmap = null;
        // The centre icon is required even when no QR code ends up drawn: an empty iconPath or an
        // asset that fails to load makes the whole method return null.
        if (!TextUtils.isEmpty(iconPath)) {
            iconBitmap = loadAssetBitmap(activity, iconPath);
        }
        if (iconBitmap == null) {

            YLog.e("生成图片失败，指定的logo地址不存在 : " + iconPath + ", 如果图片地址正确，请检查应用assets中是否包含这张图");
            return null;
        }
        YLog.i("createBitmap, b_icon width = " + iconBitmap.getWidth() + ", height = " + iconBitmap.getHeight());

        // 得到缩放矩阵
        Matrix matrix = new Matrix();
        // logoWidthDivisor divides the main picture's width to give the logo's target width: 2.7
        // normally, 1.5 only when the logo is more than half as wide as the main picture and the
        // main picture is landscape.
        float logoWidthDivisor = 2.7F;
        if (logoBitmap.getWidth() * 2 > mainBitmap.getWidth()) {
            if (mainWidth > mainHeight) {
                logoWidthDivisor = 1.5F;
            }
        }
        // Example: a 1000x600 main picture and a 600-wide logo give logoWidthDivisor 1.5 and
        // scaleRate (1000 / 1.5) / 600 ≈ 1.11, so the logo becomes about 667 wide; a 300-wide logo
        // keeps logoWidthDivisor 2.7 and becomes about 370 wide.
        float scaleRate = (mainBitmap.getWidth() / logoWidthDivisor) / (float) logoBitmap.getWidth();
        YLog.i("createBitmap, 缩放logo logoRatio = " + scaleRate);

        // The same factor on both axes keeps the logo's aspect ratio, so its height follows from
        // the width chosen above.
        matrix.postScale(scaleRate, scaleRate);
        // 按主图宽度对logo缩放
        Bitmap resizedLogo = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
        YLog.i("createBitmap, 缩放logo resizeBmp_width = " + resizedLogo.getWidth() + ", resizeBmp_height = " + resizedLogo.getHeight());

        // The QR code is a square whose side equals the scaled logo's height, so both fit one
        // strip of that height.
        int qrWidth = resizedLogo.getHeight();
        int qrHeight = resizedLogo.getHeight();
        Bitmap qrBitmap = null;
        if (!TextUtils.isEmpty(qrCodeUrl)) {

            qrBitmap = createQrCode(qrCodeUrl, qrWidth, qrHeight, iconBitmap, null);
        }

        // Width adds 50 scaled units, 25 on each side matching the draw offset below; e.g. a
        // 2048x1536 main picture gives ratio 1.5, so 50 becomes 75 and the canvas is 2123 wide.
        int width = mainBitmap.getWidth() + scaleSize(mainWidth, mainHeight, 50);
        // Height stacks the main picture, a 50-unit band, the logo strip and a 20-unit bottom
        // margin.
        int height = mainBitmap.getHeight() + scaleSize(mainWidth, mainHeight, 50) + resizedLogo.getHeight() + scaleSize(mainWidth, mainHeight, 20);

        YLog.i("createBitmap, backgroundWidth = " + width + ", height = " + height);
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 创建画布
        Canvas canvas = new Canvas(target);//创建画布
        canvas.drawColor(Color.WHITE);//画布颜色

        // The strip starts 25 scaled units under the main picture's bottom edge, since the picture
        // itself is drawn 25 units down.
        int logoTop = mainBitmap.getHeight() + scaleSize(mainWidth, mainHeight, 50);
        /** 开始绘制图片 */
        Paint paint = new Paint();//创建画笔
        canvas.drawBitmap(mainBitmap, scaleSize(mainWidth, mainHeight, 25), scaleSize(mainWidth, mainHeight, 25), paint);//画主图
        YLog.i("createBitmap, 画主图 x= " + scaleSize(mainWidth, mainHeight, 25) + ", y = " + scaleSize(mainWidth, mainHeight, 25));

        YLog.i("channelCode=" + Yodo1Builder.getInstance().getChannelCode());
        // The logo-only layout is chosen when no code was built, when the channel code is TXWX, or
        // when sharing to Facebook; QR code and caption are then skipped, and the logo's x is half
        // the difference between the canvas width and the logo width.
        if (qrBitmap == null || Yodo1Builder.getInstance().getChannelCode().equals("TXWX") || type == Yodo1SNSType.Yodo1SNSTypeFacebook) {
            /** 不画二维码，只画logo */
            canvas.drawBitmap(resizedLogo, (width - resizedLogo.getWidth()) / 2, logoTop, paint);//画logo

        } else {

            canvas.drawBitmap(resizedLogo, scaleSize(mainWidth, mainHeight, 25), logoTop, paint);//画logo
            // The code starts at half the canvas width, or at two thirds when the logo is wider
            // than half the main picture, the same case that picked the larger logo through
            // logoWidthDivisor.
            int qrX = width / 2;
            if (logoBitmap.getWidth() * 2 > mainBitmap.getWidth()) {

                qrX = width * 2 / 3;
            }
            canvas.drawBitmap(qrBitmap, qrX, logoTop, paint);//画二维码
            YLog.i("createBitmap, 画二维码 qr_x_point= " + qrX + ", qr_y_point = " + logoTop);

            /** 开始画文字 */
            if (!TextUtils.isEmpty(content)) {

                // The caption starts 5 scaled units right of the code, so this must track
                // qrX; e.g. canvas 2123 wide, a 500-pixel code and ratio 1.5 give left =
                // 1061 + 500 + 8 = 1569.
                int left = width / 2 + qrWidth + scaleSize(mainWidth, mainHeight, 5);
                if (logoBitmap.getWidth() * 2 > mainBitmap.getWidth()) {

                    left = width * 2 / 3 + qrWidth + scaleSize(mainWidth, mainHeight, 5);
                }

                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.RED);
                textPaint.setFakeBoldText(true);
                // Text size is 30 at the 1024 reference, scaled by the canvas's own width and
                // height.
                textPaint.setTextSize(CalcTextSize(width, height));
                // The caption wraps within the space between left and the 25-unit right margin,
                // with normal line spacing.
                Layout layout = new StaticLayout(content, textPaint, width - scaleSize(mainWidth, mainHeight, 25) - left,
                        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                // Moving the origin by half the strip height minus half the text block's height
                // centres the caption vertically on the logo strip.
                canvas.translate(left, logoTop + resizedLogo.getHeight() / 2 - layout.getHeight() / 2);//设置画图起始的坐标
                layout.draw(canvas);
            }
        }

        canvas.save();
        canvas.restore();

        return target;
    }

    /**
     * Scales a size given for a 1024x1024 reference by the smaller of the width and height ratios,
     * rounded to nearest; e.g. 800x600 gives ratio 0.586, so 25 becomes 15.
     */
    private static int scaleSize(int width, int height, int number) {
        float ratioX = width / 1024F;
        float ratioY = height / 1024F;
        float ratio = Math.min(ratioX, ratioY);
        return (int) Math.round((double) number * ratio);
    }

    /**
     * Same ratio rule as scaleSize applied to a base size of 30; e.g. a 2123x2200 canvas gives
     * ratio 2.073 and size 62.
     */
    public static long CalcTextSize(int width, int height) {
        long TX_DEFAULT_TEXT_SIZE = 30;
        float ratioX = width / 1024F;
        float ratioY = height / 1024F;
        float ratio = Math.min(ratioX, ratioY);
        return Math.round(ratio * (double) TX_DEFAULT_TEXT_SIZE);
    }

    /**
     * 加载assets 目录下的图片资源
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        // Yields null when the asset cannot be opened or read, since the exception is only
        // printed, or when BitmapFactory cannot decode the stream.
        Bitmap bitmap = null;
        AssetManager am = context.getResources().getAssets();
        InputStream is;
        try {
            is = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 压缩图片到 700KB 以内
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        return downsampleBitmap(bitmap, 700);
    }

    public static Bitmap downsampleBitmap(Bitmap bitmap, int maxSizeKB) {
        // 首先进行通用压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // maxSize is in KB, so only an encoding above 1024 KB is redone at quality 30; these bytes
        // are what gets decoded below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int maxSize = 1024;
        if ((baos.toByteArray().length / 1024) > maxSize) {
            // 大于最大值，再次压缩，降低质量
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        }

        // 读取宽高：编码后的 JPEG 与 bitmap 同宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        // 进行简单的比例计算
        int inSampleSize = 1;
        // When the longer side exceeds 1000, inSampleSize is that side divided by 1000 with the
        // remainder dropped; e.g. 2500x1200 gives 2. Square inputs match neither branch and keep
        // 1.
        if (originalWidth > originalHeight && originalWidth > 1000) {
            // 宽图
            inSampleSize = originalWidth / 1000;
        } else if (originalWidth < originalHeight && originalHeight > 1000) {
            // 高图
            inSampleSize = originalHeight / 1000;
        }
        // Keeps the sample size at 1 or more before it reaches the decoder.
        inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        options.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);

        // 特殊压缩,如果压缩大小还大于指定大小的话,那么压缩
        return compressToSize(bitmap, maxSizeKB);
    }

    /**
     * Bitmap叠加LOGO
     */
    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap logo) {
        Bitmap result = null;
        // A null or zero-size bitmap yields null; a null or zero-size logo returns the bitmap
        // itself unchanged.
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }

        // 原始尺寸
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (bmpWidth == 0 || bmpHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }

        // Sizes the logo to one fifth of the bitmap width; e.g. a 500-wide code and a 200-wide
        // icon give 0.5, so the icon draws 100 wide.
        float ratio = (bmpWidth * 1.0f / 5) / logoWidth;
        // 创建一个新的Bitmap，大小和bmp一样
        Bitmap resizeBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        try {
            // 创建一个Canvas
            Canvas canvas = new Canvas(resizeBmp);
            // 先绘制二维码图片
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre point, then drawing the logo at centred unscaled
            // coordinates, keeps the scaled logo centred.
            canvas.scale(ratio, ratio, bmpWidth / 2, bmpHeight / 2);
            canvas.drawBitmap(logo, (bmpWidth - logoWidth) / 2, (bmpHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
            result = resizeBmp;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return result;
    }

    /**
     * 生成二维码
     *
     * @param content 二维码的内容
     * @param width   二维码图片的宽度
     * @param height  二维码图片的高度
     * @param logo    叠加在二维码中间的图标，可为 null
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo, String cacheKey) {
        // Returns null for null or empty content and for any exception from encoding or bitmap
        // creation.
        Bitmap bitmap = null;
        try {
            // 如果编码的内容是空的，直接返回null
            if (content == null || "".equals(content)) {
                return null;
            }

            // 二维码参数调整
            Map<EncodeHintType, Object> hints = new HashMap<>();

            //设置字符集编码
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置二维码容错率
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //设置二维码边框空白大小
            hints.put(EncodeHintType.MARGIN, 0);

            // 生成二维码
            QRCodeWriter writer = new QRCodeWriter();

            // Error-correction level H keeps the code readable with the icon covering its centre,
            // and margin 0 drops the quiet zone around the modules.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            // Pixels are row-major, index y * width + x, matching the stride passed to setPixels;
            // set modules become opaque black, the rest opaque white.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // If overlayLogo yields null, that null is what this method returns.
            if (logo != null) {
                bitmap = overlayLogo(bitmap, logo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 质量压缩到指定大小（KB）以内
     */
    public static Bitmap compressToSize(Bitmap src, int reqSize) {
        //允许最大质量
        int quality = 100;
        //是否允许继续压缩
        boolean isAllowCompress = true;

        // 进行质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // While the output exceeds reqSize KB, each pass re-encodes at the current quality and
        // then lowers it by 10; qualities run 100, 100, 90, and so on down to 10, after which
        // looping stops whatever the size. Sizes compare in whole KB, so 700 KB plus a few hundred
        // bytes passes a 700 limit.
        src.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // 如果压缩大小大于规定大小,那么接着压缩
        while ((baos.toByteArray().length / 1024) > reqSize && isAllowCompress) {
            // 清空baos
            baos.reset();
            // 质量压缩
            src.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // 小于20不再压缩
            if (quality < 20) {
                isAllowCompress = false;
            } else {
                // 每次递减10
                quality -= 10;
            }
        }

        // 对新的baos进行解析
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // The result is a fresh decode of the last JPEG bytes, so it carries the compression
        // artefacts; src itself is not changed.
        return BitmapFactory.decodeStream(bais, null, null);
    }
}
