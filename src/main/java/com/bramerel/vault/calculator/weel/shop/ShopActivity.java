/*
 * Shows the top-level shop as a two-column grid of categories. Each category's title, image and
 * price come from parallel resource arrays. The screen also shows the player's coin total, read
 * from the game database. onCreate fills the arrays and finds the views before building the
 * adapter, because the adapter is handed the arrays at construction. The coin label is refreshed
 * in onStart, so it is re-read each time the screen becomes visible again, such as after returning
 * from a category screen. A modal dialog may be shown on creation, depending on a stored
 * preference.
 */
package com.bramerel.vault.calculator.weel.shop;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.GameWheelSelection;
import com.bramerel.vault.calculator.dialog.ShopPlayGamesDialog;
import com.bramerel.vault.calculator.utils.SharedPref;

public class ShopActivity extends Base_Activity{

    public String TAG = ShopActivity.class.getCanonicalName();
    /**
     * Parallel arrays, indexed by row position. The row count follows shopImages, so titles and
     * prices need at least as many entries.
     */
    public String[] shopTitles;
    public Drawable[] shopImages;
    public int[] shopPrices;
    public RecyclerView recyclerView;
    public ImageView backBtn;
    public Shop_List_Adapter shop_list_adapter;
    public TextView coinsCount;
    /**
     * Last total read from the database; onStart overwrites it.
     */
    public int coins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // initViews must run first, because it fills the arrays and finds recyclerView, and
        // setupAdapter dereferences both.
        initViews();
        setupAdapter();
        showPlayGamesDialog();
    }

    private void initViews(){
        shopTitles = load_Shop_Titles();
        shopImages = load_Shop_Images();
        shopPrices = load_Shop_Prices();
        recyclerView = findViewById(R.id.recyclerview);
        coinsCount = findViewById(R.id.coinsCount);
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dispatcher, so any registered back callbacks run exactly as for
                // the system back action.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    public final String[] load_Shop_Titles() {
        return getResources().getStringArray(R.array.shop_Titles);
    }

    public final int[] load_Shop_Prices() {
        return getResources().getIntArray(R.array.shop_Prices);
    }

    /**
     * Resolves each entry of the typed array to a Drawable. An entry that is not a resource
     * reference gives id 0 and leaves a null slot, so the result always has the typed array's
     * length.
     */
    public final Drawable[] load_Shop_Images() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.shop_Images);
        Drawable[] imageResources = new Drawable[typedArray.length()];
        for (int i = 0; i< typedArray.length(); i++){
            int drawableId = typedArray.getResourceId(i, 0);
            if (drawableId != 0){
                Drawable drawable = ContextCompat.getDrawable(this, drawableId);
                imageResources[i] = drawable;
            }
        }
        // The TypedArray is returned to the pool here and must not be read afterwards.
        typedArray.recycle();
        return imageResources;
    }

    public void setupAdapter(){
        recyclerView.setNestedScrollingEnabled(false);
        // Two columns fill left to right, so items 0 and 1 share the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        shop_list_adapter = new Shop_List_Adapter(this, shopImages, shopTitles, shopPrices);
        recyclerView.setAdapter(shop_list_adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        getCoins();
    }

    public void getCoins(){
        // getGameValue turns the cursor returned for the TOTAL_COINS name into the int shown on
        // the label.
        Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
        coins = GameWheelSelection.getInstance().getGameValue(cursor);
        coinsCount.setText(String.valueOf(coins));
    }

    public void showPlayGamesDialog(){
        // Shown only while the stored flag allows it. setCancelable(false) stops back presses and
        // outside touches from dismissing it, so only the dialog's own controls close it.
        if (SharedPref.showShopPlayGame()){
            DialogFragment warningDialog = ShopPlayGamesDialog.newInstance(R.layout.dialog_shop_play_games, this);
            warningDialog.setCancelable(false);
            warningDialog.show(getSupportFragmentManager(), "dialogWarning");
        }
    }
}
