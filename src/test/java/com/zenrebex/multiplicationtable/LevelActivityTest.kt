/*
 * Tests LevelActivity: its grid of levels or bands, the interstitial between a level and its
 * table, the two ways back to MainActivity, and the custom-table dialog. The interstitial used
 * here loads as soon as it is asked and closes as soon as it is shown. The started intent can
 * therefore be read at once after a click, and isLoaded turning false means show() ran.
 */
package com.zenrebex.multiplicationtable

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LevelActivityTest {

    /**
     * findViewHolderForAdapterPosition gives null for a cell not laid out, and the !! then throws.
     */
    private fun label(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.txt_level).text.toString()

    @Test
    fun aLevelOpensItsTableThroughTheInterstitial() {
        val level = AppFlow.openTable(AppFlow.MULTIPLICATION)
        val list = AppFlow.list(level)
        // A two-operand table offers 100 levels, and labels are position + 1, so position 6 reads
        // 7.
        assertEquals(100, list.adapter!!.itemCount)
        assertEquals("7", label(list, 6))
        assertTrue(level.findViewById<View>(R.id.adView) is AdView)
        // mInterstitialAd exists only when a connection was found at creation, as the next test
        // shows.
        val interstitial = level.mInterstitialAd!!
        assertTrue(interstitial.isLoaded)

        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()

        assertFalse("the interstitial was shown", interstitial.isLoaded)
        val intent = shadowOf(level).nextStartedActivity
        assertEquals(DetailsLevelActivity::class.java.name, intent.component!!.className)
        assertEquals(7, intent.getIntExtra("tbl_no", 0))
        assertEquals("Multiplication Table", intent.getStringExtra("operation"))
    }

    @Test
    fun withoutAConnectionNoInterstitialLoadsAndALevelOpensAtOnce() {
        val connectivity = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, isConnectingToInternet is false, so no interstitial is made and
        // the click starts the table directly.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val level = AppFlow.openTable(AppFlow.DIVISION)
        assertNull(level.mInterstitialAd)

        AppFlow.list(level).findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        // Position 2 opens table 3.
        assertEquals(3, shadowOf(level).nextStartedActivity.getIntExtra("tbl_no", 0))
    }

    @Test
    fun aOneOperandTableShowsTenBandsAndABandOpensItsTenRowsAtOnce() {
        val level = AppFlow.openTable(AppFlow.SQUARE)
        val list = AppFlow.list(level)
        // A one-operand table shows 10 bands instead of 100 levels.
        assertEquals(10, list.adapter!!.itemCount)
        // Bound again, as when the grid scrolls, each cell keeps its band
        list.adapter!!.notifyDataSetChanged()
        AppFlow.looper.idle()
        // Bands step by 10: position p reads 10p-10(p+1), so position 2 reads "20-30".
        assertEquals("0-10", label(list, 0))
        assertEquals("20-30", label(list, 2))

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        // isLoaded still being true shows that show() was never called.
        assertTrue("no interstitial for a band", level.mInterstitialAd!!.isLoaded)
        // second_number is the band's upper end, 30 for position 2, and the rows run from 20 + 1 =
        // 21 to 30.
        assertEquals(30, shadowOf(level).peekNextStartedActivity().getIntExtra("second_number", 0))
        val table = AppFlow.next(level, DetailsLevelActivity::class.java)
        val rows = AppFlow.rows(table)
        assertEquals(10, rows.size)
        // 21 with a raised 2
        assertEquals("212 = 441", rows[0])
        assertEquals("302 = 900", rows[9])
    }

    @Test
    fun backReturnsToTheStartScreen() {
        val level = AppFlow.openTable(AppFlow.FACTORIAL)
        // The header's back button and system back both start MainActivity.
        level.findViewById<View>(R.id.btn_back).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(level).nextStartedActivity.component!!.className)
        level.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(level).nextStartedActivity.component!!.className)
    }

    /**
     * Opens the dialog through btn_multiple, fills both fields and presses the positive button;
     * each call works on the newest dialog.
     */
    private fun customTable(level: LevelActivity, number: String, rows: String) {
        level.findViewById<View>(R.id.btn_multiple).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Multiplication Table", dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        dialog.findViewById<EditText>(R.id.edit_number).setText(number)
        dialog.findViewById<EditText>(R.id.edit_number_cell).setText(rows)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppFlow.looper.idle()
    }

    @Test
    fun theCustomTableDialogOpensThatTableAndWantsBothNumbers() {
        val level = AppFlow.openTable(AppFlow.MULTIPLICATION)
        // A missing row count shows this toast.
        customTable(level, "12", "")
        assertEquals("Please enter number..", ShadowToast.getTextOfLatestToast())
        customTable(level, "", "5")
        // A missing number shows a second toast, and neither attempt starts a screen.
        assertEquals(2, ShadowToast.shownToastCount())
        assertNull(shadowOf(level).nextStartedActivity)

        customTable(level, "12", "5")

        // MultipleActivity lists exactly the rows asked for and hides both practice and play.
        val table = AppFlow.next(level, MultipleActivity::class.java)
        assertEquals(listOf("12 × 1 = 12", "12 × 2 = 24", "12 × 3 = 36", "12 × 4 = 48", "12 × 5 = 60"), AppFlow.rows(table))
        assertEquals(View.GONE, table.findViewById<View>(R.id.btn_practice).visibility)
        assertEquals(View.GONE, table.findViewById<View>(R.id.btn_floating).visibility)
    }
}
