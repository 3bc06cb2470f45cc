package com.jalretor.india.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalretor.india.ShowAllActivity
import com.jalretor.india.config.AppConfig
import com.jalretor.india.model.VideoPage
import com.jalretor.india.player.PlayerListener
import coders.hub.tamil.radio.R
import org.json.JSONArray

/**
 * Adapter for displaying a list of {@link VideoPage} genres.
 */
class CategoryAdapter
/**
 * Creates a new [CategoryAdapter].
 *
 * @param mContext of the app
 * @param genres is the list of {@link VideoPage}s to be displayed.
 * @param closeDrawerInterface is called when a genre is opened.
 */
    (mContext: Context,
                       /**
                        * list of {@link VideoPage} objects to display
                        */
                       private val genres: ArrayList<VideoPage>?, closeDrawerInterface: PlayerListener) : RecyclerView.Adapter<CategoryAdapter.GenreViewHolder>() {

    /**
     * Context of the app
     */
    private val context: Context = mContext

    private val drawerListener = closeDrawerInterface

    // A null list gives no rows, so bindGenre never runs while genres is null.
    override fun getItemCount(): Int {
        return genres?.size ?: 0
    }

    private fun createGenreViewHolder(parent: ViewGroup, viewType: Int): GenreViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.genres_list_items, null)
        return GenreViewHolder(view)
    }

    override fun onBindViewHolder(itemRowHolder: GenreViewHolder, position: Int) {
        bindGenre(itemRowHolder, position)
    }

    private fun bindGenre(holder: GenreViewHolder, position: Int) {
        val name = genres!![position].pageToken
        holder.titleView.text = name

        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind time, so the row
            // still maps to the right genre after the list shifts.
            val adapterPosition = holder.adapterPosition

            val showAllIntent = Intent(context, ShowAllActivity::class.java)

            // The intent carries no extras. The chosen genre's items and title are handed over
            // through AppConfig; null items hand over an empty list, and the title must be non-null.
            AppConfig.favorites = genres[adapterPosition].items ?: JSONArray()
            AppConfig.searchKeyword = genres[adapterPosition].pageToken!!

            // The listener passed in as closeDrawerInterface is told before the new screen starts.
            drawerListener.onPlaybackEnded()

            // The context must be an Activity, because the transition call below casts it.
            context.startActivity(showAllIntent)
            (context as Activity).overridePendingTransition(R.anim.slide_in_bottom_fade, R.anim.slide_out_top_fade)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GenreViewHolder {
        return createGenreViewHolder(viewGroup, viewType)
    }

    /**
     * View Holder class for the [CategoryAdapter].
     */
    inner class GenreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView

        init {
            titleView = view.findViewById(R.id.textView)
        }
    }
}
