/*
 * Collects a name, sender address, subject and message, and hands them to an email app through a
 * share chooser. onViewCreated binds the four text fields and the submit button. onClick routes
 * the button to sendMail, which also saves the entered values in preferences before building the
 * mail intent.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.util.AboutDialog;

public class Idea1Fragment extends BaseFragment {

    private EditText etName, etSenderAddress, etSubject, etFeedback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_ideas, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sendingAnalytics("Ideas", "Screen", "Enter", "Ideas");

        if(isFirstTime()){
            AboutDialog aboutDialog = new AboutDialog();
            aboutDialog.setDetail("Ideas", getString(R.string.about_ideas));
            aboutDialog.show(getActivity().getFragmentManager(), "Ideas");
        }

        settingFragment(this);

        etName = (EditText) view.findViewById(R.id.etName);
        etSenderAddress = (EditText) view.findViewById(R.id.etSenderAddress);
        etSubject = (EditText) view.findViewById(R.id.etSubject);
        etFeedback = (EditText) view.findViewById(R.id.etFeedback);

        // The fragment itself is the click listener, so taps reach onClick below.
        view.findViewById(R.id.btSubmitMail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, then this switch handles the submit button
        // only.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btSubmitMail:
                sendMail();
                break;
        }
    }

    /**
     * Same one-shot flag pattern as in the ingredient list, with its own key so each screen's
     * dialog shows once. commit writes the flag synchronously.
     */
    public boolean isFirstTime(){
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("IdeasRanBefore", false);
        if(!ranBefore){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("IdeasRanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }

    public void sendMail() {

        String name, sender, subject, feedback;

        // Stores the raw inputs in the "SEARCH" preferences file under four keys, whether or not a
        // mail app is later found. Empty fields are saved and sent as empty strings.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("SEARCH", Context.MODE_PRIVATE).edit();

        name = etName.getText().toString();
        sender = etSenderAddress.getText().toString();
        subject = etSubject.getText().toString();
        feedback = etFeedback.getText().toString();

        editor.putString("NAME", name);
        editor.putString("SENDER", sender);
        editor.putString("SUBJECT", subject);
        editor.putString("FEEDBACK", feedback);

        editor.apply();

        // For example, name "N", address "S" and message "F" give "From: N (S)", then a blank
        // line, then "F".
        String emailBody = "From: " + name + " (" + sender + ")" + "\n\n" + feedback;

        try {

            Intent mailIntent = new Intent(Intent.ACTION_SEND);

            String[] recipients = {"feedback@app-mail.example"};
            // The message/rfc822 type limits the chooser to apps that handle email messages.
            mailIntent.setType("message/rfc822");
            mailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            mailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

            // With no matching activity, startActivity throws ActivityNotFoundException, and the
            // catch below turns it into a toast.
            startActivity(Intent.createChooser(mailIntent, "Send mail..."));

        } catch (ActivityNotFoundException ex) {

            Toast.makeText(getActivity(), "Sorry, no email client found", Toast.LENGTH_LONG).show();
        }

        // Logged after both outcomes, so it counts taps on send rather than mails actually sent.
        sendingAnalytics("Ideas", "Action", "Click", "Send Feedback");
    }
}
