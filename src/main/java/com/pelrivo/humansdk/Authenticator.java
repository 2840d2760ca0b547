/*
 * Checks an API key against a fixed HTTPS endpoint and posts usage events to the same endpoint.
 * authenticate posts form fields plus a URL-encoded JSON description of the device on a new
 * thread. It stores the HTTP outcome under AUTH_STATUS in the "HumanPreferences" store and chooses
 * the success or error callback from the stored value, so a failed request falls back to the last
 * saved status. sendInit builds a similar "init" body with a UTC timestamp and hands it to
 * sendAnalytic. sendAnalytic posts the body on its own thread when a network is connected, or adds
 * it to a string set in the default shared preferences when offline. Callbacks run on the worker
 * thread, not on the caller's thread.
 */
package com.pelrivo.humansdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

/**
 * Talks to the PelriVo accounts endpoint to validate the API key and to post usage analytics;
 * every network call runs on its own background thread, so callers never block.
 */
final class Authenticator
{
	/**
	 * Authentication and analytics posts share this single URL; the app_activity field in the body
	 * (validate or init) tells them apart.
	 */
	private final static String AUTH_URL = "https://accounts.pelrivo.com/ws/developer/apps/access/key";

	private final static int DEFAULT_STATUS_CODE = 200;
	private final static String DEFAULT_STATUS_MESSAGE = "verified";

