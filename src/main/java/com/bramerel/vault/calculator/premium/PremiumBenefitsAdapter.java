/*
 * Fills a RecyclerView with premium benefit rows, each showing an icon, a title and a description
 * taken from the same index of three arrays passed to the constructor. RecyclerView inflates a row
 * holder once, then rebinds it with different indexes as the list scrolls.
 */
package com.bramerel.vault.calculator.premium;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;

public class PremiumBenefitsAdapter extends RecyclerView.Adapter<PremiumBenefitsAdapter.ViewHolder> {

    /**
     * The three arrays are parallel by index; descriptions and icons must be at least as long as
     * titles, or binding a high index throws.
     */
    public String[] benefitsTitles;
    public String[] benefitsDescription;
    public Drawable[] benefitsIcons;
    public Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView premium_benefit_title;
        public TextView premium_benefit_description;
        public ImageView premium_benefit_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each rebind only sets their content.
            premium_benefit_title = (TextView) itemView.findViewById(R.id.premium_benefit_title);
            premium_benefit_description = (TextView) itemView.findViewById(R.id.premium_benefit_description);
            premium_benefit_icon = (ImageView) itemView.findViewById(R.id.premium_benefit_icon);
        }

    }

    public PremiumBenefitsAdapter(Context context, String[] premiumFeatureTitles, String[] premiumFeatureDescription, Drawable[] premiumFeatureIcons) {
        this.context = context;
        this.benefitsTitles = premiumFeatureTitles;
        this.benefitsDescription = premiumFeatureDescription;
        this.benefitsIcons = premiumFeatureIcons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context        = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Passing the parent gives the row its layout params, while false leaves attaching the row
        // to RecyclerView.
        View contactView        = inflater.inflate(R.layout.premium_feature_1, parent, false);
        ViewHolder viewHolder   = new ViewHolder(contactView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        // The index runs from zero to getItemCount() minus one.
        viewHolder.premium_benefit_icon.setImageDrawable(benefitsIcons[index]);
        viewHolder.premium_benefit_title.setText(benefitsTitles[index]);
        viewHolder.premium_benefit_description.setText(benefitsDescription[index]);
    }

    @Override
    public int getItemCount() {
        // An empty titles array gives an empty list.
        return benefitsTitles.length;
    }


}
