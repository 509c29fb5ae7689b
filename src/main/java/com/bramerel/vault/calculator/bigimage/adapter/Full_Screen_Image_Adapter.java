/*
 * Feeds the full-screen pager from a cursor of image rows, inflating one row_fullscreen page per
 * position and loading the file at path/encrypted_name with Glide. The activity supplies the
 * cursor through add_Items, and each page moves that shared cursor to its own position before
 * reading. remove_Item either deletes the file and its row or only marks the row deleted,
 * depending on a preference. It then posts DeleteSelectedFiles so the activity rebuilds the pager.
 * Taps on an image call back into the hosting activity to toggle its toolbar.
 */
package com.bramerel.vault.calculator.bigimage.adapter;

import android.content.Context;
import android.database.Cursor;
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
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.image_view.Image_View;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class Full_Screen_Image_Adapter extends PagerAdapter {

    public Context mContext;
    /**
     * Set only through add_Items and null until then, which getCount treats as zero pages.
     */
    public Cursor cursor;
    public final GestureDetector detector;

    //Constructor for setting context
    public Full_Screen_Image_Adapter(Context mContext) {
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

        // This moves the same cursor the activity reads, so every reader positions it before use.
        cursor.moveToPosition(position);
        AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(cursor);
        // An empty path leaves the page blank instead of loading a file.
        if (!model.path.isEmpty()) {
            String path = model.path + File.separator + model.encrypted_name;
            Uri uri = Uri.fromFile(new File(path));

            Glide
                    .with(mContext)
                    .load(uri)
                    .into(image_view);

        }
        // ViewPager needs the page added to the container and the same object returned, which
        // isViewFromObject then compares by identity.
        collection.addView(layout);
        return layout;
    }

    //return size of list
    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Sets the cursor backing the pages.
     */
    public void add_Items(Cursor items) {
        this.cursor = items;
        notifyDataSetChanged();
    }

    public void remove_Item(String path) {
        // With the recently-deleted setting at 0, the image is removed for good: each row whose
        // encrypted name equals the argument has its file deleted, then the row itself is deleted.
        // Otherwise the row is only marked deleted and the file stays on disk.
        if (SharedPref.get_Recently_Deleted() == 0) {
            // Deleted for good: the vault file goes with its row.
            for (int i = 0; cursor != null && i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(cursor);
                if (model.encrypted_name.equals(path)) new File(model.path, model.encrypted_name).delete();
            }
            FilesSelection.getInstance().deleFileByName(path, 1);
        }else {
            FilesSelection.getInstance().markFileDeletedByName(path, 1);
        }
        // The activity handles this on the main thread by reopening its cursor and installing a
        // new adapter.
        EventBus.getDefault().post(new Events.DeleteSelectedFiles());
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
        // The default answer is POSITION_UNCHANGED, so notifyDataSetChanged keeps the pages
        // already built.
        return super.getItemPosition(object);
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
    show or hide the toolbar of the full screen image activity
     */
    public class OnImageClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The instanceof check keeps the cast from failing when another context hosts the
            // adapter.
            if (mContext instanceof Full_Screen_Image_Activity) {
                Full_Screen_Image_Activity fullScreenActivity = (Full_Screen_Image_Activity) mContext;
                fullScreenActivity.showHideUI();
            }

        }
    }
}
