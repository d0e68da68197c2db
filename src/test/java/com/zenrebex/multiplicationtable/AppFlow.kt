package com.zenrebex.multiplicationtable

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.multiplicationtable.utils.Constants
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

/** Walks the app from MainActivity as a user does: each screen is the one the last one started. */
object AppFlow {
    const val MULTIPLICATION = 0
    const val DIVISION = 3
    const val SQUARE = 5
    const val FACTORIAL = 8

    val looper: ShadowLooper get() = shadowOf(Looper.getMainLooper())

    fun prefs(): SharedPreferences =
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.MYPREF, Context.MODE_PRIVATE)

    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Fails unless the last started activity is of the given type. Reading nextStartedActivity
     * takes that intent off the queue, so each call sees the following start.
     */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Runs the new screen's posted work, such as list layout, before the caller reads its
        // views.
        looper.idle()
        return activity
    }

    fun openTable(themePosition: Int): LevelActivity {
        val main = start()
        // The buttons sit in theme order, so the child index is the theme position.
        main.findViewById<LinearLayout>(R.id.tables).getChildAt(themePosition).performClick()
        return next(main, LevelActivity::class.java)
    }

    /** Taps the cell at the given adapter position: a level, or a band for one-operand tables. */
    fun openCell(themePosition: Int, cell: Int): DetailsLevelActivity {
        val level = openTable(themePosition)
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, so the cell
        // must be on screen.
        list(level).findViewHolderForAdapterPosition(cell)!!.itemView.performClick()
        looper.idle()
        return next(level, DetailsLevelActivity::class.java)
    }

    fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.recyclerView)

    /** The text of every row of the list, each bound by the list's own adapter. */
    fun rows(activity: Activity): List<String> {
        val list = list(activity)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            holder.itemView.findViewById<android.widget.TextView>(R.id.txt_tbl).text.toString()
        }
    }

    /** Presses play, then lets the given seconds pass in steps of 0.1 s; returns what was spoken. */
    fun play(table: DetailsLevelActivity, seconds: Double): List<String> {
        table.findViewById<android.view.View>(R.id.btn_floating).performClick()
        looper.idle()
        return wait(seconds)
    }

    fun wait(seconds: Double): List<String> {
        // For example, 4.4 s gives 44 steps of 100 ms. A timer due between steps fires at the next
        // step.
        repeat(Math.round(seconds * 10).toInt()) { looper.idleFor(Duration.ofMillis(100)) }
        // This list keeps everything the latest speech engine was asked to say, across every play,
        // not only this wait.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList
    }
}
