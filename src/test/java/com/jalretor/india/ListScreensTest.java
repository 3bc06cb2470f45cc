/*
 * Checks ShowAllActivity's grid and SearchActivity's filtering against the channel data AppConfig
 * holds after device.launch(). Both screens take their input from shared AppConfig fields: the
 * favorites array, the search keyword and the bass boost flag. Each test therefore sets those
 * fields before building the activity. The rows() helper reads one text view from every child the
 * RecyclerView has laid out.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import coders.hub.tamil.radio.R;

import com.jalretor.india.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ShowAllActivity's grid and SearchActivity's filters. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.launch();
    }

    /**
     * Reads only the children attached to the list, not the adapter's data. device.idle() is
     * called first so the list reflects the latest filter text before its children are read.
     */
    private List<String> rows(RecyclerView list, int field) {
        device.idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(field)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showAllGridsTheListOrSaysItIsEmpty() throws Exception {
        // The first category's cat_list holds three channels, which become the grid's content.
        AppConfig.instance.setFavorites(AppConfig.instance.getStations().getJSONObject(0).getJSONArray("cat_list"));
        ShowAllActivity grid = Robolectric.buildActivity(ShowAllActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // A span count of 3 means three cards per grid row.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(List.of("Melody FM", "Hits Radio", "Classic Songs"), rows(list, R.id.tvTitle));
        assertEquals(View.GONE, grid.findViewById(R.id.no_fav).getVisibility());

        // With an empty array the screen is expected to show no_fav and hide both the list and the
        // search field.
        AppConfig.instance.setFavorites(new JSONArray());
        ShowAllActivity empty = Robolectric.buildActivity(ShowAllActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_fav).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.search).getVisibility());
    }

    @Test
    public void searchFiltersEveryChannelByNameWithItsCategoryAndClearShowsAll() {
        // With this flag false, the test expects the search to cover all five channels across
        // every category. The last test sets it true to search only within the favorites list.
        AppConfig.instance.setBassBoostEnabled(false);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.search)).setText("fM");
        // "fM" matches "Melody FM" and "World Talk FM" regardless of case. Each row also shows its
        // own category (Music, News), in data order.
        assertEquals(List.of("Melody FM", "World Talk FM"), rows(list, R.id.channel_name));
        assertEquals(List.of("Music", "News"), rows(list, R.id.category_name));
        assertEquals(View.VISIBLE, search.findViewById(R.id.cross).getVisibility());

        // The cross clears the filter: all five channels come back and the cross hides again.
        search.findViewById(R.id.cross).performClick();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.cross).getVisibility());
    }

    @Test
    public void searchWithinAListKeepsToThatList() throws Exception {
        AppConfig.instance.setBassBoostEnabled(true);
        // The favorites are set to the second category's list and the keyword to "News", so the
        // "fm" filter finds only World Talk FM.
        AppConfig.instance.setFavorites(AppConfig.instance.getStations().getJSONObject(1).getJSONArray("cat_list"));
        AppConfig.instance.setSearchKeyword("News");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("fm");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertEquals(List.of("World Talk FM"), rows(list, R.id.channel_name));
        assertEquals(List.of("News"), rows(list, R.id.category_name));
    }
}
