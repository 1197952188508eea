/*
 * Supplies the pages of a swipeable pager, one page per recited passage or supplication. Each page
 * is a new MyFragment whose arguments bundle carries a title string plus resource ids for a
 * background drawable, an audio clip and a translation string. getItem fills the bundle by
 * position from a fixed table of cases, and getCount limits the pager to the positions that table
 * covers.
 */
package com.dalvavik.sahabat.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.ui.fragments.MyFragment;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount subtracts one from this, giving 34 pages at positions 0 to 33, which are exactly
     * the cases in getItem.
     */
    final int PAGE_COUNT = 35;

    /**
     * Constructor of the class
     */
    public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
        // FragmentStatePagerAdapter uses this manager to add and remove page fragments, and saves
        // the state of pages it removes.
        super(fragmentManager);
    }

    /**
     * This method will be invoked when a page is requested to create
     */
    @Override
    public Fragment getItem(int position) {
        // Logs each creation at verbose level; pages that leave the screen can be destroyed and
        // re-created, so the same position may be logged more than once.
        Log.v("MyFragmentPagerAdapter", "Fragment getItem=" + position);
        // The keys title, backImage, audioFile and translation form the contract with the page
        // fragment, so each case sets all four.
        Bundle data = new Bundle();
        // There is no default branch, so a position outside 0 to 33 would yield a fragment with an
        // empty bundle; getCount never exposes such a position.
        switch (position) {

            // Resource names follow a fixed offset: position n uses drawable and string s(n+1),
            // padded to two digits, and raw audio_n. Position 0 therefore maps to s01 and audio_0.
            case 0:
                data.putString("title", "Al-Fatihah (1 - 7)");
                data.putInt("backImage", R.drawable.s01);
                data.putInt("audioFile", R.raw.audio_0);
                data.putInt("translation", R.string.s01);

                // Each case ends with break so the next case's values do not overwrite these.
                break;

            // Cases 1 to 5 cover passages of one surah, told apart by the verse range in each
            // title.
            case 1:
                data.putString("title", "Al-Baqarah (1 - 5)");
                data.putInt("backImage", R.drawable.s02);
                data.putInt("audioFile", R.raw.audio_1);
                data.putInt("translation", R.string.s02);
                break;

            case 2:
                data.putString("title", "Al-Baqarah (255)");
                data.putInt("backImage", R.drawable.s03);
                data.putInt("audioFile", R.raw.audio_2);
                data.putInt("translation", R.string.s03);
                break;

            case 3:
                data.putString("title", "Al-Baqarah (256-257)");
                data.putInt("backImage", R.drawable.s04);
                data.putInt("audioFile", R.raw.audio_3);
                data.putInt("translation", R.string.s04);
                break;

            case 4:
                data.putString("title", "Al-Baqarah (284-285)");
                data.putInt("backImage", R.drawable.s05);
                data.putInt("audioFile", R.raw.audio_4);
                data.putInt("translation", R.string.s05);
                break;

            case 5:
                data.putString("title", "Al-Baqarah (286)");
                data.putInt("backImage", R.drawable.s06);
                data.putInt("audioFile", R.raw.audio_5);
                data.putInt("translation", R.string.s06);
                break;

            // Cases 6 to 8 carry a surah name with no verse range.
            case 6:
                data.putString("title", "Al-Ikhlas");
                data.putInt("backImage", R.drawable.s07);
                data.putInt("audioFile", R.raw.audio_6);
                data.putInt("translation", R.string.s07);
                break;

            case 7:
                data.putString("title", "Al-Falaq");
                data.putInt("backImage", R.drawable.s08);
                data.putInt("audioFile", R.raw.audio_7);
                data.putInt("translation", R.string.s08);
                break;

            case 8:
                data.putString("title", "An-Nas");
                data.putInt("backImage", R.drawable.s09);
                data.putInt("audioFile", R.raw.audio_8);
                data.putInt("translation", R.string.s09);
                break;

            // Cases 9 to 16 come in pairs that share a number and are labelled pagi and petang.
            // For example, position 9 uses s10 and audio_9, and position 10 uses s11 and audio_10.
            case 9:
                data.putString("title", "Doa 1(pagi)");
                data.putInt("backImage", R.drawable.s10);
                data.putInt("audioFile", R.raw.audio_9);
                data.putInt("translation", R.string.s10);
                break;

            case 10:
                data.putString("title", "Doa 1(petang)");
                data.putInt("backImage", R.drawable.s11);
                data.putInt("audioFile", R.raw.audio_10);
                data.putInt("translation", R.string.s11);
                break;

            case 11:
                data.putString("title", "Doa 2(pagi)");
                data.putInt("backImage", R.drawable.s12);
                data.putInt("audioFile", R.raw.audio_11);
                data.putInt("translation", R.string.s12);
                break;

            case 12:
                data.putString("title", "Doa 2(petang)");
                data.putInt("backImage", R.drawable.s13);
                data.putInt("audioFile", R.raw.audio_12);
                data.putInt("translation", R.string.s13);
                break;

            case 13:
                data.putString("title", "Doa 3(pagi)");
                data.putInt("backImage", R.drawable.s14);
                data.putInt("audioFile", R.raw.audio_13);
                data.putInt("translation", R.string.s14);
                break;

            case 14:
                data.putString("title", "Doa 3(petang)");
                data.putInt("backImage", R.drawable.s15);
                data.putInt("audioFile", R.raw.audio_14);
                data.putInt("translation", R.string.s15);
                break;

            case 15:
                data.putString("title", "Doa 4(pagi)");
                data.putInt("backImage", R.drawable.s16);
                data.putInt("audioFile", R.raw.audio_15);
                data.putInt("translation", R.string.s16);
                break;

            case 16:
                data.putString("title", "Doa 4(petang)");
                data.putInt("backImage", R.drawable.s17);
                data.putInt("audioFile", R.raw.audio_16);
                data.putInt("translation", R.string.s17);
                break;

            // From position 17 the titles continue the numbering from 5, the number being position
            // minus 12, up to Doa 18 at position 30.
            case 17:
                data.putString("title", "Doa 5 Zikir Puji");
                data.putInt("backImage", R.drawable.s18);
                data.putInt("audioFile", R.raw.audio_17);
                data.putInt("translation", R.string.s18);
                break;

            case 18:
                data.putString("title", "Doa 6 Reda Islam");
                data.putInt("backImage", R.drawable.s19);
                data.putInt("audioFile", R.raw.audio_18);
                data.putInt("translation", R.string.s19);
                break;

            case 19:
                data.putString("title", "Doa 7 Zikir Reda Seberat Arasy");
                data.putInt("backImage", R.drawable.s20);
                data.putInt("audioFile", R.raw.audio_19);
                data.putInt("translation", R.string.s20);
                break;

            case 20:
                data.putString("title", "Doa 8 Elak Bahaya");
                data.putInt("backImage", R.drawable.s21);
                data.putInt("audioFile", R.raw.audio_20);
                data.putInt("translation", R.string.s21);
                break;

            case 21:
                data.putString("title", "Doa 9 Elak Syirik");
                data.putInt("backImage", R.drawable.s22);
                data.putInt("audioFile", R.raw.audio_21);
                data.putInt("translation", R.string.s22);
                break;

            case 22:
                data.putString("title", "Doa 10 Elak Jahat Makhluk");
                data.putInt("backImage", R.drawable.s23);
                data.putInt("audioFile", R.raw.audio_22);
                data.putInt("translation", R.string.s23);
                break;

            case 23:
                data.putString("title", "Doa 11 Elak Sikap Buruk");
                data.putInt("backImage", R.drawable.s24);
                data.putInt("audioFile", R.raw.audio_23);
                data.putInt("translation", R.string.s24);
                break;
            // Position 24 keeps the same offset: drawable s25, raw audio_24 and string s25.
            case 24:
                data.putString("title", "Doa 12 Sihat Badan");
                data.putInt("backImage", R.drawable.s25);
                data.putInt("audioFile", R.raw.audio_24);
                data.putInt("translation", R.string.s25);
                break;
            case 25:
                data.putString("title", "Doa 13 Elak Fakir");
                data.putInt("backImage", R.drawable.s26);
                data.putInt("audioFile", R.raw.audio_25);
                data.putInt("translation", R.string.s26);
                break;
            case 26:
                data.putString("title", "Doa 14 Elak Jahat Sendiri");
                data.putInt("backImage", R.drawable.s27);
                data.putInt("audioFile", R.raw.audio_26);
                data.putInt("translation", R.string.s27);
                break;
            case 27:
                data.putString("title", "Doa 15 Istighfar Taubat");
                data.putInt("backImage", R.drawable.s28);
                data.putInt("audioFile", R.raw.audio_27);
                data.putInt("translation", R.string.s28);
                break;
            case 28:
                data.putString("title", "Doa 16 Tasbih Taubat");
                data.putInt("backImage", R.drawable.s29);
                data.putInt("audioFile", R.raw.audio_28);
                data.putInt("translation", R.string.s29);
                break;
            case 29:
                data.putString("title", "Doa 17 Selawat Kalam");
                data.putInt("backImage", R.drawable.s30);
                data.putInt("audioFile", R.raw.audio_29);
                data.putInt("translation", R.string.s30);
                break;
            case 30:
                data.putString("title", "Doa 18 Doa Sahabat");
                data.putInt("backImage", R.drawable.s31);
                data.putInt("audioFile", R.raw.audio_30);
                data.putInt("translation", R.string.s31);
                break;
            // Position 31 breaks the Doa numbering with a surah passage, so the numbering resumes
            // at Doa 19 on position 32, where the number is position minus 13.
            case 31:
                data.putString("title", "Surah Al-Imran (26-27)");
                data.putInt("backImage", R.drawable.s32);
                data.putInt("audioFile", R.raw.audio_31);
                data.putInt("translation", R.string.s32);
                break;
            case 32:
                data.putString("title", "Doa 19 Syukur Panjang");
                data.putInt("backImage", R.drawable.s33);
                data.putInt("audioFile", R.raw.audio_32);
                data.putInt("translation", R.string.s33);
                break;
            // Position 33 is the last case, using s34 and audio_33. Adding a page means adding a
            // case here, naming its resources with the same offset, and raising PAGE_COUNT.
            case 33:
                data.putString("title", "Doa 20 Doa Rabitah");
                data.putInt("backImage", R.drawable.s34);
                data.putInt("audioFile", R.raw.audio_33);
                data.putInt("translation", R.string.s34);
                break;
        }

        // A new fragment is built on every call; the pager, not this adapter, keeps and restores
        // the pages that already exist.
        MyFragment fragment = new MyFragment();
        // The arguments are attached before the fragment is returned, so they are present when the
        // pager adds it.
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Returns the number of pages
     */
    @Override
    public int getCount() {
        // 35 minus one yields 34, matching positions 0 to 33; PAGE_COUNT on its own is one more
        // than the number of cases.
        return PAGE_COUNT - 1;
    }
}
