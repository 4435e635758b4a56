/*
 * Static helpers shared across the app: input checks, connectivity tests that can also show a
 * toast, builders for progress dialogs, request URLs carrying a JSON payload in a URL-encoded data
 * parameter, device feedback such as vibration, notification sound, the dial screen and the soft
 * keyboard, and drawing a red dot onto an icon. Most methods take a Context from the caller, while
 * SoundRing relies on RalrabexApplication.gAppContext having been set by the application's
 * onCreate. getLocation is the only instance method, so it needs a Tools object.
 */
package com.ralrabex.common.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.view.CustomProgressDialog;
import com.example.elecarsandroid.R;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Tools {

    /**
     * 判断sdcard卡是否存在
     *
     * @return
     */
    public static boolean hasSdcard() {
        // True only when the state string equals MEDIA_MOUNTED; storage mounted read-only reports
        // a different state and gives false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断字符串是否为空
     *
     * @param str
     * @return
     */
    public static int isEmpty(String str) {
        // Returns the trimmed length instead of a boolean, so callers test for 0: null, "" and "
        // " all give 0, while " ab " gives 2.
        if (str == null) {
            return 0;
        }
        return str.trim().length();
    }

    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    public static boolean isMobile(String str) {
        // 验证手机号
        return Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$").matcher(str).matches();
    }

    /**
     * 电子邮箱验证
     *
     * @param str
     * @return 验证通过返回true
     */
    public static boolean isEmail(String str) {
        // 验证邮箱
        return Pattern.compile("[a-zA-Z0-9-_]+[@]+[a-zA-Z0-9]+.+[a-zA-Z0-9]").matcher(str).matches();
    }

    /**
     * 判断网络是否可用,有wifi或3g
     *
     * @return
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager con = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkinfo = con.getActiveNetworkInfo();

        // Counts the network as usable only when an active network exists and reports itself
        // available; any other case shows the network_connect_ts toast and returns false.
        if (networkinfo != null && networkinfo.isAvailable()) {
            return true;
        } else {
            Toast.makeText(
                    context.getApplicationContext(),
                    context.getString(R.string.network_connect_ts),
                    Toast.LENGTH_SHORT).show();
        }
        return false;

    }

    /**
     * Same test as isNetwork but silent, for callers that must not show a toast.
     */
    public static boolean isNetwork2(Context context) {
        ConnectivityManager con = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkinfo = con.getActiveNetworkInfo();

        if (networkinfo != null && networkinfo.isAvailable()) {
            return true;
        }
        return false;

    }

    /**
     * 判断WIFI网络是否可用
     *
     * @return
     */
    public static boolean isWifi(Context context) {
        boolean result = false;
        ConnectivityManager con = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // isConnectedOrConnecting also accepts a Wi-Fi link that is still connecting; the
        // network_wifi_error_ts toast appears only when the result is false.
        boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .isConnectedOrConnecting();
        if (!wifi) {
            Toast.makeText(
                    context.getApplicationContext(),
                    context.getString(R.string.network_wifi_error_ts),
                    Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 创建进度条对话框统一处理
     *
     * @param context
     * @param content
     * @param dialogType
     * @return
     */
    public static ProgressDialog cereateDialog(Context context, String content,
                                               int dialogType) {
        // The title comes from a string resource and only the message changes per caller; the
        // caller must still call show().
        ProgressDialog m_pDialog = new ProgressDialog(context);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setTitle(context.getString(R.string.dialog_title));
        m_pDialog.setMessage(content);
        m_pDialog.setIndeterminate(false);

        // dialogType 0 lets the user cancel the dialog, for example with the back key; any other
        // value, such as 1, keeps it up until code dismisses it.
        if (dialogType == 0) {
            m_pDialog.setCancelable(true);
        } else {
            m_pDialog.setCancelable(false);
        }
        return m_pDialog;
    }

    /**
     * 创建进度条对话框统一处理
     *
     * @param context
     * @param content
     * @param dialogType
     * @return
     */
    public static CustomProgressDialog cereateProgressDialog(Context context,
                                                             String content, int dialogType) {
        // The same cancel rule applies: 0 gives a cancelable dialog, any other value a
        // non-cancelable one.
        CustomProgressDialog progressDialog = new CustomProgressDialog(context,
                content);
        if (dialogType == 0) {
            progressDialog.setCancelable(true);
        } else {
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    /**
     * 统一处理Toast
     *
     * @param context
     * @param toastStr
     */
    @SuppressLint("ShowToast")
    public static void showToast(Context context, String toastStr) {

        Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取服务器接口URL
     *
     * @param registerJson json格式的参数
     * @param urlDo        提供哪个服务
     * @return
     */
    public static String getURL(JSONObject registerJson, String urlDo) {
        String url = null;
        try {
            // Builds serverUrl + urlDo + "?data=" + the UTF-8 URL-encoded JSON; for example urlDo
            // "login.do" with {"a":1} ends in login.do?data=%7B%22a%22%3A1%7D. Because urlDo is
            // part of the format string, it must not contain '%'. If encoding or formatting
            // throws, the stack trace is printed and null is returned.
            url = String.format(RalrabexApplication.serverUrl + urlDo + "?data=%s",
                    URLEncoder.encode(registerJson.toString(), "UTF-8"),
                    "UTF-8");

        } catch (Exception e) {

            e.printStackTrace();
        }
        return url;
    }

    /**
     * 获取业务服务器接口URL
     *
     * @param registerJson json格式的参数
     * @param urlDo        提供哪个服务
     * @return
     */
    public static String getURL2(JSONObject registerJson, String urlDo) {
        String url = null;
        try {
            // Builds the URL the same way as getURL, but on businessUrl.
            url = String.format(RalrabexApplication.businessUrl + urlDo
                            + "?data=%s",
                    URLEncoder.encode(registerJson.toString(), "UTF-8"),
                    "UTF-8");

        } catch (Exception e) {

            e.printStackTrace();
        }
        return url;
    }

    /**
     * 获取随机数
     *
     * @return
     */
    public static String randomStr() {
        // Formats a value in [0,1) to 12 decimals and keeps the digits after "0.", so
        // 0.123456789012 gives "123456789012" and leading zeros are kept. Locale.US makes the
        // separator a dot so that substring(2, 14) lands on the digits.
        return String.format(Locale.US, "%.12f", Math.random()).substring(2, 14);
    }

    /**
     * 震动
     */
    public static void Vibrate(Context context) {
        Vibrator vib = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // The first entry is the delay before starting, then on and off times alternate: wait 1 s,
        // vibrate 1 s, pause 1 s, vibrate 1 s. A repeat index of -1 plays the pattern once.
        vib.vibrate(new long[]{1000, 1000, 1000, 1000}, -1);
    }

    /**
     * 铃声
     */
    public static void SoundRing() {
        Uri notification = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Uses the application context, which is null until the application's onCreate has run.
        Ringtone r = RingtoneManager.getRingtone(
                RalrabexApplication.gAppContext, notification);
        r.play();
    }

    /**
     * 判断字符串非空且不以0开头（单个"0"除外）
     *
     * @param numberStr
     * @return
     */
    public static boolean isIntNuber(String numberStr) {
        // Rejects only the empty string and multi-character strings that start with '0': "0" and
        // "12" pass, "07" fails. Characters are not checked to be digits, so "abc" also passes.
        return numberStr.length() != 0
                && (!(numberStr.length() > 1) || !numberStr.substring(0, 1)
                .equals("0"));
    }

    /**
     * 打开拨号界面
     *
     * @param phoneNum 电话号码
     */
    public static void dial(Context context, String phoneNum) {
        // A null or empty number does nothing. ACTION_DIAL only opens the dialer with the number
        // filled in, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
        if (phoneNum != null && phoneNum.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNum));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 消息提示圆点
     *
     * @param context
     * @param icon
     * @return
     */
    public static Bitmap getToastIcon(Context context, Bitmap icon) {

        // The output is a square the size of the platform app icon, and the source bitmap is
        // scaled to fill it whatever its own size.
        int iconSize = (int) context.getResources().getDimension(
                android.R.dimen.app_icon_size);
        Bitmap contactIcon = Bitmap.createBitmap(iconSize, iconSize,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(contactIcon);

        Paint iconPaint = new Paint();
        iconPaint.setDither(true);
        iconPaint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        Rect dst = new Rect(0, 0, iconSize, iconSize);
        canvas.drawBitmap(icon, src, dst, iconPaint);

        Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        countPaint.setColor(Color.RED);
        countPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Draws a red circle of radius 10 px centred across the width and 12 px from the top, so
        // it covers rows 2 to 22. These sizes are raw pixels and do not scale with screen density.
        canvas.drawCircle(iconSize / 2, 12, 10, countPaint);
        return contactIcon;
    }

    /**
     * 自动弹出键盘
     *
     * @param inputEt
     */
    public static void SetEditTextFocus(EditText inputEt) {

        // Focus comes first so the keyboard attaches to this field; toggleSoftInput shows the
        // keyboard when it is hidden and hides it when it is already shown.
        inputEt.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) inputEt
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public Location getLocation(Context mContext) {

        LocationManager locManger = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // Uses the last GPS fix and falls back to the network provider's last fix, without asking
        // for a new one. It returns null when neither provider has a fix.
        Location loc = locManger.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (loc == null) {
            loc = locManger.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return loc;
    }

}
