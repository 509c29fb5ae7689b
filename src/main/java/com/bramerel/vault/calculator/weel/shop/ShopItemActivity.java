/*
 * Shows the purchase options for one shop category, chosen by the "shop_item" extra that the
 * category grid sends. That string is compared with localized string resources to pick a matching
 * set of title, price and image arrays, and the header image and toolbar title are set from the
 * same set. The toolbar text is then handed to the list adapter together with buyHandler. A
 * message on buyHandler with what == 1 and the price in arg1 subtracts that price from the cached
 * coin total, stores the result, animates the label and re-reads the total. The cached total
 * itself is refreshed in onStart.
 */
package com.bramerel.vault.calculator.weel.shop;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.GameWheelSelection;
import com.bramerel.vault.calculator.utils.AnimUtils;

public class ShopItemActivity extends Base_Activity{

    public String[] shopTitles;
    public Drawable[] shopImages;
    public int[] shopPrices;
    public RecyclerView recyclerView;
    public Shop_Items_List_Adapter shop_items_list_adapter;
    public TextView shop_toolbar_title;
    public ImageView backBtn, shop_item_image;
    public String shop_item;
    public TextView coinsCount;
    public int coins;

    /**
     * Message contract: what == 1 means a purchase and arg1 is its price; any other message is
     * ignored. Returning false lets Handler.handleMessage also run, and by default it does
     * nothing. The handler is created while the activity is constructed on the main thread, so it
     * handles messages there.
     */
    public Handler buyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1){
                int price = msg.arg1;
                // Works from the cached coins field, so the result is right only if getCoins ran
                // since the last change. For example, 500 coins and a price of 120 stores 380.
                GameWheelSelection.getInstance().updateCoins(coins - price);
                // Counts the label from the old total to the new one, judging by the argument
                // order.
                AnimUtils.getInstance().animateTextView(coins, coins - price, coinsCount, 1500,"");
                AnimUtils.getInstance().scaleSomeTimesAnim(coinsCount, 1.2f);
                // Re-reads the stored total so coins matches the database before the next
                // purchase.
                getCoins();
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_item);
        initViews();
        // The extra is read only when extras exist. Without it, shop_item stays null, the arrays
        // stay null, and the adapter reports zero rows.
        if (getIntent().getExtras() != null){
            shop_item = getIntent().getStringExtra("shop_item");
        }
        if (shop_item != null){
            // Matched with getString, so the extra must equal the localized title the grid showed.
            // A title that matches no branch leaves the arrays null and the list empty.
            if (shop_item.equals(getString(R.string.go_premium))){
                // The premium branch leaves the header image as the layout set it.
                shopTitles = load_Shop_Titles(R.array.shop_vip_Titles);
                shopPrices = load_Shop_Prices(R.array.shop_vip_Prices);
                shopImages = load_Shop_Images(R.array.shop_vip_Images);
                shop_toolbar_title.setText(getString(R.string.go_premium));
            }else if (shop_item.equals(getString(R.string.fake_acc))){
                shopTitles = load_Shop_Titles(R.array.shop_fakeAcc_Titles);
                shopPrices = load_Shop_Prices(R.array.shop_fakeAcc_Prices);
                shopImages = load_Shop_Images(R.array.shop_fakeAcc_Images);
                // Index 2 of the category's images becomes the header picture, so each of these
                // image arrays needs at least three entries.
                shop_item_image.setImageDrawable(shopImages[2]);
                shop_toolbar_title.setText(getString(R.string.fake_acc));
            }else if (shop_item.equals(getString(R.string.no_ads))){
                shopTitles = load_Shop_Titles(R.array.shop_noAds_Titles);
                shopPrices = load_Shop_Prices(R.array.shop_noAds_Prices);
                shopImages = load_Shop_Images(R.array.shop_noAds_Images);
                shop_item_image.setImageDrawable(shopImages[2]);
                shop_toolbar_title.setText(getString(R.string.no_ads));
            }else if (shop_item.equals(getString(R.string.prohibit_screenshots))){
                shopTitles = load_Shop_Titles(R.array.shop_prohib_Sreenshots_Title);
                shopPrices = load_Shop_Prices(R.array.shop_prohib_Sreenshots_Prices);
                shopImages = load_Shop_Images(R.array.shop_prohib_Sreenshots_Images);
                shop_item_image.setImageDrawable(shopImages[2]);
                shop_toolbar_title.setText(getString(R.string.prohibit_screenshots));
            }else if (shop_item.equals(getString(R.string.unlock_type))){
                shopTitles = load_Shop_Titles(R.array.shop_Lock_Type_Title);
                shopPrices = load_Shop_Prices(R.array.shop_Lock_Type_Prices);
                shopImages = load_Shop_Images(R.array.shop_Lock_Type_Images);
                shop_item_image.setImageDrawable(shopImages[2]);
                shop_toolbar_title.setText(getString(R.string.unlock_type));
            }
        }
        // Runs after the branches so the adapter receives the chosen arrays and the toolbar title
        // set above.
        setupAdapter();
    }

    private void initViews(){
        recyclerView = findViewById(R.id.recyclerview);
        shop_item_image = findViewById(R.id.shop_item_image);
        shop_toolbar_title = findViewById(R.id.toolbar_name);
        backBtn = findViewById(R.id.backBtn);
        coinsCount = findViewById(R.id.coinsCount);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    /**
     * Each loader takes an array resource id, so one method serves every category.
     */
    public final String[] load_Shop_Titles(int title) {
        return getResources().getStringArray(title);
    }

    public final int[] load_Shop_Prices(int prices) {
        return getResources().getIntArray(prices);
    }

    /**
     * Same resolution as the category grid: a non-reference entry becomes a null slot and the
     * length is kept.
     */
    public final Drawable[] load_Shop_Images(int images) {
        TypedArray typedArray = getResources().obtainTypedArray(images);
        Drawable[] imageResources = new Drawable[typedArray.length()];
        for (int i = 0; i< typedArray.length(); i++){
            int drawableId = typedArray.getResourceId(i, 0);
            if (drawableId != 0){
                Drawable drawable = ContextCompat.getDrawable(this, drawableId);
                imageResources[i] = drawable;
            }
        }
        typedArray.recycle();
        return imageResources;
    }

    public void setupAdapter(){
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shop_items_list_adapter = new Shop_Items_List_Adapter(this,
                shopImages, shopTitles, shopPrices, shop_toolbar_title.getText().toString(), buyHandler);
        recyclerView.setAdapter(shop_items_list_adapter);
    }

    @Override
    public void onStart() {
        // Refreshing here keeps the label and the cached coins current whenever the screen returns
        // to the foreground.
        super.onStart();
        getCoins();
    }

    public void getCoins(){
        Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
        coins = GameWheelSelection.getInstance().getGameValue(cursor);
        coinsCount.setText(String.valueOf(coins));
    }
}
