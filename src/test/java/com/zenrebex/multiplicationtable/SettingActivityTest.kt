/*
 * Checks SettingActivity in both directions: its controls write MYPREF keys at once, and it shows
 * stored values, or defaults, when opened. The first test reaches the screen through the level
 * popup menu and then opens a table to see the choices take effect.
 */
package com.zenrebex.multiplicationtable

import android.content.Context
import android.media.AudioManager
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private fun checked(settings: SettingActivity, id: Int) = settings.findViewById<CompoundButton>(id).isChecked

    @Test
    fun choicesAreKeptInMyPrefsAndReadByTheTableScreen() {
        val level = AppFlow.openTable(AppFlow.MULTIPLICATION)
        level.findViewById<View>(R.id.btn_level_type).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The popup's listener is called directly with the setting item, as a tap on that item
        // would call it.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.setting))
        val settings = AppFlow.next(level, SettingActivity::class.java)

        settings.findViewById<View>(R.id.range_10).performClick()
        settings.findViewById<View>(R.id.rd_simple).performClick()
        settings.findViewById<View>(R.id.check_auto_play).performClick()
        // Progress 15 is stored as speech_rate 1.5, so the bar holds the rate × 10.
        settings.findViewById<SeekBar>(R.id.seekbar_speech_speed).progress = 15
        // Volume 5 is both stored and applied to the music stream.
        settings.findViewById<SeekBar>(R.id.seekbar_phone_volume).progress = 5
        settings.findViewById<View>(R.id.switch_vibrate).performClick()

        val prefs = AppFlow.prefs()
        assertEquals(10, prefs.getInt("multi_no", 0))
        assertEquals("Simple", prefs.getString("format", null))
        // check_auto_play starts checked, as the second test shows, so one click turns it off.
        assertFalse(prefs.getBoolean("auto_play", true))
        assertEquals(1.5f, prefs.getFloat("speech_rate", 0f))
        assertEquals(5, prefs.getInt("phone_volume", 0))
        assertEquals(5, (settings.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC))
        assertFalse(prefs.getBoolean("isVibration", true))

        val table = AppFlow.openCell(AppFlow.MULTIPLICATION, 6)
        assertEquals(10, AppFlow.rows(table).size)
        val spoken = AppFlow.play(table, 60.0)
        // The Simple format speaks a shorter text whose result carries a decimal; with range 10
        // and auto play off, exactly 10 rows play.
        assertEquals("7 1 Za 7.0", spoken.first())
        assertEquals(10, spoken.size)
    }

    @Test
    fun theScreenShowsTheStoredChoicesOrTheDefaults() {
        // With nothing stored, the defaults are range 20, the explain format and auto play on.
        var settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(checked(settings, R.id.range_20))
        assertTrue(checked(settings, R.id.rd_explain))
        assertTrue(checked(settings, R.id.check_auto_play))

        // Stored values replace every default, including format, rate and sound.
        AppFlow.prefs().edit().putInt("multi_no", 10).putString("format", "Read yourself")
            .putFloat("speech_rate", 1.5f).putBoolean("auto_play", false).putBoolean("isSound", false).commit()
        settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(checked(settings, R.id.range_10))
        assertTrue(checked(settings, R.id.rd_read_yourSelf))
        assertFalse(checked(settings, R.id.check_auto_play))
        assertFalse(checked(settings, R.id.switch_sound))
        assertEquals(15, settings.findViewById<SeekBar>(R.id.seekbar_speech_speed).progress)
    }
}
