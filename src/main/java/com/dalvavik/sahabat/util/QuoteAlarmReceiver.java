/*
 * Shows a quote-of-the-day notification when a broadcast carries the extra "QOTD" set to "quote".
 * onReceive keeps the context in mContext, and getAndNotifyQOTD builds a request URL from the
 * "lang" preference, which defaults to "en". JsonTask then fetches and parses the response off the
 * main thread. Afterwards, on the main thread, it posts the notification through mContext. If
 * either the fetch or the parse fails, no notification is shown.
 */
package com.dalvavik.sahabat.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.activities.SplashActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteAlarmReceiver extends BroadcastReceiver {

	/**
	 * Shared with JsonTask, which reads it after the download completes.
	 */
	private Context mContext;

	public QuoteAlarmReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext = context;

		String qotd = intent.getStringExtra("QOTD");

		if (qotd.equals("quote")) {

			getAndNotifyQOTD();

		}
	}

	private void getAndNotifyQOTD() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		String language = settings.getString("lang", "en");
		// The language code is appended as the lang query parameter.
		String url = "http://www.quotes-service.example/qotd.php?lang=" + language;
		Log.i("URL", url);
		new JsonTask().execute(url);

	}

	private class JsonTask extends AsyncTask<String, String, JSONArray> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Reads the whole response body and parses it as a JSON array; readLine drops the line
		 * breaks, which JSON parsing does not need. Any exception is printed, and null is
		 * returned.
		 */
		protected JSONArray doInBackground(String... params) {


			HttpURLConnection connection = null;
			BufferedReader reader = null;

			try {
				URL url = new URL(params[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();


				InputStream stream = connection.getInputStream();

				reader = new BufferedReader(new InputStreamReader(stream));

				StringBuffer buffer = new StringBuffer();
				String line = "";

				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}

				return new JSONArray(buffer.toString());

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on both the success and the failure paths, releasing the connection and the
				// reader.
				if (connection != null) {
					connection.disconnect();
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			// Only the "quote" field of the first array element is used, when there is one.
			// optString gives an empty string when the field is missing.
			if (result != null && result.optJSONObject(0) != null) {

				JSONObject parentObject = result.optJSONObject(0);

				String quote = parentObject.optString("quote");

				long when = System.currentTimeMillis();

				NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
				bigStyle.setBigContentTitle("Quote of the Day");
				bigStyle.bigText(quote);

				Intent splashIntent = new Intent(mContext, SplashActivity.class);
				// NEW_TASK is required to start an activity from a receiver's context. CLEAR_TASK
				// also clears the app's existing task, so a tap opens a fresh SplashActivity.
				splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, splashIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
				notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
				notificationBuilder.setContentTitle("Quote of the Day");
				notificationBuilder.setContentText(quote);
				notificationBuilder.setStyle(bigStyle);
				notificationBuilder.setContentIntent(contentIntent);
				notificationBuilder.setWhen(when);
				// Tapping the notification opens SplashActivity and dismisses the notification.
				notificationBuilder.setAutoCancel(true);

				// The fixed id 12 makes each new quote replace the previous notification instead
				// of stacking.
				notificationManager.notify(12, notificationBuilder.build());
			}

		}

	}
}
