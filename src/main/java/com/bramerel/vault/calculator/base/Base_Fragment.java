/*
 * Base class for list fragments. checkLayout sets the RecyclerView to a two-column grid when
 * layout_type is 1 and to a vertical list otherwise. In grid mode it hides the host's grid menu
 * item and shows the list one, and in list mode it does the reverse. The host must be a
 * Base_Activity; a null RecyclerView skips the layout manager but the menu is still updated.
 */
package com.bramerel.vault.calculator.base;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class Base_Fragment extends Fragment {

    public String TAG = Base_Fragment.class.getCanonicalName();

    public Base_Fragment() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public void checkLayout(int layout_type, RecyclerView recycler_View) {
        if (layout_type == 1) {
            if (recycler_View != null) {
                recycler_View.setLayoutManager(new GridLayoutManager(getContext(), 2));
            }
            ((Base_Activity) getActivity()).showMeniItemGrid(false);
            ((Base_Activity) getActivity()).showMenuItemList(true);
        } else {
            if (recycler_View != null) {
                recycler_View.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            ((Base_Activity) getActivity()).showMeniItemGrid(true);
            ((Base_Activity) getActivity()).showMenuItemList(false);
        }
    }

}
