/*
 * Screen that shows general information. onCreate inflates the layout, installs the toolbar as the
 * support action bar, and titles the collapsing toolbar from a string resource. Taps on the
 * navigation icon go to the back handler.
 */
package com.bramerel.vault.calculator.informarion;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.bramerel.vault.calculator.R;

public class GeneralInfoActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_general_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        setSupportActionBar(toolbar);
        ((CollapsingToolbarLayout) findViewById(R.id.Collapsing_Toolbar)).setTitle(getString(R.string.general_info));
        // This must come after setSupportActionBar, because before that call there is no support
        // action bar to configure. Enabling home-as-up shows the navigation icon that the listener
        // below handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
