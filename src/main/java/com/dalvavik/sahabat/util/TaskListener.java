/*
 * Callback for a background task: a notice when it starts, then its JSONArray result returned as a
 * list.
 */
package com.dalvavik.sahabat.util;

import java.util.List;

import org.json.JSONArray;

public interface TaskListener {
    void onTaskStarted();

    List onTaskCompleted(JSONArray jsonArray);
}
