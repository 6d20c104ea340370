package com.ralveto.triplog.module.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedex.triplog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old setup flow's login page: its Google and Facebook rows take their size from the view once it is laid out. */
@RunWith(RobolectricTestRunner.class)
public class SetupLoginPageTest {
    @Test
    public void shareLoginRowsAreSizedFromTheLaidOutView() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View share = setup.findViewById(R.id.mslv_share_login);
        View google = setup.findViewById(R.id.ll_google_login);
        assertEquals((int) (0.42f * share.getHeight()), google.getLayoutParams().height);
        assertEquals((int) (0.42f * share.getHeight()), google.getHeight());
        assertEquals("Login in with Google", ((TextView) setup.findViewById(R.id.tv_google_login)).getText().toString());
    }
}
