/*
 * Checks that a BytesBigModel holding two items comes back from a Parcel with all nine string
 * fields of both items intact and in their original order.
 */
package com.dalvavik.sahabat.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BytesBigModelTest {

    @Test
    public void parcelRoundTripKeepsEveryFieldOfEveryByte() {
        List<BytesRealModel> bytes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            BytesRealModel b = new BytesRealModel();
            b.setId("id" + i);
            b.setTitle("title" + i);
            b.setSource("source" + i);
            b.setMenuImage("menu" + i);
            b.setFullImage("full" + i);
            b.setVideoId("video" + i);
            b.setLang("lang" + i);
            b.setDate("date" + i);
            b.setType(i == 0 ? "TEXT" : "VIDEO");
            bytes.add(b);
        }
        BytesBigModel big = new BytesBigModel();
        big.setBytesRealModels(bytes);

        Parcel parcel = Parcel.obtain();
        big.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written instead of starting
        // at the end of the data.
        parcel.setDataPosition(0);
        List<BytesRealModel> back = BytesBigModel.CREATOR.createFromParcel(parcel).getBytesRealModels();

        // A count other than two means the list was not written or read back as a whole.
        assertEquals(2, back.size());
        for (int i = 0; i < 2; i++) {
            BytesRealModel b = back.get(i);
            // The getters the app lacks are read through a second parcel of the single item.
            Parcel one = Parcel.obtain();
            b.writeToParcel(one, 0);
            one.setDataPosition(0);
            // The nine reads expect writeToParcel to write exactly nine strings in this order: id,
            // title, source, menu image, full image, video id, language, date, type. Any other
            // order or count fails the comparison below.
            String[] fields = new String[9];
            for (int f = 0; f < 9; f++) {
                fields[f] = one.readString();
            }
            assertEquals(List.of("id" + i, "title" + i, "source" + i, "menu" + i, "full" + i, "video" + i,
                    "lang" + i, "date" + i, i == 0 ? "TEXT" : "VIDEO"), List.of(fields));
        }
    }
}
