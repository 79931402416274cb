/*
 * Static helpers for hashing, Base64, time, screen metrics, connectivity and JSON lookup. Plugin
 * uses isNetworkState to gate every view and base64encode to pack optional data, and PNWView uses
 * base64encode for the player auth key; the rest stand alone. Helpers that can fail mostly swallow
 * the error and return null, zero or an empty string instead of throwing.
 */
package com.dorlavia.plugin.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Computes HMAC-SHA256 of source keyed by secret, both taken as default-charset bytes, and
     * returns it as single-line Base64 (44 characters for the 32-byte tag); any exception yields
     * null.
     */
    static public String Base64SHA256(String source, String secret) {
        String strResult = null;

        try {
            byte[] key = secret.getBytes();
            byte[] data = source.getBytes();

            Mac hmac = Mac.getInstance("HmacSHA256");

            hmac.init(new SecretKeySpec(key, "HmacSHA256"));

            byte[] hash = hmac.doFinal(data);

            strResult = Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return strResult;
    }

    static public String MD5(String s)
    {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i] | 0x100).substring(1, 3));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    static public String SHA256(String s)
    {
        String hex = null;

        try {
            MessageDigest hash = MessageDigest.getInstance("SHA-256");
            hash.update(s.getBytes());

            byte[] mdbytes = hash.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mdbytes.length; i++) {
                // Uses the same padding trick with addition: 0xF0 gives 240+256=496, hex 1f0,
                // trimmed to f0. The result is 64 lowercase hex characters.
                sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
            }

            hex = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return hex;
    }

    static public String base64decode(String s) {
        // DEFAULT accepts line breaks in the input; the bytes become a string in the platform
        // charset. Malformed Base64 is not caught here.
        byte[] data = Base64.decode(s, Base64.DEFAULT);
        return new String(data);
    }

    static public String base64encode(String s) {
        // NO_WRAP keeps the output on one line, which matters once it is placed into a URL.
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    static public String currentTimeStamp() {
        // Returns whole seconds since the epoch, truncated: 12345678 ms gives "12345".
        return Long.valueOf(System.currentTimeMillis() / 1000).toString();
    }

    static public int dpToPixel(Activity activity, int dp) {
        int pixel = 0;

        try {
            // Scales by display density and truncates: 16 dp at density 2.0 gives 32. Any failure
            // returns 0.
            pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
        }
        catch (Exception e)
        { }

        return pixel;
    }

    static public Boolean isNetworkState(Activity activity)
    {
        ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only when the active network is wifi or mobile; no active network, or any other
        // type, gives false.
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return true;

            if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;
        }

        return false;
    }

    static public boolean isTablet(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Pixel counts divided by dpi give inches: 1200 by 1920 pixels at 240 dpi is 5 by 8
        // inches, a diagonal of about 9.4, so the device counts as a tablet.
        float yInches= metrics.heightPixels/metrics.ydpi;
        float xInches= metrics.widthPixels/metrics.xdpi;
        double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);
        return diagonalInches>=7.0;
    }

    static public Object jsonValue(String name, String json) {
        String retVal = "";

        try {
            JSONObject jsonObj = new JSONObject(json);
            // A missing key or invalid JSON prints the trace and returns the empty string; the
            // value is always a String despite the Object return type.
            retVal = jsonObj.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }

    @SuppressLint("NewApi")
    static public Point screenSize(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        return size;

    }

    static public long timeOffset() {
        GregorianCalendar clock = new GregorianCalendar();
        TimeZone timezone = clock.getTimeZone();
        int offset = timezone.getRawOffset();

        // Uses the raw zone offset only, without daylight saving, in seconds: +2 hours (7200000
        // ms) gives 7200.
        return TimeUnit.SECONDS.convert(offset, TimeUnit.MILLISECONDS);
    }
}
