package com.bramerel.vault.calculator.wallpapers;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.wallpapers.adapters.Wallpapers_List_Adapter;

/**
 * First tab page of the wallpapers screen: the grid of bundled wallpapers, whose tile 0 picks a
 * phone image and tile 1 is the default wallpaper.
 */
public class WallpapersListFragment extends Base_Fragment {
    public static final String TAG = WallpapersListFragment.class.getName();
    public RecyclerView recyclerview;
    public Wallpapers_List_Adapter wallpapers_list_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_audios_videos_file, container, false);
        recyclerview = view.findViewById(R.id.recyclerview);
        return view;
    }

    /**
     * Rebuilt on every start, so the selection mark follows the stored choice after a return from
     * WallpaperItemActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        Drawable[] wallpapersImages = ((Base_Activity) getActivity()).load_Wallpapers_Images(R.array.wallpapers_images_small_size);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 3));
        if (wallpapersImages != null) {
            wallpapers_list_adapter = new Wallpapers_List_Adapter(getActivity(), wallpapersImages);
            recyclerview.setAdapter(wallpapers_list_adapter);
            ((Base_Activity) getActivity()).showRecycleView(recyclerview);
        }
    }
}
