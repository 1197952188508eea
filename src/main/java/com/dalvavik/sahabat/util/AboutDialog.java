/*
 * Shows a one-button alert built from a title and text stored earlier. Call setDetail before the
 * dialog is created, because onCreateDialog reads both fields at that moment.
 */
package com.dalvavik.sahabat.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dalvavik.sahabat.R;

/**
 * Shows the title and text given to setDetail, with an OK button.
 */
public class AboutDialog extends DialogFragment {

    private String title;
    private String text;

    /**
     * These are plain fields rather than fragment arguments, so if the system recreates this
     * fragment, the new instance starts with both values null.
     */
    public void setDetail(String title, String text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.label_ok, null)
                .create();
    }
}
