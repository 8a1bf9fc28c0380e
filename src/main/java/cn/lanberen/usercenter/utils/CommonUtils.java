package cn.lanberen.usercenter.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.PowerManager;

import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.MD5Util;
import cn.lanberen.lib.utils.PreferenceUtils;

import com.avos.avoscloud.AVUser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils {

    /**
     * The app's main screen, opened by name: this module does not import app code.
     */
    public static final String MAIN_ACTIVITY = "cn.lanberen.living.MainActivity";

    /**
     * Opens the main screen as a new task, closing the screens that led to it. Each login ends
     * here, so the push alias is moved to the new user first.
     */
    public static void goMainActivity(Context context) {
        updatePushAlias(context);
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The form in which the password is kept in preferences.
     */
    public static String MD5toPassword(String password) {
        return MD5Util.MD5(password);
    }

    /**
     * Unlinks the push installation, ends the session and forgets the password; the phone stays
     * for the next login.
     */
    public static void logout(Context context) {
        LeanCloudUtils.deleteInstallation();
        AVUser.logOut();
        PreferenceUtils.putString(context, "user_password", "user_password", null);
        updatePushAlias(context);
    }

    /**
     * Asks the push module (by the package's UPDATE_ALIAS broadcast) to bind the push alias
     * to the current user, or to none.
     */
    private static void updatePushAlias(Context context) {
        context.sendBroadcast(new Intent(context.getPackageName() + ".UPDATE_ALIAS").setPackage(context.getPackageName()));
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Turns the screen on for a few seconds, for a notification that arrives while it is off.
     */
    public static void wakeUp(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CommonUtils.class.getSimpleName());
        wakeLock.acquire(3000);
    }

    /**
     * The text as a black-on-white QR code of size x size pixels. The highest error correction
     * keeps it readable under a logo of a fifth of its width (addLogo).
     */
    public static Bitmap getQRCode(String text, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * A copy of the code with the logo, scaled to a fifth of its width, in the middle. Without a
     * logo the code itself is returned.
     */
    public static Bitmap addLogo(Bitmap qrCode, Bitmap logo) {
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        Bitmap result = qrCode.copy(Bitmap.Config.ARGB_8888, true);
        int side = qrCode.getWidth() / 5;
        int left = (qrCode.getWidth() - side) / 2;
        int top = (qrCode.getHeight() - side) / 2;
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + side, top + side), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * The middle square of the picture cut to a circle, transparent around it; null stays null.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawOval(new RectF(0, 0, side, side), paint);
        return result;
    }
}
