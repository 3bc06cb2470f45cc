/*
 * Stand-in for the Kotlin Android Extensions' synthetic views of activity_search (a Gradle-only
 * compiler plugin): the three views SearchActivity reads, by findViewById.
 */
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import coders.hub.tamil.radio.R

/**
 * Each read calls findViewById in this stub. The plugin caches views.
 */
val Activity.search: EditText get() = findViewById(R.id.search)
val Activity.cross: ImageView get() = findViewById(R.id.cross)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
