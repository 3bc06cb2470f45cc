/*
 * Binds a growing JSONArray of video result objects to list rows: each row shows the item's
 * snippet title, a thumbnail from AppConfig's URL format filled with id.videoId, and the snippet
 * publish time. A tap starts PlayVideoActivity with the item's id, title, position and the whole
 * array serialized as a string. addVideos appends new results to the same array and refreshes the
 * list, and getItemCount reads that array's length.
 */
package com.jalretor.india.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import coders.hub.tamil.radio.R;

import com.bumptech.glide.Glide;
import com.jalretor.india.PlayVideoActivity;
import com.jalretor.india.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference from the constructor and grown in place by addVideos, so the caller's
     * array sees the appended items too.
     */
    private JSONArray jsonArray;

    public VideoAdapter(Context context, JSONArray jsonArray) {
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_items, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any missing key or parse error stops the bind at that step and is only printed, so views
        // set before the failure keep their new values and the rest keep whatever the recycled row
        // last showed.
        try {
            JSONObject obj = this.jsonArray.getJSONObject(position);
            String videoId = obj.getJSONObject("id").getString("videoId");
            obj = obj.getJSONObject("snippet");
            String title = obj.getString("title");
            ((TextView) holder.itemView.findViewById(R.id.video_title)).setText(title);
            String format = AppConfig.instance.getThumbnailUrlFormat();
            Object[] args = new Object[]{videoId};
            // The videoId is the only format argument; for a format of img/%s/0.jpg and id abc the
            // URL becomes img/abc/0.jpg.
            String thumbnailUrl = String.format(format, Arrays.copyOf(args, args.length));
            Glide.with(this.context).load(thumbnailUrl).into((ImageView) holder.itemView.findViewById(R.id.video_image));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    Intent intent = new Intent(VideoAdapter.getContext(VideoAdapter.this), PlayVideoActivity.class);
                    intent.putExtra("yt_id", videoId);
                    intent.putExtra("yt_title", title);
                    // position is captured at bind time, so the index sent is the row's position
                    // when it was last bound.
                    intent.putExtra("yt_index", position);
                    intent.putExtra("yt_json", VideoAdapter.getJsonArray(VideoAdapter.this).toString());
                    VideoAdapter.getContext(VideoAdapter.this).startActivity(intent);
                }
            };
            View view3 = holder.itemView;
            view3.setOnClickListener(listener);
            // Text shaped like yyyy-MM-ddTHH:mm:ss.000Z becomes yyyy-MM-dd HH:mm:ss, matching the
            // parse pattern below.
            String publishedAt = obj.getString("publishedAt").replace("T", " ").replace(".000Z", "");
            // The parsed time is read in UTC, as the Z of the source says, and shown in the
            // device's zone.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date publishedDate = utcFormat.parse(publishedAt);
            ((TextView) holder.itemView.findViewById(R.id.video_date)).setText("Published at " + new SimpleDateFormat("MMMM dd, yyyy : hh:mm a", Locale.US).format(publishedDate));
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return this.jsonArray.length();
    }

    public final void addVideos(JSONArray jsonArray) {
        try {
            int index = 0;
            int length = jsonArray.length();
            while (index < length) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                // Only items whose id.kind is youtube#video are kept; an exception ends the loop
                // early, but items already appended stay and the list is still refreshed.
                if ("youtube#video".equals(jsonObject.getJSONObject("id").getString("kind"))) {
                    this.jsonArray.put(jsonObject);
                }

                index++;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
