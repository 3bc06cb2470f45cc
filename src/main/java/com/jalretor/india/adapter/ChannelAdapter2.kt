/*
 * Binds each channel object of a JSONArray to a card showing its ch_name and an image that Glide
 * loads from AppConfig.urlFormat filled with ch_image. Tapping a card stores the whole array and
 * the tapped position in AppConfig, calls the listener's onControlsToggled, then starts
 * RadioStationActivity. The station screen therefore depends on AppConfig.favorites and
 * AppConfig.selectedIndex being set before it starts. ChannelAdapter creates one of these for each
 * group row.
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
import com.jalretor.india.config.AppConfig
import com.jalretor.india.player.ControlsListener
import coders.hub.tamil.radio.R
import org.json.JSONArray
import org.json.JSONException

/**
 * Adapter for displaying channels held in a {@link JSONArray}.
 */
class ChannelAdapter2
/**
 * Creates a new [ChannelAdapter2].
 *
 * @param mContext of the app
 * @param channels is the array of channels to be displayed.
 * @param startServiceInterface is called when a channel is opened.
 */(mContext: Context,
    /**
     * array of channel objects to display
     */
    private val channels: JSONArray?, startServiceInterface: ControlsListener) : RecyclerView.Adapter<ChannelAdapter2.ChannelViewHolder>() {

    /**
     * Context of the app
     */
    private val context: Context = mContext

    // Kept for the click handler; ChannelAdapter passes the same listener to every row's adapter.
    private val startServiceInterface: ControlsListener

    init {
        this.startServiceInterface = startServiceInterface
    }

    override fun getItemCount(): Int {
        // A null array shows no cards.
        return channels?.length() ?: 0
    }

    private fun createChannelViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.main_list_single_card, null)
        return ChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        bindChannel(holder, position)
    }

    private fun bindChannel(holder: ChannelViewHolder, position: Int) {
        try {
            // On a JSON error the row keeps whatever name and image the recycled view held, and
            // the error is only printed; the click handler below is attached regardless.
            val channel = channels!!.getJSONObject(position)
            holder.nameView.text = channel!!.getString("ch_name")
            Glide
                .with(context.applicationContext)
                .load(String.format(AppConfig.urlFormat, channel.getString("ch_image")))
                .placeholder(R.drawable.fallback)
                .error(R.drawable.fallback)
                .into(holder.imageView)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        holder.itemView.setOnClickListener {
            val pageIntent = Intent(context, RadioStationActivity::class.java)
            // The whole array goes to AppConfig, not the single channel; the index is read from
            // adapterPosition at click time, so it matches the row's current place even if items
            // have moved since binding.
            AppConfig.favorites = channels!!
            AppConfig.selectedIndex = holder.adapterPosition
            // Runs before the activity starts; SearchActivity's version starts MediaPlayerService.
            startServiceInterface.onControlsToggled()

            context.startActivity(pageIntent)
            (context as Activity).overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChannelViewHolder {
        return createChannelViewHolder(viewGroup, viewType)
    }

    /**
     * View Holder class for the [ChannelAdapter2].
     */
    inner class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView
        val imageView: ImageView

        init {
            nameView = view.findViewById(R.id.tvTitle)
            imageView = view.findViewById(R.id.itemImage)
        }
    }
}
