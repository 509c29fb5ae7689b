/*
 * Shows per-brand steps for keeping the app running in the background. A spinner lists the
 * background_brands entries and starts on the one matching the device manufacturer. Each spinner
 * selection loads four texts through keys built from the brand name. The autostart and battery
 * shortcut buttons appear only when the chosen brand is the device's own manufacturer. Both
 * buttons set MainApp's not-to-show-ad-on-resume flag before handing off to AutoStartHelper.
 */
package com.bramerel.vault.calculator.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.AutoStartHelper;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

public class SettingsBackgroundActivity extends Base_Activity {


    public String[] brands;
    /**
     * Starts as Build.MANUFACTURER and is later replaced by the text of the chosen spinner item.
     * It is both the key fragment for the texts and the value compared against the manufacturer.
     */
    public String selectedBrand;

    public AppCompatSpinner spinner_brands;
    public TextView
            bg_settings_how_to_setup,
            bg_settings_current_phone,

    bg_settings_autostart,
            bg_settings_autostart_button,
            bg_settings_battery,
            bg_settings_battery_button,
            bg_settings_lock;
    public Title_Toolbar toolbar;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_background);

        // The initial value comes from MANUFACTURER, as do the button checks; the on-screen text
        // uses BRAND.
        selectedBrand = Build.MANUFACTURER;
        // Must be loaded before initViews, which searches this array for the starting selection.
        brands = getResources().getStringArray(R.array.background_brands);

findViews();
        initViews();
    }

    public void findViews() {
        toolbar = (Title_Toolbar) findViewById(R.id.toolbar);
        spinner_brands = (AppCompatSpinner) findViewById(R.id.spinner_brands);
        bg_settings_how_to_setup = (TextView) findViewById(R.id.bg_settings_how_to_setup);
        bg_settings_autostart= (TextView) findViewById(R.id.bg_settings_autostart);
        bg_settings_autostart_button= (TextView) findViewById(R.id.bg_settings_autostart_button);
        bg_settings_battery= (TextView) findViewById(R.id.bg_settings_battery);
        bg_settings_battery_button= (TextView) findViewById(R.id.bg_settings_battery_button);
        bg_settings_lock= (TextView) findViewById(R.id.bg_settings_lock);
        bg_settings_current_phone= (TextView) findViewById(R.id.bg_settings_current_phone);

        setHeaderInfo(toolbar,null,getString(R.string.run_in_background),false);


    }


    public void initViews() {

        // The header shows Build.BRAND, while the selection and button checks use MANUFACTURER.
        bg_settings_current_phone.setText(getString(R.string.background_current_phone,Build.BRAND));

        // The match ignores case. With several matches the last one wins, and with none the
        // spinner keeps its default position.
        for (int i = 0; i < brands.length; i++) {
            if (brands[i].equalsIgnoreCase(selectedBrand)) {
                spinner_brands.setSelection(i);
            }
        }


        // rewriteData is called only from this listener, so the texts and buttons fill in only
        // when the spinner reports a selection.
        spinner_brands.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {

                selectedBrand = parentView.getItemAtPosition(position).toString();
                rewriteData();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }

    public void rewriteData() {
        // Keys keep the case of the spinner item. For example, the brand "Xiaomi" gives
        // "background_Xiaomi_how_to_setup".
        String how_to_setup = BaseUtils.getInstance().getTextByKey("background_" + selectedBrand + "_how_to_setup" ,this);
        String autostart = BaseUtils.getInstance().getTextByKey("background_" + selectedBrand + "_autostart",this);
        String battery = BaseUtils.getInstance().getTextByKey("background_" + selectedBrand + "_battery_manager",this);
        String lock = BaseUtils.getInstance().getTextByKey("background_" + selectedBrand + "_lock_the_app",this);

        // A null text for a key leaves that view's current text unchanged.
        if(how_to_setup!=null){
            bg_settings_how_to_setup.setText(how_to_setup);

        }
        if(autostart!=null){
            bg_settings_autostart.setText(autostart);
        }
        if(battery!=null){
            bg_settings_battery.setText(battery);
        }
        if(lock!=null){
            bg_settings_lock.setText(lock);
        }

        // The autostart button appears only for the device's own manufacturer and only when
        // AutoStartHelper supports that brand.
        if(selectedBrand.equalsIgnoreCase(Build.MANUFACTURER) && AutoStartHelper.getInstance().isBrandAutostartAvailable(selectedBrand)){
            bg_settings_autostart_button.setVisibility(View.VISIBLE);
            bg_settings_autostart_button.setOnClickListener(v -> {
                MainApp.getInstance().setNotToShowAdOnResume(true);
                AutoStartHelper.getInstance().getAutoStartPermission(this);
            });
        }else{
            bg_settings_autostart_button.setVisibility(View.GONE);
        }


        // The battery button needs only the manufacturer match, not any helper support check.
        if(!selectedBrand.equalsIgnoreCase(Build.MANUFACTURER)){
            bg_settings_battery_button.setVisibility(View.GONE);
        }else{
            bg_settings_battery_button.setVisibility(View.VISIBLE);
            bg_settings_battery_button.setOnClickListener(v -> {
                MainApp.getInstance().setNotToShowAdOnResume(true);
                AutoStartHelper.getInstance().openBatterySaver(this);
            });
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates image_menu into the toolbar menu.
        getMenuInflater().inflate(R.menu.image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Sends the toolbar home button to onBackPressed, then falls through to the
                // superclass.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
