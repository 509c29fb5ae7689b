/*
 * Binds one row per purchase option of a category into row_shop_item, taking the title, price and
 * image at the row's position from parallel arrays. Rows 1 and 2 are styled as highlighted offers.
 * The row count follows the image array, so a null array gives an empty list. Every buy button
 * checks connectivity: if online it opens the premium offering, otherwise it shows a network
 * dialog. The category name and handler given to the constructor are kept in fields.
 */
package com.bramerel.vault.calculator.weel.shop;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.browser.NetworkState;
import com.bramerel.vault.calculator.utils.PhUtils;

public class Shop_Items_List_Adapter  extends RecyclerView.Adapter<Shop_Items_List_Adapter.ViewHolder>{

    public String TAG = Shop_Items_List_Adapter.class.getCanonicalName();
    public String[] shopTitles;
    public Drawable[] shopImages;
    public int[] shopPrices;
    /**
     * Used to inflate rows, read colours and drawables, and host the offering and network dialogs.
     */
    public Activity activity;
    public Handler buyHandler;
    public String shopItem;


    /**
     * Finds a row's views once per inflated row, so binding does not repeat the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout shop_item_bg;
        public TextView shop_item_title, shop_item_price, shop_item_offer;
        public ImageView shop_item_image;
        public Button buy_btn;
        public View mView;

        public ViewHolder(View v) {
            super(v);
            shop_item_bg = v.findViewById(R.id.shop_item_bg);
            shop_item_title = v.findViewById(R.id.shop_item_title);
            shop_item_price = v.findViewById(R.id.shop_item_price);
            shop_item_offer = v.findViewById(R.id.shop_item_offer);
            buy_btn = v.findViewById(R.id.buy_btn);
            shop_item_image = v.findViewById(R.id.shop_item_img);
            mView = v;
        }
    }


    public Shop_Items_List_Adapter(Activity mActivity, Drawable[] images, String[] names, int[] prices, String shopItem, Handler handler) {
        shopImages = images;
        shopTitles = names;
        shopPrices = prices;
        activity = mActivity;
        this.shopItem = shopItem;
        this.buyHandler = handler;
    }

    @NonNull
    @Override
    public Shop_Items_List_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is given only
        // so the row root's layout params are built.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_shop_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The same position indexes all three arrays, so titles and prices need at least as many
        // entries as images.
        holder.shop_item_price.setText(String.valueOf(shopPrices[position]));
        holder.shop_item_title.setText(shopTitles[position]);
        holder.shop_item_image.setImageDrawable(shopImages[position]);

        // Position 1 is styled as "most popular" and position 2 as "best value". Background and
        // offer visibility are set in every branch because recycled holders keep whatever the
        // previous row set; so are the title and price colours, which position 1 turns black.
        holder.shop_item_price.setTextColor(activity.getResources().getColor(R.color.white));
        holder.shop_item_title.setTextColor(activity.getResources().getColor(R.color.white));
        if (position == 1){
            holder.shop_item_bg.setBackgroundResource(R.drawable.bg_shop_yellow_rounded);
            holder.shop_item_offer.setVisibility(View.VISIBLE);
            holder.shop_item_offer.setTextColor(activity.getResources().getColor(R.color.black));
            holder.shop_item_price.setTextColor(activity.getResources().getColor(R.color.black));
            holder.shop_item_title.setTextColor(activity.getResources().getColor(R.color.black));
            holder.shop_item_offer.setText(R.string.most_popular);
            Drawable icon = activity.getDrawable(R.drawable.ic_star);
            // setCompoundDrawables draws with the drawable's current bounds, unlike the
            // intrinsic-bounds variant, so a 40 by 40 pixel box is set first.
            icon.setBounds(0, 0, 40, 40);
            holder.shop_item_offer.setCompoundDrawables(icon, null, null, null);

        }else if (position == 2){
            // Row 2 keeps the white title and price set above and colours only the offer text.
            holder.shop_item_bg.setBackgroundResource(R.drawable.bg_shop_rounded);
            holder.shop_item_offer.setVisibility(View.VISIBLE);
            holder.shop_item_offer.setText(R.string.best_value);
            holder.shop_item_offer.setTextColor(activity.getResources().getColor(R.color.colorShopStartYellow));
            Drawable icon = activity.getDrawable(R.drawable.ic_best_value);
            icon.setBounds(0, 0, 40, 40);
            holder.shop_item_offer.setCompoundDrawables(icon, null, null, null);

        }else{
            // Hiding the offer is enough here, since any stale text and icon from a recycled row
            // stay invisible.
            holder.shop_item_bg.setBackgroundResource(R.drawable.bg_shop_rounded);
            holder.shop_item_offer.setVisibility(View.GONE);
        }

        // The listener ignores the position, so every row's buy button does the same thing.
        holder.buy_btn.setOnClickListener(v -> {

            if (NetworkState.connectionAvailable(activity)) {

                PhUtils.showPremiumOffering(activity, "crown_btn");
            } else {

                NetworkState.showNetworkDialog(activity);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null array, as when no category matched, gives zero rows instead of a crash.
        return shopImages == null ? 0 : shopImages.length;
    }

}
