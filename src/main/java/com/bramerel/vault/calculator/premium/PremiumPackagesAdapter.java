/*
 * Shows a list of store product details as rows of premium packages, each with a title, a price
 * and a duration label, and marks the lifetime product with a badge and shimmer. The raw
 * RecyclerView callback casts the holder and hands it to the typed bind method. That method reads
 * the item at the holder's current adapter position. Tapping a row sends the product ID to the
 * handler given at construction, so the screen that owns the handler decides what to buy.
 */
package com.bramerel.vault.calculator.premium;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.bramerel.vault.calculator.R;

import java.util.ArrayList;

public class PremiumPackagesAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Items are cast to ProductDetails when bound, and the adapter keeps a reference to the
     * caller's list, not a copy.
     */
    public ArrayList premium_coupons;
    public Handler mHandler;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns this class's ViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public PremiumPackagesAdapter(Context context, ArrayList premium_coupons, Handler mHandler) {
        this.context = context;
        this.premium_coupons = premium_coupons;
        this.mHandler = mHandler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.row_premium_packages, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        (holder).subscr_title.setText(premium_coupons.get(holder.getAdapterPosition()) != null && ((ProductDetails) premium_coupons.get(holder.getAdapterPosition())  ).getName()!= null ?  ((ProductDetails) premium_coupons.get(holder.getAdapterPosition())  ).getName() : "");
        // The lifetime product is priced from its one-time offer. Every other ID is treated as a
        // subscription and priced from the first pricing phase of its first offer.
        if (((ProductDetails) premium_coupons.get(holder.getAdapterPosition())  ).getProductId().equals("life_subscription")) {
           String  life=context.getString(R.string.life);
           String time = context.getString(R.string.time);
            (holder).subscr_duration.setText(life+" "+time);
            (holder).lifetime_best_value.setVisibility(View.VISIBLE);
            (holder).shimmer_view_container.startShimmer();
            (holder).subscr_price.setText(((ProductDetails) premium_coupons.get(holder.getAdapterPosition())  ).getOneTimePurchaseOfferDetails().getFormattedPrice() + "/");
            (holder).premium_main_constr.setBackgroundResource(R.drawable.bg_premium_stroke_white);
        } else {
            (holder).premium_main_constr.setBackgroundResource(R.drawable.bg_premium_stroke_transparent);

            (holder).lifetime_best_value.setVisibility(View.GONE);
            (holder).subscr_price.setText(((ProductDetails.PricingPhase) ((ProductDetails) premium_coupons.get(holder.getAdapterPosition())  ).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0)).getFormattedPrice() + "/");
          (holder).shimmer_view_container.hideShimmer();
            // IDs are compared verbatim. An ID that matches neither this one nor the monthly one,
            // such as a yearly ID, gets the yearly label and the most-popular badge.
            if (((ProductDetails) premium_coupons.get(holder.getAdapterPosition())  ).getProductId().equals( "week_subsription"))
            {
                int week = R.string.weekly;
                (holder).subscr_duration.setText(context.getString(week));
            } else if (((ProductDetails) premium_coupons.get(holder.getAdapterPosition())  ).getProductId().equals( "month_subsription"))
            {
                int month = R.string.monthly;
                (holder).subscr_duration.setText(context.getString(month));
            }
            else {
                int year = R.string.yearly;
                (holder).subscr_duration.setText(context.getString(year));
                (holder).year_most_popular.setVisibility(View.VISIBLE);
            }

        }
        // The listener reads the adapter position when the row is clicked, not when it is bound,
        // so it reports the row's current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only obj is set: the handler receives the product ID string, and what stays at
                // zero.
                Message message = new Message();
                message.obj = ((ProductDetails) premium_coupons.get(holder.getAdapterPosition())  ).getProductId();
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return premium_coupons.size();
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ShimmerFrameLayout shimmer_view_container;
        public TextView subscr_title;
        public TextView subscr_price;
        public TextView subscr_duration;
        public Button year_most_popular;
        public Button lifetime_best_value;
        public ConstraintLayout premium_main_constr;

        public ViewHolder(View itemView) {
            super(itemView);
            shimmer_view_container = itemView.findViewById(R.id.shimmer_view_container);
            subscr_title = itemView.findViewById(R.id.subscr_title);
            subscr_price = itemView.findViewById(R.id.subscr_price);
            subscr_duration = itemView.findViewById(R.id.subscr_duration);
            year_most_popular = itemView.findViewById(R.id.year_most_popular);
            lifetime_best_value = itemView.findViewById(R.id.lifetime_best_value);
            premium_main_constr = itemView.findViewById(R.id.premium_main_constr);
        }
    }
}
