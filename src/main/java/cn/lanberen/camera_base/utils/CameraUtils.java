/*
 * Static helpers that decode a barcode or QR code from an image, given either by content Uri or as
 * a Bitmap, and that map numeric error codes to Chinese messages for display. The Uri path first
 * reads only the image size, then loads a copy downscaled against the screen height and hands it
 * to the Bitmap decoder. The Bitmap decoder copies the pixels, recycles the bitmap and runs
 * ZXing's MultiFormatReader over thirteen formats with TRY_HARDER. If that attempt fails, the Uri
 * path reloads the image at a coarser sample size and tries once more. The error helpers keep no
 * state; an unknown code gives an empty string or null, depending on the method.
 */
package cn.lanberen.camera_base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.lanberen.lib.utils.LogUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class CameraUtils {
        /**
         * 通过Uri读取图片并解析二维码，失败时以更大的采样率重试一次
         */
        public static Result decodeBitmap(Context context, Uri uri) throws FormatException, ChecksumException, NotFoundException, FileNotFoundException {
            ContentResolver cr = context.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image size into options.outHeight; it decodes no
            // pixels, so the returned bitmap is null and is only logged.
            options.inJustDecodeBounds = true;
            Bitmap scanBitmap = decodeUri(cr, uri, options);
            options.inJustDecodeBounds = false;

            // The target height is the screen height capped at 1080 px, so a taller screen does
            // not raise the load size.
            int hh = context.getResources().getDisplayMetrics().heightPixels;
            if(hh > 1080) {
                hh = 1080;
            }
            int div = options.outHeight;
            // Downsamples only when the image is at least twice the target height. For example,
            // with outHeight 4000 and hh 1080, 4000 >= 2160, so inSampleSize = 4000 / 1080 = 3. A
            // shorter image keeps the default sample size and loads at full size.
            if(div >= 2 * hh)
                options.inSampleSize = options.outHeight / hh;
            LogUtils.d("xiaode", "xiaode  " + hh + ", " + options.outHeight + ", " + options.inSampleSize +  scanBitmap);
            // A fresh stream is opened for this pass because decodeUri consumed and closed the
            // first one.
            scanBitmap = decodeUri(cr, uri, options);

            Result result;
            try {
                // decodeBitmap recycles scanBitmap, so scanBitmap must not be used after this
                // call.
                result = decodeBitmap(scanBitmap);
            } catch (Exception e) {
                // The retry divides the height by half the target, which is roughly twice as
                // coarse: 4000 / (1080 / 2) = 7. For outHeight 800 this gives 1, a full-size
                // reload. For 500 it gives 0, and the first failure is rethrown.
                options.inSampleSize = div / (hh / 2);
                // Rethrowing a caught Exception compiles because Java rethrows it with the precise
                // checked types the try block can throw, all of which this method declares.
                if(options.inSampleSize < 1)
                    throw e;
                scanBitmap = decodeUri(cr, uri, options);
                // A failure here goes to the caller; there is no third attempt.
                result = decodeBitmap(scanBitmap);
            }

            return result;
        }

        /**
         * Each call opens its own stream, because a decode consumes it, and closes it in finally.
         * An IOException from close is ignored so it cannot replace the decode result, while a
         * FileNotFoundException from openInputStream reaches the caller.
         */
        private static Bitmap decodeUri(ContentResolver cr, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
            InputStream in = cr.openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        /**
         * 通过bitmap解析二维码图片
         */
        public static Result decodeBitmap(Bitmap scanBitmap) throws FormatException, ChecksumException, NotFoundException {
            int width = scanBitmap.getWidth();
            int height = scanBitmap.getHeight();
            LogUtils.d("xiaode", "xiaode  " + width + ", " + height);

            // The pixel array holds width*height ARGB ints. A 1080x1920 image needs 2,073,600
            // ints, about 8 MB, on top of the bitmap until the bitmap is recycled.
            int[] pixels = new int[width * height];
            // getPixels must finish before the recycle below frees the bitmap's pixels; callers
            // must not use the passed bitmap after this method returns.
            scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // 释放内存
            scanBitmap.recycle();

            // 新建一个RGBLuminanceSource对象
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // 将图片转换成二进制图片
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));// HybridBinarizer 混合图像

            MultiFormatReader reader = new MultiFormatReader();// 初始化解析对象

            //开始对图像资源解码
            EnumMap<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            // The candidate list covers 13 one- and two-dimensional formats. Removing one would
            // speed decoding but would stop codes of that format from being read.
            List<BarcodeFormat> ALL_FORMATS = new ArrayList<>();
            ALL_FORMATS.add(BarcodeFormat.UPC_A);
            ALL_FORMATS.add(BarcodeFormat.UPC_E);
            ALL_FORMATS.add(BarcodeFormat.EAN_13);
            ALL_FORMATS.add(BarcodeFormat.EAN_8);
            ALL_FORMATS.add(BarcodeFormat.RSS_14);
            ALL_FORMATS.add(BarcodeFormat.CODE_39);
            ALL_FORMATS.add(BarcodeFormat.CODE_93);
            ALL_FORMATS.add(BarcodeFormat.CODE_128);
            ALL_FORMATS.add(BarcodeFormat.ITF);
            ALL_FORMATS.add(BarcodeFormat.CODABAR);
            ALL_FORMATS.add(BarcodeFormat.QR_CODE);
            ALL_FORMATS.add(BarcodeFormat.DATA_MATRIX);
            ALL_FORMATS.add(BarcodeFormat.PDF_417);

            hints.put(DecodeHintType.POSSIBLE_FORMATS, ALL_FORMATS);
            // TRY_HARDER makes the reader search the image more thoroughly, which is slower but
            // finds more codes.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            // decode throws NotFoundException when no code is found, and FormatException or
            // ChecksumException when a code is found but cannot be read; any of these triggers the
            // retry in the Uri overload.
            Result result = reader.decode(bitmap1, hints);

            return result;
        }



    /**
     * EZOPENSDK错误信息转换
     */
    public static String getEZErrorMessage(int error){
        // An unknown code falls through to default and returns this empty string, never null.
        // Several codes share one message; for example, 102002 and 102009 give the same text.
        String errorStr = "";
        switch (error) {
            case 101002:
                errorStr = "用户名已被占用";
                break;
            case 101001:
                errorStr = "用户名不合法";
                break;
            case 101003:
                errorStr = "密码不合法";
                break;
            case 101004:
                errorStr = "密码不能为同一字符";
                break;
            case 101009:
                errorStr = "用户名与手机不匹配";
                break;
            case 101011:
                errorStr = "验证码错误";
                break;
            case 101010:
                errorStr = "获取验证码失败";
                break;
            case 101041:
                errorStr = "获取短信验证码过于频繁";
                break;
            case 101014:
                errorStr = "密码不正确";
                break;
            case 101013:
                errorStr = "用户不存在";
                break;
            case 101006:
                errorStr = "手机号码已经被注册";
                break;
            case 101019:
                errorStr = "用户名被多次注册";
                break;
            case 101060:
                errorStr = "未绑定手机号";
                break;
            case 101027:
                errorStr = "存在的用户是子用户";
                break;
            case 102000:
                errorStr = "设备还未联网注册";
                break;
            case 102001:
                errorStr = "摄像机不存在";
                break;
            case 102002:
                errorStr = "设备已被添加";
                break;
            case 102009:
                errorStr = "设备已被添加";
                break;
            case 102003:
                errorStr = "设备不在线";
                break;
            case 102004:
                errorStr = "设备异常";
                break;
            case 102005:
                errorStr = "监控点名称不能为空";
                break;
            case 102006:
                errorStr = "监控点名称不合法";
                break;
            case 102007:
                errorStr = "设备序列不正确";
                break;
            case 102008:
                errorStr = "设备upnp功能异常";
                break;
            case 102012:
                errorStr = "越权查询别人的监控点";
                break;
            case 110001:
                errorStr = "参数错误";
                break;
            case 110002:
                errorStr = "access_tocken异常";
                break;
            case 110003:
                errorStr = "access_tocken过期";
                break;
            case 110004:
                errorStr = "用户名或者密码错误";
                break;
            case 110005:
                errorStr = "appKey异常";
                break;
            case 110006:
                errorStr = "ip受限";
                break;
            case 110007:
                errorStr = "调用次数达到上限";
                break;
            case 110008:
                errorStr = "签名错误";
                break;
            case 110009:
                errorStr = "签名参数错误";
                break;
            case 110010:
                errorStr = "签名超时";
                break;
            case 110011:
                errorStr = "未开通萤石服务，请调用sdk开通萤石服务接口";
                break;
            case 110012:
                errorStr = "该appkey下已绑定重复手机号码";
                break;
            case 110018:
                errorStr = "appkey和session不匹配";
                break;
            case 110029:
                errorStr = " 函数调用次数太频繁";
                break;
            case 120001:
                errorStr = "通道不存在";
                break;
            case 120002:
                errorStr = "设备不存在";
                break;
            case 120003:
                errorStr = "参数异常，SDK版本过低";
                break;
            case 120004:
                errorStr = "参数异常，SDK版本过低";
                break;
            case 120005:
                errorStr = "硬件特征码操作失败";
                break;
            case 120006:
                errorStr = "网络异常";
                break;
            case 120008:
                errorStr = "设备响应超时";
                break;
            case 120010:
                errorStr = "设备验证码错误";
                break;
            case 120018:
                errorStr = "当前用户不拥有该设备";
                break;
            case 120019:
                errorStr = "设备不支持云存储服务";
                break;
            case 120020:
                errorStr = "设备未被添加";
                break;
            case 120021:
                errorStr = "设备在线，但是未被用户添加";
                break;
            case 120022:
                errorStr = "设备在线，但是被别的用户添加";
                break;
            case 120023:
                errorStr = "设备不在线，但是未被用户添加";
                break;
            case 120024:
                errorStr = "设备不在线，但是被别的用户添加";
                break;
            case 120029:
                errorStr = "设备已被自己添加";
                break;
            case 120031:
                errorStr = "终端绑定，需要解绑";
                break;
            case 199999:
                errorStr = "服务器异常";
                break;
            case 149999:
                errorStr = "数据异常";
                break;
            case 150000:
                errorStr = "服务器异常";
                break;
            default:
                break;
        }

        return errorStr;
    }

    public static String getTalkError(Context context, int errorCode) {
        // Only codes 400026 and 400027 map to a message; every other code returns null, unlike
        // getEZErrorMessage's empty string.
        String errorStr = null;
        switch (errorCode) {
            case 400026:
            case 400027:
                errorStr = "对讲操作失败，请检查应用录音权限";
                break;
        }

        return errorStr;
    }
}
