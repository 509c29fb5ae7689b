package com.bramerel.vault.calculator.settings.app_launcher_icons;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.Title_Toolbar;

/**
 * Grid of the calculator's launcher icons. The adapter applies a chosen icon, and offers premium
 * for the icons past the fifth to users without a purchase.
 */
public class AppLauncherIconsActivity extends Base_Activity {

    public RecyclerView recyclerview;
    public AppLauncherIconsAdapter appLauncherIconsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_launcher_icons);

        Title_Toolbar title_toolbar = findViewById(R.id.toolbar);
        setHeaderInfo(title_toolbar, null, getString(R.string.change_calculator_icon), false);

        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        // The order of calculator_icons is the icon index that is stored and applied.
        appLauncherIconsAdapter = new AppLauncherIconsAdapter(this, loadArrayIcons(this, R.array.calculator_icons));
        recyclerview.setAdapter(appLauncherIconsAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
