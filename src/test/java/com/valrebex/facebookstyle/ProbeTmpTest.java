package com.valrebex.facebookstyle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.view.View;
@RunWith(RobolectricTestRunner.class)
public class ProbeTmpTest {
    @Test
    public void probe() {
        TimerActivity a = Robolectric.buildActivity(TimerActivity.class).setup().visible().get();
        int[] ids = {R.id.txt_time, R.id.txt_timer, R.id.epv_h, R.id.chk_mo, R.id.chk_su};
        for (int id : ids) { View v = a.findViewById(id); int[] l = new int[2]; v.getLocationOnScreen(l); System.out.println("PROBE " + a.getResources().getResourceEntryName(id) + " " + l[0] + "," + l[1] + " " + v.getWidth() + "x" + v.getHeight()); }
        System.out.println("PROBE screen " + a.getResources().getDisplayMetrics().heightPixels);
        SecurityActivity s = Robolectric.buildActivity(SecurityActivity.class).setup().get();
    }
}