	/**
	 * Returns at once; later, exactly one of success or error is called on the background thread,
	 * always with an empty string.
	 */
	public static void authenticate(final Context mContext, final String clientId, final IHumanCallback.StringCallback success, final IHumanCallback.StringCallback error) {
		System.out.println("Authenticating SDK with PelriVo...");
		String android_id = Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		final String appDomain = mContext.getPackageName();

		final SharedPreferences prefs = mContext.getSharedPreferences("HumanPreferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		new Thread(new Runnable() {
			public void run() {
				int statusCode = 0;
				// Seeds the stored status with 0 on first run, so a first request that fails reads
				// back as not verified.
				if (!prefs.contains("AUTH_STATUS")) {
					editor.putInt("AUTH_STATUS", 0);
					editor.commit();
				}
				// Read before the request so that, when the request throws or returns a status
				// other than 200 or 4xx, the previously stored outcome decides the callback; for
				// example, a device stored as 200 that is offline now still gets success.
				int authStatus = prefs.getInt("AUTH_STATUS", 0);

				try {
					URL url = new URL(AUTH_URL);
					HttpsURLConnection conn = HttpUtil.Manager.getSecureConnection(url);
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);

					// The form body is built by hand; clientId and appDomain are appended as
					// given, without URL encoding.
					String data = "platform=widget&app_activity=validate&source=mobilesdk_android";
					data += "&app_apikey=" + clientId;
					data += "&app_domain=" + appDomain;

					String deviceId = android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
					String manufacturer = Build.MANUFACTURER;
					String model = Build.MODEL;
					// Prefixes the maker only when missing: manufacturer "Acme" with model "X1"
					// becomes "Acme X1", while "Acme X1" stays as is; the check is case-sensitive.
					if (!model.startsWith(manufacturer)) {
						model = manufacturer + " " + model;
					}

					String deviceVer = Integer.toString(Build.VERSION.SDK_INT);

					// The JSON is assembled by string concatenation, then URL-encoded as a whole
					// and appended right after the app_domain value.
					String activityData = "{\"udid\":\"" + deviceId + "\",\"device\":\"" + model.toUpperCase() + "\",\"android\":\"" + deviceVer + "\"}";
					activityData = URLEncoder.encode(activityData, StandardCharsets.UTF_8.name());

					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					String output = data + activityData;
					writer.write(output);
					writer.flush();
					writer.close();
					os.close();

					conn.connect();
					// The status is captured before the body is read, because getInputStream
					// throws for error statuses such as 401; the catch block then still sees the
					// real code, and the 4xx branch below stores it.
					statusCode = conn.getResponseCode();

					InputStream is = conn.getInputStream();
					BufferedReader byInput = new BufferedReader(new InputStreamReader(is));
					StringBuilder builder = new StringBuilder();
					String line = "";
					while ((line = byInput.readLine()) != null) {
						builder.append(line);
					}

					Log.d("BDH", "AUTH success code: " + statusCode + " " + builder.toString());
					byInput.close();
					is.close();
				} catch (Exception e) {
					Log.d("BDH", "AUTH error: " + e + " status: " + statusCode);
				}

				// Only 200 and 400–499 are saved: a 4xx replaces an earlier success, while 0 (no
				// response) or a 5xx leave the stored value alone. Example: a 503 with a stored
				// 200 still ends in success.
				if (statusCode == 200) {
					editor.putInt("AUTH_STATUS", statusCode);
					editor.commit();

					authStatus = statusCode;
				} else if (statusCode >= 400 && statusCode <= 499) {
					editor.putInt("AUTH_STATUS", statusCode);
					editor.commit();

					authStatus = statusCode;
				}

				// Anything other than exactly 200 goes to error, including the seeded 0 and a
				// stored 4xx.
				if (authStatus == 200) {
					Log.i("BDH", "Success: SDK Authticate.");
					success.onComplete("");
				} else {
					Log.i("BDH", "Failed: SDK Authenticate.");
					error.onComplete("");
				}
			}
		}).start();
	}

	/**
	 * Joins pairs as key=value separated by "&", UTF-8 encoding both sides; an empty list gives
	 * "". Example: [("a","1 2"),("b","x")] gives "a=1+2&b=x".
	 */
	private static String getQuery(List<Pair<String, String>> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (Pair<String, String> pair : params) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.first, "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.second, "UTF-8"));
		}

		return result.toString();
	}

	/**
	 * True only for a connected active network of Wi-Fi type; no active network, as in airplane
	 * mode, gives false.
	 */
	public static boolean isConnectedWifi(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null
				&& activeNetwork.isConnected()
				&& activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any connected active network counts, whatever its type.
	 */
	public static boolean isConnected(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null
				&& activeNetwork.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * message must already be a complete form-encoded body, because it is written to the
	 * connection verbatim.
	 */
	public static void sendAnalytic(Context ctx, final String message)
	{
		// We're not connected to the network, but we'd like to record this analytic, so store it locally
		if (!isConnected(ctx))
		{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			// The set returned by getStringSet must not be changed in place, so it is copied,
			// extended and written back as a new instance. Being a set, identical messages queued
			// offline are kept only once.
			Set<String> analytics = new HashSet<String>(prefs.getStringSet("offlineAnalytics", new HashSet<String>()));
			analytics.add(message);
			SharedPreferences.Editor e = prefs.edit();
			e.putStringSet("offlineAnalytics", analytics);
			e.commit();
			return;
		}

		// Otherwise fire this analytic off
		new Thread(new Runnable() {
			public void run() {
				// Any exception, including an error status that makes getInputStream throw, is
				// caught and dropped, so the caller gets no sign of whether the post arrived.
				try {
					URL url = new URL(AUTH_URL);
					HttpsURLConnection conn = HttpUtil.Manager.getSecureConnection(url);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);

					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					writer.write(message);
					writer.flush();
					writer.close();
					os.close();

					conn.connect();
					Integer resCode = conn.getResponseCode();

					InputStream is = conn.getInputStream();
					BufferedReader byInput = new BufferedReader(new InputStreamReader(is));

					StringBuilder builder = new StringBuilder();
					String line = "";

					while ((line = byInput.readLine()) != null)
					{
						builder.append(line);
					}

					String output = builder.toString();
					is.close();
					byInput.close();
				} catch (Exception e)
				{
				}
			}
		}).start();
	}

	public static void sendInit(Context ctx, String clientId) {
		String appDomain = ctx.getPackageName();

		// get time
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formats in UTC with pattern yyyy-MM-dd HH:mm:ss; URL encoding then turns the space into
		// "+" and each colon into "%3A".
		ft.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Stays empty only if encoding throws, which cannot happen for UTF-8, a charset every Java
		// platform must support.
		String eventTime = "";
		try
		{
			eventTime = URLEncoder.encode(ft.format(new Date()), StandardCharsets.UTF_8.name());
		}
		catch (UnsupportedEncodingException e) {}

		String data = "platform=widget&app_activity=init&source=mobilesdk_android";
		data += "&app_apikey=" + clientId;
		data += "&app_domain=" + appDomain;
		data += "&event_timestamp=" + eventTime;

		String deviceId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (!model.startsWith(manufacturer))
		{
			model = manufacturer + " " + model;
		}

		String deviceVer = Integer.toString(Build.VERSION.SDK_INT);

		// Same device JSON as in authenticate; after encoding it is appended directly to data, and
		// the combined string becomes the analytics body.
		String activityData = "{\"udid\":\"" + deviceId + "\",\"device\":\"" + model.toUpperCase() + "\",\"android\":\"" + deviceVer + "\"}";

		try
		{
			activityData = URLEncoder.encode(activityData, StandardCharsets.UTF_8.name());
		}
		catch (UnsupportedEncodingException e) {}

		// Init analytic
		sendAnalytic(ctx, data + activityData);
	}

	//Response message on authentication from pelrivo
	public class ResponseMessage
	{
		/**
		 * Starts unverified with an empty error. As a non-static inner class, an instance can only
		 * be created through an enclosing Authenticator instance.
		 */
		public ResponseMessage()
		{
			verified = false;
			error = new ResponseError();
		}

		public ResponseError error;
		public boolean verified;
	}

	//Response error if authentication fails
	public class ResponseError
	{
		/**
		 * message defaults to an empty string rather than null.
		 */
		public ResponseError() { message =""; }
		public String message;
	}
}
