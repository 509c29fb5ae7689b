/*
 * Builds the vault's home screen. It inflates a layout, looks up its tiles, and attaches click
 * listeners that record an event through Firebase_Event_Constants and then open another screen
 * with BaseUtils' transition. The media, file, app-lock and wallpaper tiles all go through
 * checkViewID, which picks the target activity by the clicked view's id. The four utility slots
 * take their icons and expected class names from two parallel resource arrays loaded in initUtils,
 * which find_Views calls before it wires the other tiles. Two web tiles try a custom tab first,
 * then a plain view intent, and show a toast if both fail.
 */
package com.bramerel.vault.calculator.home;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.applock.ListOfAppLockActivity;
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.base.Base_Fragment;
import com.bramerel.vault.calculator.block_2048.Activity_2048;
import com.bramerel.vault.calculator.block_puzzle.ActivityBlockPuzzle;
import com.bramerel.vault.calculator.browser.realBrowser.browser.ActivityBrowser;
import com.bramerel.vault.calculator.contacts.ContactsActivyty;
import com.bramerel.vault.calculator.dropnumbers.DropNumberActivity;
import com.bramerel.vault.calculator.files.Files_Fragments_Activity;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.settings.SettingsActivity;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;
import com.bramerel.vault.calculator.wallpapers.WallpapersActivity;
import com.bramerel.vault.calculator.weel.shop.ShopActivity;

import pl.droidsonroids.gif.GifImageView;

public class Home_Fragment extends Base_Fragment {
    public int RC_SIGN_IN = 111;
    /**
     * Tiles whose listeners all call startSelectedActivity, so their ids decide the destination in
     * checkViewID.
     */
    public ConstraintLayout image_relative, files_relative, videos_relative, audios_relative, app_lock_constr, app_lock_icon, wallpaper_constr;
    public View view;

    public ConstraintLayout games_constr;
    public ImageView gameBlockPuzzle, game2048, gameZop, gameDropdownBlock, first_app, second_app, third_app, fourth_app;
    public ImageView shop;
    public GifImageView gifImageView, hand_gif;
    public AppCompatButton browser_search;
    public String TAG = Home_Fragment.class.getCanonicalName();
    /**
     * Parallel to app_Packages: index i holds the icon for utility slot i, with slots 0 to 3 shown
     * in first_app through fourth_app.
     */
    public Drawable app_Icons[];
    /**
     * Class-name strings read from R.array.home_utils_1_name; a slot's click compares its entry
     * with a string resource to decide whether to open the matching screen.
     */
    public String app_Packages[];
    public TextView tap_tv;

    public View showcase_background;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment's container attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.home_laoyut_new, container, false);

