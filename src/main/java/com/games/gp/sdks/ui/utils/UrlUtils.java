/*
 * Builds request URLs by appending user, app and device details as query parameters, using one
 * shared instance that keeps the Context it was first created with. getUrlConfig adds only
 * parameters whose names do not already appear in the path. formatUrl always appends its full set,
 * including the serial number of the app's signing certificate, which getSingInfo and
 * parseSignature read.
 */
package com.games.gp.sdks.ui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class UrlUtils {

    private static UrlUtils instance = null;

    private Context context = null;

    private UrlUtils(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton: the Context from the first call is kept, and any Context passed later is
     * ignored.
     */
    public static UrlUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UrlUtils(context);
        }
        return instance;
    }

    /**
     * Example with user U, channel C and app id P: "/cfg" gains "?" and then becomes
     * "/cfg?&uid=U&channel_id=C&app_id=P", because each pair is added with a leading "&".
     */
    public String getUrlConfig(String path) {
        int pid = Utils.getAppId(context);
        String channel = Utils.getChannelId(context);
        if (!path.contains("?")) {
            path += "?";
        }
        // Presence is tested by substring, so any occurrence of "uid" in the path, even inside
        // another name, keeps uid from being added.
        if (!path.contains("uid")) {
            path = path + "&uid=" + GlobalHelper.getGameUser().getUserId();
        }
        if (!path.contains("channel_id")) {
            path = path + "&channel_id=" + channel;
        }
        if (!path.contains("app_id")) {
            path = path + "&app_id=" + pid;

        }
        return path;
    }

    public String formatUrl(String url) {
        if (!url.contains("?")) {
            url += "?";
        }
        int pid = Utils.getAppId(context);
        url = addParam(url, "uid", GlobalHelper.getGameUser().getUserId());
        url = addParam(url, "app_id", String.valueOf(pid));
        url = addParam(url, "language", Locale.getDefault().getLanguage());
        url = addParam(url, "country", Locale.getDefault().getCountry());
        url = addParam(url, "channel_id", Utils.getChannelId(context));
        url = addParam(url, "version", Utils.getVersion(context));
        url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(context)));
        url = addParam(url, "regTime", GlobalHelper.getGameUser().getRegTime() + "");
        url = addParam(url, "singing", getSinging());
        url = addParam(url, "token", "");
        return url;
    }

    private String getSinging() {
        return getSingInfo(context);
    }

    /**
     * Reads the first signing certificate of this app's package and returns its serial number as a
     * decimal string. It returns "" when any step fails, including a package with no signatures.
     */
    public String getSingInfo(Context act) {
        try {
            PackageInfo packageInfo = act.getPackageManager()
                    .getPackageInfo(act.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            //得到签名数组
            Signature[] signatures = packageInfo.signatures;
            Signature sign = signatures[0];
            //将签名转换为字节数组流
            return parseSignature(sign.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decodes the bytes as an X.509 certificate and returns its serial number in decimal. A
     * decoding error yields "".
     */
    public String parseSignature(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            String signNumber = cert.getSerialNumber().toString();
            System.out.println("signNumber:" + signNumber);
            return signNumber;
        } catch (CertificateException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds "&" only when the URL does not already end with "?" or "&", then appends key=value with
     * the value inserted verbatim.
     */
    private String addParam(String url, String key, String value) {
        if (!(url.endsWith("&") || url.endsWith("?"))) {
            url += "&";
        }
        url += key + "=" + value;
        return url;
    }
}
