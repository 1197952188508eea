package com.dalvavik.sahabat.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Fetches one URL off the main thread and parses the body as a JSON array. The listener hears
 * onTaskStarted() before the fetch and always hears onTaskCompleted() on the main thread after it,
 * with null on any failure; callers own the progress views.
 */
public class FetchContentTask extends AsyncTask<String, Void, JSONArray> {

    private final TaskListener listener;

    public FetchContentTask(TaskListener listener, Activity activity) {
        this.listener = listener;
    }

    public FetchContentTask(TaskListener listener, Activity activity, View view) {
        this(listener, activity);
    }

    @Override
    protected void onPreExecute() {
        listener.onTaskStarted();
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL is fetched; any further ones are ignored.
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            InputStream stream = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            // The whole body is read into memory and decoded as UTF-8. A top-level JSON object,
            // not an array, fails here and gives null.
            return new JSONArray(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.w("FetchContentTask", "fetch failed: " + params[0], e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        // Runs on the main thread. The list the listener returns is discarded.
        listener.onTaskCompleted(result);
    }
}
