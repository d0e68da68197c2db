/*
 * Drives DetailsLevelActivity through AppFlow from the start screen and checks its rows, its
 * spoken playback and how values in MYPREF change that playback. Speech is read from the last
 * TextToSpeech instance, so each list returned is everything spoken so far, after the main looper
 * moves ahead in 0.1 s steps. Intervals are checked at their edges, one step before and one step
 * after a row is due.
 */
package com.zenrebex.multiplicationtable

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class DetailsLevelActivityTest {

    /**
     * Pulls every number, with its sign, decimals and exponent, out of a text. A screen row "7 × 3
     * = 21" and its spoken form "7 times 3 equal 21" both become [7, 3, 21].
     */
    private fun numbers(text: String) = Regex("-?[0-9][0-9.E]*").findAll(text).map { it.value.toDouble() }.toList()

    /** Each spoken text carries the operands and the result of its row on screen, in order. */
    private fun assertSpeaksTheRows(table: DetailsLevelActivity, spoken: List<String>) {
        assertEquals(AppFlow.rows(table).map(::numbers), spoken.map(::numbers))
    }

    /**
     * commit() writes at once, so the screen opened next reads these values; a null format removes
     * that key.
     */
    private fun settings(autoPlay: Boolean, format: String? = null, sound: Boolean = true) {
        AppFlow.prefs().edit().putBoolean("auto_play", autoPlay).putString("format", format)
            .putBoolean("isSound", sound).commit()
    }

    @Test
    fun aLevelShowsTwentyRowsByDefault() {
        // Cell 6 of the multiplication levels is 7's table.
        val table = AppFlow.openCell(AppFlow.MULTIPLICATION, 6)
        assertEquals("Multiplication Table", table.findViewById<android.widget.TextView>(R.id.txt_header).text.toString())
        assertEquals((1..20).map { "7 × $it = ${7 * it}" }, AppFlow.rows(table))
    }

    @Test
    fun playSpeaksARowEveryFourAndAHalfSecondsAndStopsAfterTheLast() {
        settings(autoPlay = false)
        val table = AppFlow.openCell(AppFlow.MULTIPLICATION, 6)
        // At 4.4 s only row 1 has been spoken, and 0.1 s later row 2 follows, so rows are 4.5 s
        // apart.
        assertEquals(listOf("7 times 1 equal 7"), AppFlow.play(table, 4.4))
        assertEquals("7 times 2 equal 14", AppFlow.wait(0.1).last())
        // 120 s is well past 20 rows × 4.5 s; the count staying at 20 shows playback stops when
        // auto_play is off.
        val spoken = AppFlow.wait(120.0)
        assertEquals(20, spoken.size)
        assertSpeaksTheRows(table, spoken)
        // One press plays the finished table again from its first row
        assertEquals(listOf("7 times 1 equal 7"), AppFlow.play(table, 0.0).drop(20))
    }

    @Test
    fun divisionIsSpokenWithTheRoundedResultOfItsRow() {
        settings(autoPlay = false)
        val table = AppFlow.openCell(AppFlow.DIVISION, 6)
        // spoken[2] is row 3, 7 ÷ 3 = 2.333…, spoken rounded as on screen.
        val spoken = AppFlow.play(table, 100.0)
        assertEquals("7 divide 3 equal 2.33", spoken[2])
        assertSpeaksTheRows(table, spoken)
    }

    @Test
    fun factorialBandsAreSpokenEveryFiveAndAHalfSeconds() {
        settings(autoPlay = false)
        // Factorial band 0 holds 1! to 10!.
        val table = AppFlow.openCell(AppFlow.FACTORIAL, 0)
        // One row at 5.4 s and the second at 5.5 s, so factorial rows come 1 s later than
        // two-operand rows.
        assertEquals(1, AppFlow.play(table, 5.4).size)
        assertEquals("2 factorial equal 2", AppFlow.wait(0.1).last())
        val spoken = AppFlow.wait(60.0)
        assertEquals("10 factorial equal 3628800", spoken.last())
        assertSpeaksTheRows(table, spoken)
    }

    @Test
    fun autoPlayStartsAgainAtTheFirstRowAfterTheLast() {
        // auto_play is left at its default of on; with 10 rows × 4.5 s, rows 1 and 2 come again at
        // 45 s and 49.5 s, giving 12 texts.
        AppFlow.prefs().edit().putInt("multi_no", 10).commit()
        val table = AppFlow.openCell(AppFlow.MULTIPLICATION, 2)
        val spoken = AppFlow.play(table, 49.5)
        assertEquals((1..10).map { "3 times $it equal ${3 * it}" } + listOf("3 times 1 equal 3", "3 times 2 equal 6"), spoken)
    }

    @Test
    fun pauseStopsTheSpeechAndPlayGoesOnFromTheNextRow() {
        val table = AppFlow.openCell(AppFlow.MULTIPLICATION, 6)
        // With auto_play at its default, row 1 plays at 0 s and row 2 at 4.5 s; the next click
        // pauses.
        AppFlow.play(table, 4.5)
        val button = table.findViewById<android.view.View>(R.id.btn_floating)
        button.performClick()
        // Still 2 after 20 s, so pausing stops the schedule as well as the speech.
        assertEquals(2, AppFlow.wait(20.0).size)
        // Play goes on from the row after the last spoken one, row 3.
        assertEquals("7 times 3 equal 21", AppFlow.play(table, 0.0).last())
    }

    @Test
    fun closingTheTableScreenShutsTheSpeechDown() {
        val level = AppFlow.openTable(AppFlow.MULTIPLICATION)
        AppFlow.list(level).findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        // The table is built here rather than through AppFlow.next, so the controller stays at
        // hand to drive the lifecycle.
        val screen = Robolectric.buildActivity(DetailsLevelActivity::class.java, shadowOf(level).nextStartedActivity).setup()
        AppFlow.play(screen.get(), 4.5)
        // After destroy, the count stays at 2 and the TextToSpeech is shut down.
        screen.pause().stop().destroy()
        assertEquals(2, AppFlow.wait(20.0).size)
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown)
    }

    @Test
    fun readYourselfAndSoundOffPlayWithoutSpeaking() {
        // A "Read yourself" format, or sound switched off, keeps playback silent for 20 s.
        settings(autoPlay = false, format = "Read yourself")
        assertEquals(emptyList<String>(), AppFlow.play(AppFlow.openCell(AppFlow.MULTIPLICATION, 6), 20.0))
        settings(autoPlay = false, sound = false)
        assertEquals(emptyList<String>(), AppFlow.play(AppFlow.openCell(AppFlow.MULTIPLICATION, 6), 20.0))
    }
}
