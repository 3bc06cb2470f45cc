package com.jalretor.india.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalretor.india.ShowAllActivity
import com.jalretor.india.config.AppConfig
import com.jalretor.india.model.VideoPage
import com.jalretor.india.player.ControlsListener
import coders.hub.tamil.radio.R
import org.json.JSONArray

/**
 * Adapter for displaying a list of {@link VideoPage} groups, each with a horizontal row of channels.
 */
class ChannelAdapter
/**
 * Creates a new [ChannelAdapter].
 *
 * @param mContext of the app
 * @param groups is the list of {@link VideoPage}s to be displayed.
 * @param startServiceInterface is passed on to each row's channels.
 */
    (mContext: Context,
     /**
      * list of {@link VideoPage} objects to display
      */
     private val groups: ArrayList<VideoPage>?, startServiceInterface: ControlsListener) : RecyclerView.Adapter<ChannelAdapter.MainListViewHolder>() {

    /**
     * Context of the app
     */
    private val context: Context = mContext

    private val startServiceInterface: ControlsListener

    init {
        this.startServiceInterface = startServiceInterface
    }

    override fun getItemCount(): Int {
        // A null list gives no rows, so bindMainList never runs while groups is null.
        return groups?.size ?: 0
    }

    private fun createMainListViewHolder(parent: ViewGroup, viewType: Int): MainListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.main_list_item, null)
        return MainListViewHolder(view)
    }

    override fun onBindViewHolder(itemRowHolder: MainListViewHolder, position: Int) {
        bindMainList(itemRowHolder, position)
    }

    // Each row holds its own horizontal list. A new ChannelAdapter2 is built on every bind, so a
    // recycled row shows its new group. Null items give an empty row, since ChannelAdapter2 counts
    // null as zero.
    private fun bindMainList(holder: MainListViewHolder, position: Int) {
        val title = groups!![position].pageToken
        val itemArray = groups[position].items

        holder.titleView.text = title

        val channelAdapter = ChannelAdapter2(context, itemArray, startServiceInterface)
        holder.recyclerView.setHasFixedSize(true)
        holder.recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL, false
        )
        holder.recyclerView.adapter = channelAdapter
        // Nested scrolling is off so that vertical drags go to the outer list and are not taken by
        // the horizontal row.
        holder.recyclerView.isNestedScrollingEnabled = false

        holder.moreButton.setOnClickListener {
            // The position is read at click time, not captured at bind time, so it follows later
            // moves in the list.
            val adapterPosition = holder.adapterPosition

            val showAllIntent = Intent(context, ShowAllActivity::class.java)

            // This is the same AppConfig handoff as the genre list, without the listener call.
            // Null items, shown as an empty row, hand over an empty list; pageToken must be non-null.
            AppConfig.favorites = groups[adapterPosition].items ?: JSONArray()
            AppConfig.searchKeyword = groups[adapterPosition].pageToken!!

            // The context must be an Activity, because the transition call below casts it.
            context.startActivity(showAllIntent)
            (context as Activity).overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MainListViewHolder {
        return createMainListViewHolder(viewGroup, viewType)
    }

    /**
     * View Holder class for the [ChannelAdapter].
     */
    inner class MainListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView
        val recyclerView: RecyclerView
        val moreButton: TextView

        init {
            titleView = view.findViewById(R.id.itemTitle)
            recyclerView = view.findViewById(R.id.recycler_view_list)
            moreButton = view.findViewById(R.id.btnMore)
        }
    }
}
