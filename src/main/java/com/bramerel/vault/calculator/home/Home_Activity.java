package com.bramerel.vault.calculator.home;

import android.os.Bundle;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.home.adapter.HomeMenuRecyclerViewAdapter;

/**
 * The drawer home: Home_Fragment's tiles in the middle and the menu of HomeMenuRecyclerViewAdapter
 * in a drawer on the left.
 */
public class Home_Activity extends Base_Activity {

    /**
     * Set from the "first_time" extra of the first run; Home_Fragment then shows the hand hint.
     */
    public static boolean first_time = false;

    public DrawerLayout drawer_layout;
    public RecyclerView menu_recycler;
    public HomeMenuRecyclerViewAdapter homeMenuRecyclerViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        first_time = getIntent().getBooleanExtra("first_time", false);

        drawer_layout = findViewById(R.id.drawer_layout);
        menu_recycler = findViewById(R.id.menu_recycler);
        findViewById(R.id.img_menu).setOnClickListener(v -> drawer_layout.openDrawer(GravityCompat.START));

        // The adapter acts by position, so titles and icons keep the order of its switch.
        homeMenuRecyclerViewAdapter = new HomeMenuRecyclerViewAdapter(this,
                getResources().getStringArray(R.array.home_menu_titles), loadArrayIcons(this, R.array.home_menu_icons));
        menu_recycler.setLayoutManager(new LinearLayoutManager(this));
        menu_recycler.setAdapter(homeMenuRecyclerViewAdapter);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.home_container, new Home_Fragment()).commit();
        }
    }

    public void hideDrawerMenu() {
        drawer_layout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            hideDrawerMenu();
        } else {
            super.onBackPressed();
        }
    }
}
