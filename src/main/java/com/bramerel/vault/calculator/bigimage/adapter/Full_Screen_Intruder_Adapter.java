/*
 * Builds full-screen pager pages like the image adapter, but from an in-memory list of
 * All_Files_Model entries whose file_Path points straight at the image file. add_Items replaces
 * the list, and remove_Item deletes the file and drops the entry. getItemPosition lets the pager
 * rebuild its pages after the list changes. Image taps toggle the toolbar of the hosting intruder
 * screen.
 */
package com.bramerel.vault.calculator.bigimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.bigimage.Full_Screen_Image_Activity;
import com.bramerel.vault.calculator.bigimage.Full_Screen_Intruder_Image;
import com.bramerel.vault.calculator.image_view.Image_View;
import com.bramerel.vault.calculator.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Full_Screen_Intruder_Adapter extends PagerAdapter {

    public Context mContext;
    /**
     * Starts empty; add_Items swaps in the caller's list itself rather than a copy, so later
     * changes by either side are shared.
     */
    public List<All_Files_Model> models = new ArrayList<>();
    public final GestureDetector detector;

    //Constructor for setting context
    public Full_Screen_Intruder_Adapter(Context mContext) {
        detector = new GestureDetector(mContext, new GestureTap());
        this.mContext = mContext;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.row_fullscreen, collection, false);

        //catch views
        Image_View image_view = (Image_View) layout.findViewById(R.id.image);
        image_view.setOnClickListener(new OnImageClick());

        // The File is built before the empty check; an empty path skips Glide and leaves the page
        // blank.
        File file = new File(models.get(position).file_Path);

        if (!models.get(position).file_Path.isEmpty()) {
            Glide
                    .with(mContext)
                    .load(Uri.fromFile(file))
                    .into(image_view);

        }
        collection.addView(layout);
        return layout;
    }

    //return size of list
    @Override
    public int getCount() {
        // Guards against add_Items having been given null.
        return models == null ? 0 : models.size();
    }

    /**
     * Sets the list of images backing the pages.
     */
    public void add_Items(List<All_Files_Model> items) {
        this.models = items;
        notifyDataSetChanged();
    }

    /**
     * Deletes the file only if it exists, then removes the entry by equals; an entry not in the
     * list stays as it is, and the pager is still refreshed.
     */
    public void remove_Item(All_Files_Model item) {
        File file = new File(item.file_Path);
        if (file.exists())
            file.delete();
        models.remove(item);
        notifyDataSetChanged();
    }

    //destroy items
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The pager passes the object instantiateItem returned; any object not found in models
        // gets POSITION_NONE, so the pager destroys that page and builds it again on
        // notifyDataSetChanged, and removed entries disappear.
        if (models.contains(object)){
            return models.indexOf(object);
        }else {
            return POSITION_NONE;
        }
    }

    //GestureTab to detect single/double tap ontouch
    public class GestureTap extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("onDoubleTap :", e.getAction() + "");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Full_Screen_Image_Activity fullScreenActivity = (Full_Screen_Image_Activity) mContext;
            fullScreenActivity.showHideUI();
            return true;
        }
    }

    /*
    This will call when user click on image in full screen, and will
    show or hide the toolbar of the intruder image activity
     */
    public class OnImageClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The instanceof check keeps the cast from failing when another context hosts the
            // adapter.
            if (mContext instanceof Full_Screen_Intruder_Image) {
                Full_Screen_Intruder_Image fullScreenActivity = (Full_Screen_Intruder_Image) mContext;
                fullScreenActivity.showHideUI();
            }

        }
    }
}
