/*
 * Adds common request parameters to request URLs. These are the user id, channel, app id and
 * device id, plus, in the longer form, locale, version, registration time and the app's
 * signing-certificate serial. A lazily created singleton keeps the context from the first
 * getInstance call and reads app metadata through it on each call. The user id comes from
 * UserAPI.getUid and the device id from Tools.getUuid.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.games.gp.sdks.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

/**
 * 对请求的url处理类
 */
public class UrlUtils {
	private static UrlUtils instance = null;
	private Context context = null;

	private UrlUtils(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronized. Once the instance exists, later calls ignore their context argument.
	 */
	public static UrlUtils getInstance(Context context) {
		if (instance == null) {
			instance = new UrlUtils(context);
		}
		return instance;
	}

	/**
	 * The uid check looks for a "uid=" parameter; the others are plain substring tests on the
	 * whole URL, path included. Values are appended as they are.
	 */
	public String getUrlConfig(String url) {

		String app_id = String.valueOf(Utils.getAppId(context));
		String channel_id = Utils.getChannelId(context);
		if (!url.contains("?")) {
			url += "?";
		}
		if (!url.contains("?uid=") && !url.contains("&uid=")) {
			url += "&uid=" + UserAPI.getUid();
		}
		if (!url.contains("channel_id")) {
			url += "&channel_id=" + channel_id;
		}
		if (!url.contains("app_id")) {
			url += "&app_id=" + app_id;
		}
		if (!url.contains("uuid")) {
			url += "&uuid=" + Tools.getUuid();
		}
		return url;
	}

	/**
	 * 重新拼接一个url
	 */
	public String formatUrl(String url) {
		// Unlike getUrlConfig, every parameter is appended unconditionally, so a key already in
		// the URL appears twice.
		if (!url.contains("?")) {
			url += "?";
		}
		String app_id = String.valueOf(Utils.getAppId(context));
		url = addParam(url, "uuid", Tools.getUuid());
		url = addParam(url, "uid", UserAPI.getUid());
		url = addParam(url, "app_id", app_id);
		url = addParam(url, "language", Locale.getDefault().getLanguage());
		url = addParam(url, "country", Locale.getDefault().getCountry());
		url = addParam(url, "channel_id", Utils.getChannelId(context));
		url = addParam(url, "version", Utils.getVersion(context));
		url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(context)));
		url = addParam(url, "regTime", "" + Global.regTime);
		url = addParam(url, "singing", getSinging());
		// Always sent with an empty value, as "token=".
		url = addParam(url, "token", "");
		return url;
	}

	private String getSinging() {
		return getSingInfo(context);
	}

	public String getSingInfo(Context context) {
		String sign = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);

			// Only the first signature is used. A missing package or an empty signature array
			// lands in the catch and yields "".
			Signature signature = packageInfo.signatures[0];

			sign = parseSignature(signature.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	public String parseSignature(byte[] signature) {

		String signNumber = "";
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));

			// The serial number is written in decimal. An unparsable certificate leaves "" as the
			// result.
			signNumber = cert.getSerialNumber().toString();

			System.out.println("signNumber:" + signNumber);
		} catch (CertificateException e) {
			e.printStackTrace();
		}

		return signNumber;
	}

	private String addParam(String url, String key, String value) {
		// A separator is added only when the URL does not already end in "&" or "?", so "x?" plus
		// uuid gives "x?uuid=v".
		if (!url.endsWith("&") && !url.endsWith("?"))
			url += "&";
		return url + key + "=" + value;
	}
}
