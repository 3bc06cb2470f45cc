/*
 * Checks the main screen built from AppConfig's station data: one row per category, each with its
 * own nested list of channel cards, plus a genres list that opens and closes. The test expects
 * both a row's "more" button and a genre tap to start ShowAllActivity. Before that start, the
 * category name goes into AppConfig's search keyword and its channels into favorites.
 * assertShowAllOpenedWith checks all three effects together.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import coders.hub.tamil.radio.R;

import com.jalretor.india.adapter.CategoryAdapter;
import com.jalretor.india.adapter.ChannelAdapter;
import com.jalretor.india.config.AppConfig;
import com.jalretor.india.model.VideoPage;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Device device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        main = device.launch().get();
    }

    private void assertShowAllOpenedWith(String title, int channels) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        assertEquals(ShowAllActivity.class.getName(), shadowOf(device.app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(title, AppConfig.instance.getSearchKeyword());
        assertEquals(channels, AppConfig.instance.getFavorites().length());
    }

    @Test
    public void oneRowPerCategoryWithItsChannelCards() {
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // There are two categories, so two rows; row 1 is News with its two channels, City News
        // first.
        assertEquals(2, rows.getAdapter().getItemCount());
        View news = rows.getChildAt(1);
        assertEquals("News", ((TextView) news.findViewById(R.id.itemTitle)).getText().toString());
        RecyclerView cards = news.findViewById(R.id.recycler_view_list);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("City News", ((TextView) cards.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        news.findViewById(R.id.btnMore).performClick();
        assertShowAllOpenedWith("News", 2);
    }

    @Test
    public void genresOpenAndCloseAndEachOpensItsList() {
        RecyclerView genres = main.findViewById(R.id.nav_recyclerView);
        View toggle = main.findViewById(R.id.rl_genres);
        // The genres list is shown on the first tap and hidden on the second. device.idle() runs
        // before its items are counted.
        toggle.performClick();
        assertEquals(View.VISIBLE, genres.getVisibility());
        device.idle();
        assertEquals(2, genres.getAdapter().getItemCount());
        genres.getChildAt(0).performClick();
        // Genre 0 is Music, whose three channels become the favorites.
        assertShowAllOpenedWith("Music", 3);
        toggle.performClick();
        assertEquals(View.GONE, genres.getVisibility());
    }

    @Test
    public void aCategoryWithoutAChannelListOpensAnEmptyList() {
        // This VideoPage has only a page token and no channel list. The test expects both
        // adapters, given main as the third argument, to still open ShowAllActivity with a
        // zero-length favorites array.
        VideoPage empty = new VideoPage();
        empty.setPageToken("Empty");
        ArrayList<VideoPage> groups = new ArrayList<>(Collections.singletonList(empty));
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        rows.setAdapter(new ChannelAdapter(main, groups, main));
        RecyclerView genres = main.findViewById(R.id.nav_recyclerView);
        genres.setAdapter(new CategoryAdapter(main, groups, main));
        // The genres list is opened first so that its child view exists to be clicked.
        main.findViewById(R.id.rl_genres).performClick();
        device.idle();
        rows.getChildAt(0).findViewById(R.id.btnMore).performClick();
        assertShowAllOpenedWith("Empty", 0);
        genres.getChildAt(0).performClick();
        assertShowAllOpenedWith("Empty", 0);
    }
}
