/*
 * Checks the information screen's three-entry list and where each entry leads: the general info
 * screen, the privacy policy page in a web view, and a view intent for the third. start() asserts
 * that an intent names the expected class before building that activity from it. This way each tap
 * is checked to open the right screen before the screen is used.
 */
package com.bramerel.vault.calculator.informarion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The information list (settings' info button) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class InformationJobsTest {

    @Before
    public void setUp() throws Exception {
        // Only the vault is reset; this screen needs none of the storage or MediaStore setup.
        TestVault.fresh();
    }

    private static <T extends android.app.Activity> T start(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void listOpensGeneralInfoPrivacyPolicyAndTerms() {
        Infromation_Activity info = start(new Intent(RuntimeEnvironment.getApplication(), Infromation_Activity.class), Infromation_Activity.class);
        RecyclerView list = info.recyclerview;
        // The 4000-pixel height lets all three entries be laid out, so the child count and the
        // three view holders below are available.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(3, list.getChildCount());

        // Each entry is clicked through its layoutItem view, and the intent it started is then
        // built into the expected screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutItem).performClick();
        GeneralInfoActivity general = start(shadowOf(info).getNextStartedActivity(), GeneralInfoActivity.class);
        assertEquals(general.getString(R.string.general_info),
                ((CollapsingToolbarLayout) general.findViewById(R.id.Collapsing_Toolbar)).getTitle().toString());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutItem).performClick();
        Privacy_Policy_Activity policy = start(shadowOf(info).getNextStartedActivity(), Privacy_Policy_Activity.class);
        // The policy screen's web view must have loaded the policy page's address.
        assertEquals("https://photo-vault.example/", shadowOf(policy.web_Informtation).getLastLoadedUrl());

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layoutItem).performClick();
        // The third entry starts an ACTION_VIEW intent, so it is checked by action rather than by
        // a screen class.
        assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
    }
}
