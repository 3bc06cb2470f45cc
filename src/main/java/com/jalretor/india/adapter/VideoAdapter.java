package com.jalretor.india.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import b.c.b.f;
import b.c.b.p;

import coders.hub.tamil.radio.R;

import com.d.a.g_2;
import com.d.a.j_2;
import com.jalretor.india.AppResources;
import com.jalretor.india.PlayVideoActivity;
import com.jalretor.india.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binds YouTube search result objects to video_items rows and opens PlayVideoActivity on tap.
 */
public final class VideoAdapter extends RecyclerView.a_2<RecyclerView.w> {
    private final Context context;
    private JSONArray jsonArray;

    public VideoAdapter(Context context, JSONArray jsonArray) {
        f.b(context, "context");
        f.b(jsonArray, "jsonArray");
        this.context = context;
        this.jsonArray = jsonArray;
    }

    // Accessors used by the item click listener.
    public static final Context getContext(VideoAdapter adapter) {
        return adapter.context;
    }

    public static final JSONArray getJsonArray(VideoAdapter adapter) {
        return adapter.jsonArray;
    }

    public RecyclerView.w b(ViewGroup parent, int viewType) {
        f.b(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_items, parent, false);
        f.a(view, "itemView");
        return new VideoViewHolder(view);
    }

    public void a(RecyclerView.w holder, int position) {
        f.b(holder, "holder");
        try {
            // Each item must have id.videoId and snippet.title; a missing key throws and the row
            // keeps whatever it showed before.
            JSONObject obj = this.jsonArray.getJSONObject(position);
            String videoId = obj.getJSONObject("id").getString("videoId");
            obj = obj.getJSONObject("snippet");
            String title = obj.getString("title");
            View view = holder.a;
            ((TextView) view.findViewById(AppResources.ViewIds.video_title)).setText(title);
            j_2 manager = g_2.b(this.context);
            p stringCompanion = p.a;
            // The format takes the video id as its single %s argument.
            String format = AppConfig.instance.getThumbnailUrlFormat();
            Object[] args = new Object[]{videoId};
            String thumbnailUrl = String.format(format, Arrays.copyOf(args, args.length));
            f.a(thumbnailUrl, "java.lang.String.format(format, *args)");
            view = holder.a;
            manager.a(thumbnailUrl).a((ImageView) view.findViewById(AppResources.ViewIds.video_image));
            // The listener captures this row's id, title and position, so rebinding a recycled row
            // replaces it.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    Intent intent = new Intent(VideoAdapter.getContext(VideoAdapter.this), PlayVideoActivity.class);
                    intent.putExtra("yt_id", videoId);
                    intent.putExtra("yt_title", title);
                    intent.putExtra("yt_index", position);
                    // The whole list is passed as a JSON string so the player can move between
                    // videos; its size grows with every page added.
                    intent.putExtra("yt_json", VideoAdapter.getJsonArray(VideoAdapter.this).toString());
                    VideoAdapter.getContext(VideoAdapter.this).startActivity(intent);
                }
            };
            View view3 = holder.a;
            view3.setOnClickListener(listener);
            // Turns "2020-01-02T03:04:05.000Z" into "2020-01-02 03:04:05"; timestamps without
            // exactly ".000Z" fail to parse and the date is left unset.
            String withSpace = b.g.e_2.a(obj.getString("publishedAt"), "T", " ", false, 4, null);
            String publishedAt = b.g.e_2.a(withSpace, ".000Z", "", false, 4, null);
            // The parsed time is read in the device's default zone, not UTC, even though the
            // source ends in Z.
            Date publishedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(publishedAt);
            View dateView = holder.a;
            ((TextView) dateView.findViewById(AppResources.ViewIds.video_date)).setText("Published at " + new SimpleDateFormat("MMMM dd, yyyy : hh:mm a", Locale.US).format(publishedDate));
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    public int a() {
        return this.jsonArray.length();
    }

    /**
     * Appends only entries whose id.kind is "youtube#video"; channels and playlists are dropped.
     */
    public final void addVideos(JSONArray jsonArray) {
        f.b(jsonArray, "jsonArray");
        try {
            int index = 0;
            int length = jsonArray.length();
            while (index < length) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                if (f.a((Object) jsonObject.getJSONObject("id").getString("kind"), (Object) "youtube#video")) {
                    this.jsonArray.put(jsonObject);
                }

                index++;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // Notifies the full data set changed even if nothing was added.
        e();
    }

    public final class VideoViewHolder extends RecyclerView.w {
        public VideoViewHolder(View itemView) {
            super(itemView);
            f.b(itemView, "itemView");
        }
    }
}
