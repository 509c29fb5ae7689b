/*
 * Shows an information screen as a vertical list. Titles come from a string-array resource and
 * icons from a typed-array resource, and onCreate hands both arrays to the list adapter. The back
 * icon goes back and then applies the swipe-back transition.
 */
package com.bramerel.vault.calculator.informarion;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.informarion.adapter.InfromationRecyclerViewAdapter;
import com.bramerel.vault.calculator.utils.BaseUtils;

public class Infromation_Activity extends Base_Activity {


    public RecyclerView recyclerview;
    public InfromationRecyclerViewAdapter infromationRecyclerViewAdapter;
    public String[] screen_Titles;
    public Drawable[] screen_Icons;

    public ImageView ic_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infromation);


        recyclerview        = findViewById(R.id.recyclerview);
        ic_back             = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                BaseUtils.getInstance().swipeBackBetweenActivities(Infromation_Activity.this);
            }
        });

        // Titles and icons come from two separate resource arrays but reach the adapter together,
        // so they must line up by index.
        screen_Titles       = load_Screen_Titles();
        screen_Icons       = load_Screen_Icons();

        recyclerview.setNestedScrollingEnabled(false);
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
                infromationRecyclerViewAdapter  = new InfromationRecyclerViewAdapter(this,screen_Titles,screen_Icons);
                recyclerview.setAdapter(infromationRecyclerViewAdapter);
    }

    private String[] load_Screen_Titles() {
        String[] screen_List_Array      = null;
        Resources resource              = getResources();
        screen_List_Array   = resource.getStringArray(R.array.info_Titles);
        return screen_List_Array;
    }


    /**
     * Resolves each typed-array entry to a drawable. An entry with no resource id makes
     * getResourceId return 0 and leaves a null slot, so the result always has the resource array's
     * length. The typed array is recycled before returning and must not be read after that.
     */
    private Drawable[] load_Screen_Icons() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.info_Icons);
        Drawable[] drawables = new Drawable[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            int id = typedArray.getResourceId(i, 0);
            if (id != 0) {
                drawables[i] = ContextCompat.getDrawable(this,id);
            }
        }
        typedArray.recycle();
        return drawables;
    }


}
