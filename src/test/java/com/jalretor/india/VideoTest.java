/*
 * Drives the app under Robolectric from the main screen's videos button to the first channel's
 * video list and then into the player, checking each screen on the way. Device launches
 * MainActivity, and each follow() is cast to the activity that the previous click should have
 * started, so the steps must stay in this order. The list part checks that paging collects seven
 * videos in order. The player part checks that next and previous wrap around, and that a tap made
 * before the player is ready still takes effect.
 */
package com.jalretor.india;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import coders.hub.tamil.radio.R;

import com.jalretor.india.adapter.VideoAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Reads a TextView's text by id; an id whose view is not a TextView fails with a
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void videoChannelPagesItsVideosAndPlaysThemInTurn() throws Exception {
        Device device = new Device();
        MainActivity main = device.launch().get();
        main.findViewById(R.id.main_videos).performClick();
        SearchActivity channels = (SearchActivity) device.follow();
        ((RecyclerView) channels.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        VideoActivity videos = (VideoActivity) device.follow();
        assertEquals("Music Videos", text(videos, R.id.custom_toolbar_title));

        // pages of 3 from the search stand-in; its channel item is dropped; the end of the list
        // asks for the next page until the last one
        RecyclerView list = videos.findViewById(R.id.recycleView);
        // The condition scrolls to the last item each time it is checked, so each check can ask
        // for the next page; it holds once seven items are listed.
        device.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 7;
        });
        // Short sleeps with idling in between let any extra page request still under way finish,
        // so a duplicated or surplus page would show up in the check below.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            device.idle();
        }
        JSONArray items = VideoAdapter.getJsonArray((VideoAdapter) list.getAdapter());
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            ids.append(items.getJSONObject(i).getJSONObject("id").getString("videoId")).append(' ');
        }
        // Each id is followed by a space, hence the trailing space.
        assertEquals("mv01 mv02 mv03 mv04 mv05 mv06 mv07 ", ids.toString());
        list.scrollToPosition(0);
        device.idle();
        assertEquals("Music video 1", ((TextView) list.getChildAt(0).findViewById(R.id.video_title)).getText().toString());
        assertEquals("Published at March 19, 2024 : 10:01 AM", ((TextView) list.getChildAt(0).findViewById(R.id.video_date)).getText().toString());

        list.getChildAt(0).performClick();
        PlayVideoActivity player = (PlayVideoActivity) device.follow();
        // The player gets the whole seven-item list as a JSON string, not just the tapped video.
        assertEquals(7, new JSONArray(player.getIntent().getStringExtra("yt_json")).length());
        assertEquals("Music video 1", text(player, R.id.video_title));
        player.findViewById(R.id.next).performClick();
        assertEquals("Music video 2", text(player, R.id.video_title));
        // From video 2, two taps on prev give 1 and then 7, so prev wraps from the first to the
        // last; the next tap wraps 7 back to 1.
        player.findViewById(R.id.prev).performClick();
        player.findViewById(R.id.prev).performClick();
        assertEquals("Music video 7", text(player, R.id.video_title));
        player.findViewById(R.id.next).performClick();
        assertEquals("Music video 1", text(player, R.id.video_title));

        // a tap before the player is ready moves on, and the player loads that video once ready
        PlayVideoActivity early = Robolectric.buildActivity(PlayVideoActivity.class, player.getIntent()).create().get();
        early.findViewById(R.id.next).performClick();
        assertEquals("Music video 2", text(early, R.id.video_title));
        device.idle();
        // Reads the stub fragment's private videoId, which its player's loadVideo sets.
        assertEquals("mv02", ReflectionHelpers.getField(early.getSupportFragmentManager().findFragmentById(R.id.main_video), "videoId"));
    }
}
