/*
 * Shows the settings layout with a titled header whose back arrow, once tapped, leaves the screen
 * the same way the system back key does.
 */
package com.seltevia.imagecuteditor.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevia.imagecuteditor.R;

public class SettingsScreen extends Activity {

    @BindView(R.id.imageViewLeft)
    ImageView imageViewLeft;

    @BindView(R.id.textViewHeaderTitle)
    TextView textViewHeaderTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        // Must come after setContentView, since the annotated views are looked up in the layout
        // just set; calling initHeader before binding would find the fields still null.
        ButterKnife.bind(this);
        initHeader();
    }

    private void initHeader() {
        textViewHeaderTitle.setText(R.string.settings_label);
        textViewHeaderTitle.setVisibility(View.VISIBLE);
        // show left arrow button
        imageViewLeft.setImageResource(R.drawable.back_button_selector);
        imageViewLeft.setVisibility(View.VISIBLE);
        // button listener for back button
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so a tap on the arrow gets the same finish and exit
                // animation as the back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called right after finish so it applies to this exit: no_anim is the animation for the
        // screen coming in, pullright_anim for this one leaving.
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    }
}
