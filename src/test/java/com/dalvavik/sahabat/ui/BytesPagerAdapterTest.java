/*
 * Checks how many pages BytesPagerAdapter reports for a given number of items. Each count gets a
 * fresh activity and a list of empty models.
 */
package com.dalvavik.sahabat.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.dalvavik.sahabat.model.BytesRealModel;
import com.dalvavik.sahabat.ui.adapters.BytesPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BytesPagerAdapterTest {

    private static int pages(int bytes) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<BytesRealModel> list = new ArrayList<>();
        for (int i = 0; i < bytes; i++) {
            list.add(new BytesRealModel());
        }
        return new BytesPagerAdapter(activity.getSupportFragmentManager(), activity, list).getCount();
    }

    @Test
    public void pagesOfTwentyWithNoEmptyLastPage() {
        // Expected counts: no items still gives one page, twenty gives one, forty gives two and
        // forty-one gives three. Any change to the adapter's rule must keep all four.
        assertEquals(1, pages(0));
        assertEquals(1, pages(20));
        assertEquals(2, pages(40));
        assertEquals(3, pages(41));
    }
}