        find_Views(view);
        return view;
    }


    public final void find_Views(View view) {

        image_relative = view.findViewById(R.id.pictures_constr);
        audios_relative = view.findViewById(R.id.audio_constr);
        videos_relative = view.findViewById(R.id.video_constr);
        files_relative = view.findViewById(R.id.file_constr);
        app_lock_constr = view.findViewById(R.id.app_lock_constr);
        app_lock_icon = view.findViewById(R.id.app_lock_icon);

        gameBlockPuzzle = view.findViewById(R.id.gameBlockPuzzle);

        games_constr = view.findViewById(R.id.games_constr);
        game2048 = view.findViewById(R.id.game2048);
        gameZop = view.findViewById(R.id.gameZop);
        gameDropdownBlock = view.findViewById(R.id.gameDropdownBlock);
        gifImageView = view.findViewById(R.id.gifImageView);

        first_app = view.findViewById(R.id.first_app);
        second_app = view.findViewById(R.id.second_app);
        third_app = view.findViewById(R.id.third_app);
        fourth_app = view.findViewById(R.id.fourth_app);
        shop = view.findViewById(R.id.shop);
        wallpaper_constr = view.findViewById(R.id.wallpaper_constr);

        browser_search = view.findViewById(R.id.browser_search);

        // Runs only after first_app through fourth_app are looked up above. Moved earlier, those
        // fields would still be null and initUtils would skip setting their icons and listeners.
        initUtils();
        // These five tiles are used without null checks, so the layout must contain every one of
        // their ids or this method throws a NullPointerException.
        image_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSelectedActivity(view);

            }
        });
        audios_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSelectedActivity(view);

            }
        });
        videos_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSelectedActivity(view);

            }
        });
        files_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSelectedActivity(view);

            }
        });
        app_lock_constr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSelectedActivity(view);

            }
        });

        // Unlike the tiles above, the wallpaper tile may be missing from the layout, so its
        // listener is attached only when findViewById found it.
        if (wallpaper_constr != null) {
            wallpaper_constr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSelectedActivity(view);

                }
            });
        }
        hand_gif = view.findViewById(R.id.hand_gif);
        showcase_background = view.findViewById(R.id.showcase_background);

        tap_tv = view.findViewById(R.id.tap_tv);
        // The static Home_Activity.first_time flag decides whether the tap hint text and the hand
        // showcase with its background are shown or hidden.
        if (Home_Activity.first_time) {
            if (tap_tv != null)
                tap_tv.setVisibility(View.VISIBLE);
            BaseUtils.getInstance().showHandCaser(hand_gif, showcase_background);
        } else {
            if (tap_tv != null)
                tap_tv.setVisibility(View.GONE);
            BaseUtils.getInstance().hideHandCaser(hand_gif, showcase_background);
        }

        if (shop != null) {
            AnimUtils.getInstance().scaleAnim(shop, 1.2f, 0);

            shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("shop_Activity", "shop_Activity");
                    // requireContext throws if the fragment has been detached by the time the
                    // click arrives.
                    startActivity(new Intent(requireContext(), ShopActivity.class));
                    BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                }
            });
        }

        if (browser_search != null) {
            browser_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The cast requires the host activity to extend Base_Activity. Without
                    // permission, the tap only requests it and opens nothing, so the user must tap
                    // again after granting.
                    if (!((Base_Activity) requireActivity()).checkPermission()) {
                        {
                            Log.d("Permission", "Nothing");
                            ((Base_Activity) requireActivity()).requestPermission(requireActivity(), false);
                        }
                    } else {
                        Firebase_Event_Constants.getInstance().log_Firebase_Event("browser_act", "browser_act");
                        startActivity(new Intent(getActivity(), ActivityBrowser.class));
                        BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                    }
                }
            });
        }
        if (game2048 != null) {
            AnimUtils.getInstance().scaleAnim(game2048, 1.2f, 0);
            game2048.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("puzzle_2048", "puzzle_2048");
                    Firebase_Event_Constants.getInstance().pressedPuzzle2048();
                    startActivity(new Intent(getActivity(), Activity_2048.class));
                    BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                }
            });

        }
        if (gameZop != null) {
            AnimUtils.getInstance().scaleAnim(gameZop, 1.2f, 0);
            gameZop.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    // Set before the launch attempt, so the flag is set even when both attempts
                    // below fail and the toast is shown.
                    MainApp.getInstance().setNotToShowAdOnResume(true);
                    try {
                        Firebase_Event_Constants.getInstance().log_Firebase_Event("gameZop", "gameZop");

                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setShowTitle(true);
                        builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                        CustomTabsIntent customTabsIntent = builder.build();
                        // Pins the custom tab to one browser package. If that package is absent,
                        // the launch throws and control moves to the catch block.
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        customTabsIntent.launchUrl(getActivity(), Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));

                        Firebase_Event_Constants.getInstance().gamezop_Firebase_Event();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                        Log.d(TAG, e.toString());
                        try {
                            // The fallback intent has no package, so any app that handles the URL
                            // may open it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
                            startActivity(intent);
                            Firebase_Event_Constants.getInstance().gamezop_Firebase_Event();
                        } catch (Exception e2) {
                            // Reached only when neither the custom tab nor the plain view intent
                            // could be started.
                            Toast.makeText(getActivity(), getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                            Log.d(TAG, e2.toString());

                        }
                    }
                }
            });
        }
        if (gameBlockPuzzle != null) {
            AnimUtils.getInstance().scaleAnim(gameBlockPuzzle, 1.2f, 0);
            gameBlockPuzzle.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("block_puzzle", "block_puzzle");
                    Firebase_Event_Constants.getInstance().pressedPuzzle();
                    startActivity(new Intent(getActivity(), ActivityBlockPuzzle.class));
                    BaseUtils.getInstance().swipeBetweenActivities(getActivity());

                }
            });
        }
        if (gameDropdownBlock != null) {
            AnimUtils.getInstance().scaleAnim(gameDropdownBlock, 1.2f, 0);
            gameDropdownBlock.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("drop_number", "drop_number");
                    Firebase_Event_Constants.getInstance().pressedDropNumber();
                    startActivity(new Intent(getActivity(), DropNumberActivity.class));
                    BaseUtils.getInstance().swipeBetweenActivities(getActivity());

                }
            });
        }

        if (gifImageView != null) {
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {
                    MainApp.getInstance().setNotToShowAdOnResume(true);

                    try {
                        Firebase_Event_Constants.getInstance().log_Firebase_Event("qureka", "qureka");
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        customTabsIntent.launchUrl(getActivity(), Uri.parse("http://YOUR_QUREKA_ID.set.qureka.com/"));
                        // Set only after a launch succeeds; if both attempts fail, this flag is
                        // left unchanged.
                        MainApp.getInstance().setQureka(true);
                        Firebase_Event_Constants.getInstance().qureka_Firebase_Event();

                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://YOUR_QUREKA_ID.set.qureka.com/"));
                            startActivity(intent);
                            MainApp.getInstance().setQureka(true);
                            Firebase_Event_Constants.getInstance().qureka_Firebase_Event();
                        } catch (Exception e1) {
                            Toast.makeText(getActivity(), getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                            Log.d(TAG, e1.toString());
                        }
                    }

                }
            });

        }

    }

    public void initUtils() {
        // Both arrays are read from resources on each call; their indices line up slot by slot.
        app_Icons = load_App_Utils_Icons();
        app_Packages = load_App_Utils_Packages();
        if (first_app != null) {
            // Indexes 0 to 3 below require both arrays to have at least four entries. An icon
            // entry that resolved to no resource is null and leaves the slot without an image.
            first_app.setImageDrawable(app_Icons[0]);
            first_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("contacts", "contacts");
                    // If the configured name matches the contacts string, the contacts screen
                    // opens; any other value sends the tap to ShopActivity instead.
                    if (app_Packages[0].equals(getString(R.string.contacts_app_class_package)))
                    {
                        startActivity(new Intent(getActivity(), ContactsActivyty.class));
                        BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                    }
                    else
                    {

                        startActivity(new Intent(getActivity(), ShopActivity.class));
                        BaseUtils.getInstance().swipeBetweenActivities(getActivity());



                    }
                }
            });
        }
        if (second_app != null) {
            second_app.setImageDrawable(app_Icons[1]);
            second_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("PhoneAcceleration", "PhoneAcceleration");
                    BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                }
            });
        }
        if (third_app != null) {
            third_app.setImageDrawable(app_Icons[2]);
            third_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("browser_act", "browser_act");
                    // The browser opens only when slot 2's configured name matches the browser
                    // string; otherwise the tap just records its event.
                    if (app_Packages[2].equals(getString(R.string.browser_app_class_package)))
                    {
                        startActivity(new Intent(getActivity(), ActivityBrowser.class));
                        BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                    }
                }
            });
        }
        if (fourth_app != null) {
            fourth_app.setImageDrawable(app_Icons[3]);
            fourth_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("Settings", "Settings");
                    // Same guard as slot 2: SettingsActivity opens only when entry 3 matches the
                    // settings string.
                    if (app_Packages[3].equals(getString(R.string.settings_app_class_package)))
                    {
                        startActivity(new Intent(getActivity(), SettingsActivity.class));
                        BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                    }

                }
            });
        }

    }

    public void startSelectedActivity(View view) {
        checkViewID(view);
    }

    public void checkViewID(View view) {
        // Matches ids in order. For example, a tap on the tile with id pictures_constr opens
        // Images_Fragments_Activity after logging "All Images".
        if (view.getId() == R.id.pictures_constr) {
            Firebase_Event_Constants.getInstance().log_Firebase_Event("All Images", "All Images");
            Intent intent_image;
            intent_image = new Intent(getActivity(), Images_Fragments_Activity.class);
            startActivity(intent_image);
            BaseUtils.getInstance().swipeBetweenActivities(getActivity());

        } else if (view.getId() == R.id.audio_constr) {
            Firebase_Event_Constants.getInstance().log_Firebase_Event("All Audios", "All Audios");
            Intent audio_activity = new Intent(getActivity(), Audios_Fragments_Activity.class);
            startActivity(audio_activity);
            BaseUtils.getInstance().swipeBetweenActivities(getActivity());

        } else if (view.getId() == R.id.video_constr) {
            Firebase_Event_Constants.getInstance().log_Firebase_Event("All Videos", "All Videos");
            Intent video_activity = new Intent(getActivity(), Videos_Fragments_Activity.class);
            startActivity(video_activity);
            BaseUtils.getInstance().swipeBetweenActivities(getActivity());

        } else if (view.getId() == R.id.app_lock_constr) {

            Firebase_Event_Constants.getInstance().log_Firebase_Event("APP_LOCK", "APP_LOCK");

            Intent app_lock_activity = new Intent(getActivity(), ListOfAppLockActivity.class);
            startActivity(app_lock_activity);
            BaseUtils.getInstance().swipeBetweenActivities(getActivity());

        } else if (view.getId() == R.id.wallpaper_constr) {
            Firebase_Event_Constants.getInstance().log_Firebase_Event("wallpapers", "wallpapers");
            Intent wallpaper_activity = new Intent(getActivity(), WallpapersActivity.class);
            startActivity(wallpaper_activity);
            BaseUtils.getInstance().swipeBetweenActivities(getActivity());

        } else {
            Firebase_Event_Constants.getInstance().log_Firebase_Event("All Files", "All Files");
            Intent file_activity = new Intent(getActivity(), Files_Fragments_Activity.class);
            startActivity(file_activity);
            BaseUtils.getInstance().swipeBetweenActivities(getActivity());
        }
    }

    public final String[] load_App_Utils_Packages() {
        // Returns the raw string array; its length is not checked here against the icon array.
        return getResources().getStringArray(R.array.home_utils_1_name);
    }

    public final Drawable[] load_App_Utils_Icons() {
        // The TypedArray yields resource ids per index; the result array has the same length, so
        // positions line up with the package names.
        TypedArray ar = getResources().obtainTypedArray(R.array.home_utils_1);
        final Drawable images[] = new Drawable[ar.length()];
        for (int i = 0; i < ar.length(); i++) {
            int id = ar.getResourceId(i, 0);
            // getResourceId returns the default 0 for an entry that is not a resource reference;
            // that slot is left null instead of failing.
            if (id != 0) {
                images[i] = ContextCompat.getDrawable(getContext(), id);
            }
        }
        // Must come after the loop, because reading from a recycled TypedArray throws.
        ar.recycle();
        return images;
    }

}
