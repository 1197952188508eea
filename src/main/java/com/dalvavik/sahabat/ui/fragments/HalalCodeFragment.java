/*
 * Inflates the ingredient-code row layout as a standalone fragment, with no data bound to it.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavik.sahabat.R;

public class HalalCodeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.row_halalcode, container, false);
    }
}
