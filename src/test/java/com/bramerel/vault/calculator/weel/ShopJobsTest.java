/*
 * Checks the shop's coin header, opening a category's item list, the offline buy path, and the row
 * text colours after a row is rebound. GamesTestKit helpers reset state, store values, start
 * activities and find or click dialogs. The screen is fixed at 360 by 640 dp xhdpi so the rows lay
 * out and getChildAt can reach them.
 */
package com.bramerel.vault.calculator.weel;

import static com.bramerel.vault.calculator.block_2048.GamesTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.dialog.NoNetworkDialog;
import com.bramerel.vault.calculator.dialog.ShopPlayGamesDialog;
import com.bramerel.vault.calculator.weel.shop.ShopActivity;
import com.bramerel.vault.calculator.weel.shop.ShopItemActivity;
import com.bramerel.vault.calculator.weel.shop.Shop_Items_List_Adapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopJobsTest {

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    @Test
    public void aCategoryOpensItsItemsAndBuyingOfflineShowsTheNetworkDialog() {
        // 321 coins are stored before the shop starts, and its header must show them once the
        // ShopPlayGamesDialog it opens is cancelled.
        store(com.bramerel.vault.calculator.database.GameWheelSelection.getInstance().TOTAL_COINS, 321, System.currentTimeMillis());
        ShopActivity shop = start(ShopActivity.class);
        click(shop, ShopPlayGamesDialog.class, R.id.btn_cancel);
        assertEquals("321", ((TextView) shop.findViewById(R.id.coinsCount)).getText().toString());

        RecyclerView categories = shop.findViewById(R.id.recyclerview);
        // The second category row must open an item screen listing 3 items.
        categories.getChildAt(1).performClick();
        Intent opened = shadowOf(shop).getNextStartedActivity();
        ShopItemActivity items = Robolectric.buildActivity(ShopItemActivity.class, opened).setup().get();
        RecyclerView list = items.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());

        // With no active network, the buy tap must show NoNetworkDialog.
        shadowOf((ConnectivityManager) items.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getChildAt(0).findViewById(R.id.buy_btn).performClick();
        assertNotNull(dialog(items, NoNetworkDialog.class));
    }

    @Test
    public void aRecycledRowLosesThePopularRowsBlackText() {
        ShopItemActivity items = Robolectric.buildActivity(ShopItemActivity.class,
                new Intent().putExtra("shop_item", "No ads")).setup().get();
        RecyclerView list = items.findViewById(R.id.recyclerview);
        Shop_Items_List_Adapter adapter = (Shop_Items_List_Adapter) list.getAdapter();
        // One holder is bound at position 1 and then rebound at position 2, as RecyclerView reuses
        // a row. Per the test name, the popular row's black text must not carry over: both texts
        // must be white after the rebind.
        Shop_Items_List_Adapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);

        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 2);

        assertEquals(Color.WHITE, row.shop_item_title.getCurrentTextColor());
        assertEquals(Color.WHITE, row.shop_item_price.getCurrentTextColor());
    }
}
