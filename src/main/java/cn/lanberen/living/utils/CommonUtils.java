/*
 * Static helpers: turning switch-type codes and weekday bitmasks into Chinese labels, keeping the
 * current device as JSON in a current_device file under the AVPersistenceUtils document directory,
 * decoding barcodes from a bitmap with ZXing, and comparing timestamps by calendar day.
 * getDeviceInfo and saveDeviceInfo share that file, and saving reads the old record first so it
 * can broadcast when the device changes. The date checks use the default time zone of
 * Calendar.getInstance.
 */
package cn.lanberen.living.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.entities.DeviceInfo;

import com.avos.avoscloud.AVPersistenceUtils;
import com.google.gson.reflect.TypeToken;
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

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;

public class CommonUtils {

    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * @param context 上下文
     * @param switchType  类型类型  0:调光   1:窗帘    2:灯光   3:场景
     *
     * @return String  定时类型
     */
    public static String getSwitchType(Context context, int switchType) {
        // Any code other than 0 to 3 yields the empty string.
        String type = "";
        switch (switchType) {
            case 0:
                type = "调光";
                break;
            case 1:
                type = "窗帘";
                break;
            case 2:
                type = "灯光";
                break;
            case 3:
                type = "场景";
                break;
        }
        return type;
    }

    /**
     * @param context 上下文
     * @param frequency 频率
     *
     * @return String 频率
     */
    public static String getFrequency(Context context, int frequency) {
        String weekText = "";
        // Frequency is a seven-bit weekday mask, bit 0 Monday through bit 6 Sunday; 127 sets all
        // seven bits, 31 sets bits 0 to 4 (Monday to Friday) and 96 sets bits 5 and 6 (Saturday,
        // Sunday), so those get a single word.
        switch (frequency) {
            case 127: // 每天
                weekText = "每天";
                break;
            case 31: // 工作日
                weekText = "工作日";
                break;
            case 96: // 周末
                weekText = "周末";
                break;
            default: // 其他
                // Other masks list the set days in week order, e.g. 5 (bits 0 and 2) gives 周一、周三
                // and 65 (bits 0 and 6) gives 周一、周日.
                StringBuilder sb = new StringBuilder();
                if ((frequency & 1) != 0) {
                    sb.append("周一");
                }
                // Shift binds tighter than &, so this tests bit 1; the separator goes in only once
                // a day is already written.
                if ((frequency & 1 << 1) != 0) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append("、");
                    }
                    sb.append("周二");
                }
                if ((frequency & 1 << 2) != 0) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append("、");
                    }
                    sb.append("周三");
                }
                if ((frequency & 1 << 3) != 0) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append("、");
                    }
                    sb.append("周四");
                }
                if ((frequency & 1 << 4) != 0) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append("、");
                    }
                    sb.append("周五");
                }
                if ((frequency & 1 << 5) != 0) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append("、");
                    }
                    sb.append("周六");
                }
                if ((frequency & 1 << 6) != 0) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append("、");
                    }
                    sb.append("周日");
                }
                // No day bit set, as for 0 or a value using only bits above 6 such as 128, reads
                // as 永不.
                if (TextUtils.isEmpty(sb)) {
                    weekText = "永不";
                } else {
                    weekText = sb.toString();
                }
        }

        return weekText;
    }

    public static DeviceInfo getDeviceInfo() {

        File file = new File(AVPersistenceUtils.getPaasDocumentDir() + "/current_device");
        DeviceInfo deviceInfo;
        String content = AVPersistenceUtils.readContentFromFile(file);
        // Empty or null content, which is what saveDeviceInfo writes when given null, yields null.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Type type = new TypeToken<DeviceInfo>() {
            }.getType();
            deviceInfo = JsonUtils.fromJson(content, type);
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString(), e);
            return null;
        }
        return deviceInfo;
    }


    /**
     * 保存默认设备信息
     *  @param context
     * @param deviceInfo
     */
    public static void saveDeviceInfo(Context context, DeviceInfo deviceInfo) {
        // The previous record must be read before the file is overwritten below, or the change
        // check would compare the new device with itself.
        DeviceInfo lastDeviceInfo = CommonUtils.getDeviceInfo();
        // A null record on either side counts as empty number and not owner, so clearing when
        // nothing was saved sends no broadcast.
        String lastDeviceNum = lastDeviceInfo == null ? "" : lastDeviceInfo.getDeviceNum();
        String currDeviceNum = deviceInfo == null ? "" : deviceInfo.getDeviceNum();
        boolean lastIsOwner = lastDeviceInfo == null ? false : lastDeviceInfo.getIsOwner();
        boolean currIsOwner = deviceInfo == null ? false : deviceInfo.getIsOwner();

        // Null is stored as empty content, which clears the record for getDeviceInfo.
        String content = "";
        if (deviceInfo != null)
            content = JsonUtils.toJson(deviceInfo);
        LogUtils.d(TAG, "content  : " + content);
        File file = new File(AVPersistenceUtils.getPaasDocumentDir() + "/current_device");
        AVPersistenceUtils.saveContentToFile(content, file);
        // Fires when the device number differs or only the owner flag flips, e.g. the same number
        // with owner true then false; the broadcast stays inside the app process.
        if (!TextUtils.equals(lastDeviceNum, currDeviceNum) ||
                (lastIsOwner != currIsOwner)) {
            //默认网关改变
            Intent intent = new Intent("cn.lanberen.living.android.intent.DEFAULT_GATEWAY_CHANGE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static Result decodeBitmap(Bitmap scanBitmap) throws FormatException, ChecksumException, NotFoundException {
        MultiFormatReader reader;
        Result result;
        int width = scanBitmap.getWidth();
        int height = scanBitmap.getHeight();
        int[] data = new int[width * height];
        LogUtils.d("xiaode", "xiaode  " + width + ", " + height);
        scanBitmap.getPixels(data, 0, width, 0, 0, width, height);
        // The bitmap is recycled right after copying, so callers must not draw or reuse it after
        // this call, whether or not decoding succeeds.
        scanBitmap.recycle();
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, data);
        // Pixels become luminance values, then HybridBinarizer turns them into black and white for
        // the readers.
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        reader = new MultiFormatReader();
        // 解码的参数
        EnumMap<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // 可以解析的编码类型，这里选择了都支持
        List<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.UPC_A);
        decodeFormats.add(BarcodeFormat.UPC_E);
        decodeFormats.add(BarcodeFormat.EAN_13);
        decodeFormats.add(BarcodeFormat.EAN_8);
        decodeFormats.add(BarcodeFormat.RSS_14);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_128);
        decodeFormats.add(BarcodeFormat.ITF);
        decodeFormats.add(BarcodeFormat.CODABAR);
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.DATA_MATRIX);
        decodeFormats.add(BarcodeFormat.PDF_417);
        // POSSIBLE_FORMATS limits MultiFormatReader to these thirteen formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // TRY_HARDER trades speed for a more thorough search of the image.
        hints.put(DecodeHintType.TRY_HARDER, true);


        // Throws NotFoundException when none of the listed formats is found, instead of returning
        // null.
        result = reader.decode(bitmap1, hints);
        return result;
    }


    public static boolean isSameDay(long date1, long date2) {
        boolean sameDay = true;
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(date2);

        boolean isSameYear = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
        // Month counts only when the year also matches, so 5 March of two different years is not
        // the same day.
        boolean isSameMonth = isSameYear && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);

        LogUtils.d("bin ", "isSameYear =" + isSameYear + "," + isSameMonth + "," + c1.get(Calendar.DATE) + "," + c2.get(Calendar.DATE));

        if (!isSameMonth || c1.get(Calendar.DATE) != c2.get(Calendar.DATE)) {
            sameDay = false;
        }
        return sameDay;
    }

    public static boolean isYesterday(long date1) {
        boolean yesterday = true;
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient by default, so on the 1st this sets day 0 and rolls back to the last
        // day of the previous month, e.g. 1 March becomes 28 or 29 February.
        c2.set(Calendar.DAY_OF_MONTH, c2.get(Calendar.DAY_OF_MONTH) - 1);

        boolean isSameYear = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
        if (!isSameMonth || c1.get(Calendar.DATE) != c2.get(Calendar.DATE))
            yesterday = false;
        return yesterday;
    }
}
