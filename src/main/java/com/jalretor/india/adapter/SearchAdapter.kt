/*
 * Binds each JSON channel of a result array to a row showing its name, category and image loaded
 * by Glide. A tap publishes the whole array and the row's position to AppConfig, where the next
 * screen and MediaPlayerService look up the chosen channel. The screen opened depends on title:
 * when it equals AppConfig.currentQuery the tap opens VideoActivity; otherwise it first calls the
 * controls listener, then opens RadioStationActivity.
 */
package com.jalretor.india.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jalretor.india.RadioStationActivity
import com.jalretor.india.VideoActivity
import com.jalretor.india.config.AppConfig
import com.jalretor.india.player.ControlsListener
import coders.hub.tamil.radio.R
import org.json.JSONArray

/**
 * Adapter for the search results: one row per channel with its name, category and image.
 *
 * @param title is the list searched; the video channels' title opens their videos.
 */
class SearchAdapter(private val context: Context, private var results: JSONArray,
                    private val startServiceInterface: ControlsListener, private val title: String) :
    RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    /**
     * Replaces the array reference rather than merging, and notifyDataSetChanged rebinds every
     * row.
     */
    fun updateChannels(results: JSONArray) {
        this.results = results
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return results.length()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SearchViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.search_items, viewGroup, false)
        return SearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val channel = results.getJSONObject(position)
        // optString gives an empty string for a missing key, so an incomplete entry shows blank
        // text instead of throwing.
        holder.nameView.text = channel.optString("ch_name")
        holder.categoryView.text = channel.optString("cat_name")
        Glide
            .with(context.applicationContext)
            .load(String.format(AppConfig.urlFormat, channel.optString("ch_image")))
            .placeholder(R.drawable.fallback)
            .error(R.drawable.fallback)
            .into(holder.imageView)

        // Runs at tap time, so adapterPosition is the row's current position, not necessarily the
        // one it was bound at.
        holder.itemView.setOnClickListener {
            // RadioStationActivity reads its channel from this array and index, and
            // MediaPlayerService's channelList is built from the same array.
            AppConfig.favorites = results
            AppConfig.selectedIndex = holder.adapterPosition
            // Only the branch for other titles notifies startServiceInterface; the video path
            // leaves playback alone.
            val pageIntent = if (title == AppConfig.currentQuery) {
                Intent(context, VideoActivity::class.java)
            } else {
                startServiceInterface.onControlsToggled()
                Intent(context, RadioStationActivity::class.java)
            }
            // context must be an Activity for the cast on the next line to succeed.
            context.startActivity(pageIntent)
            (context as Activity).overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade)
        }
    }

    /**
     * View Holder class for the [SearchAdapter].
     */
    inner class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.channel_name)
        val categoryView: TextView = view.findViewById(R.id.category_name)
        val imageView: ImageView = view.findViewById(R.id.channel_image)
    }
}
