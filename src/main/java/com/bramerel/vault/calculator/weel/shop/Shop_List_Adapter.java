/*
 * Binds each shop category into a grid cell from parallel title, price and image arrays, and opens
 * ShopItemActivity for the category that is tapped. A tap on the whole cell and a tap on its buy
 * button both start that screen. Each passes the category title as the "shop_item" extra, which
 * ShopItemActivity compares against its string resources to decide what to show.
 */
package com.bramerel.vault.calculator.weel.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;

public class Shop_List_Adapter extends RecyclerView.Adapter<Shop_List_Adapter.ViewHolder>{

    public String[] shopTitles;
    public Drawable[] shopImages;
    public int[] shopPrices;
    public Activity activity;

    /**
     * Finds a cell's views once per inflated cell, so later binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView shop_item_title, shop_item_from_price;
        public ImageView shop_item_image;
        public Button buy_btn;
        public View mView;

        public ViewHolder(View v) {
            super(v);
            shop_item_title = (TextView) v.findViewById(R.id.shop_item_title);
            shop_item_from_price = (TextView) v.findViewById(R.id.shop_item_from_price);
            buy_btn = (Button) v.findViewById(R.id.buy_btn);
            shop_item_image = (ImageView) v.findViewById(R.id.shop_item_image);
            mView = v;
        }
    }


    public Shop_List_Adapter(Activity mActivity, Drawable[] images, String[] names, int[] prices) {
        shopImages = images;
        shopTitles = names;
        shopPrices = prices;
        activity = mActivity;
    }

    @NonNull
    @Override
    public Shop_List_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.row_shop, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Same index into all three arrays; the price shown is the category's starting price.
        holder.shop_item_from_price.setText(String.valueOf(shopPrices[position]));
        holder.shop_item_title.setText(shopTitles[position]);
        holder.shop_item_image.setImageDrawable(shopImages[position]);

        // The position is read at click time through getAdapterPosition rather than captured, so
        // the title still matches the cell if rows shift after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title doubles as the category key, so it must stay identical to the string
                // resources ShopItemActivity compares against.
                activity.startActivity(new Intent(activity, ShopItemActivity.class).putExtra("shop_item", shopTitles[holder.getAdapterPosition()]));
            }
        });

        // Same destination and extra as the cell click, so a tap on the button and a tap elsewhere
        // in the cell behave alike.
        holder.buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, ShopItemActivity.class).putExtra("shop_item", shopTitles[holder.getAdapterPosition()]));
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the image array; titles and prices must be at least as long.
        return shopImages == null ? 0 : shopImages.length;
    }

}
