/*
 * Shows the detail of one ingredient code, from the four string arguments that Halal1Fragment puts
 * in the Bundle when a row is tapped. onCreate copies the arguments into fields, and onViewCreated
 * writes them into the detail layout with fixed highlight colours. If the arguments are missing,
 * getArguments returns null and onCreate fails.
 */
package com.dalvavik.sahabat.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavik.sahabat.R;

public class Halal2Fragment extends BaseFragment {

    private String code, name, desc, status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        code = getArguments().getString("CODE");
        name = getArguments().getString("NAME");
        desc = getArguments().getString("DESC");
        status = getArguments().getString("STATUS");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.main_halalcode_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d("BACKSTACK", String.valueOf(fm.getBackStackEntryCount()));
        settingFragment(this);

        TextView tvHalalName = (TextView) view.findViewById(R.id.tvHalalName);
        TextView tvHalalCode = (TextView) view.findViewById(R.id.tvECode);
        TextView tvHalalDesc = (TextView) view.findViewById(R.id.tvHalalDescription);
        TextView tvHalalStatus = (TextView) view.findViewById(R.id.tvHalalStatus);
        // This view carries the combined title rather than the bare code. For example, code "E100"
        // and name "Sample" show "E100 (Sample)".
        TextView tvHalalTitle = (TextView) view.findViewById(R.id.tvHalalCode);

        LinearLayout llHalalRow = (LinearLayout) view.findViewById(R.id.llHalalRow);
        LinearLayout llHalal = (LinearLayout) view.findViewById(R.id.llHalal);

        llHalalRow.setBackgroundColor(Color.parseColor("#E0DDEA"));
        llHalal.setBackgroundResource(R.color.halal_row_to_top);

        tvHalalCode.setTextColor(Color.parseColor("#49A2DF"));
        tvHalalName.setTextColor(Color.parseColor("#49A2DF"));

        tvHalalCode.setText(code);
        tvHalalName.setText(name);
        // String concatenation prints a null argument as the text "null".
        tvHalalTitle.setText(code + " (" + name + ")");

        tvHalalDesc.setText(desc);
        tvHalalStatus.setText(status);

    }

    @Override
    public void onResume() {
        super.onResume();

        backStackCheck("Halal2Fragment");
    }
}
