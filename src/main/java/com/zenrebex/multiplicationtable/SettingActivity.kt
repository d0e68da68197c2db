/*
 * A settings screen that loads the values in the "myPrefs" preferences file, shows them on its
 * checkbox, radio groups, seek bars and switches, and writes each change back as soon as the user
 * makes it. onCreate inflates the layout, then init() reads the stored values, binds the views and
 * sets their starting states, and only then does setClick() attach the listeners. One shared
 * editor handles every write, and apply() follows each put. The volume seek bar also sets the
 * device's music stream volume directly.
 */
package com.zenrebex.multiplicationtable

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Switch

import androidx.appcompat.app.AppCompatActivity

import com.zenrebex.multiplicationtable.utils.Constants

class SettingActivity : AppCompatActivity() {

    internal lateinit var btn_back: ImageView
    internal lateinit var check_auto_play: CheckBox
    internal lateinit var rg_range: RadioGroup
    internal lateinit var tbl_type: RadioGroup
    internal lateinit var range_10: RadioButton
    internal lateinit var range_20: RadioButton
    internal lateinit var rd_simple: RadioButton
    internal lateinit var rd_explain: RadioButton
    internal lateinit var rd_read_yourSelf: RadioButton
    internal lateinit var seek_speech_speed: SeekBar
    internal lateinit var seek_phone_volume: SeekBar
    internal lateinit var scrollView: ScrollView
    internal lateinit var soundSwitch: Switch
    internal lateinit var vibrateSwitch: Switch
    /**
     * Holds the table range: 10 or 20 once the user picks one, or 0 if nothing was ever stored.
     */
    internal var multiplyNumber: Int = 0
    /**
     * Holds the chosen table format as a string resource's text, or null if none was ever stored.
     */
    internal var format: String? = null
    internal var isAutoPlay: Boolean = false
    internal lateinit var pref: SharedPreferences
    internal lateinit var editor: SharedPreferences.Editor
    internal lateinit var app_bar: RelativeLayout
    internal var phoneVolume: Int = 0
    internal lateinit var audioManager: AudioManager
    internal var isSound: Boolean = false
    internal var isVibrate: Boolean = false
    internal var speechRate: Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // init() must run before setClick(). The listeners use editor and audioManager, which
        // init() creates. Also, the widget states are restored before any listener exists, so
        // opening the screen neither rewrites the preferences nor changes the volume.
        init()
        setClick()
    }

    /**
     * click event initialize here
     */
    private fun setClick() {
        check_auto_play.setOnCheckedChangeListener { _, isChecked ->
            isAutoPlay = isChecked
            setSharedPreference(isAutoPlay)
        }
        // The range is found by matching the checked button's text against the string resources.
        // If neither text matches, the previous multiplyNumber is saved again.
        rg_range.setOnCheckedChangeListener { rg_range, checkId ->
            val selectedRadioButton: RadioButton = rg_range.findViewById(checkId)
            val rangeText = selectedRadioButton.text.toString()
            if (rangeText == getString(R.string.range_10)) {
                multiplyNumber = 10
            } else if (rangeText == getString(R.string.range_20)) {
                multiplyNumber = 20
            }
            editor.putInt("multi_no", multiplyNumber)
            editor.apply()
        }

        // Each radio id maps to a string resource text, and that text is what gets stored. An id
        // outside the three cases stores the previous format again.
        tbl_type.setOnCheckedChangeListener { _, checkId ->
            when (checkId) {
                R.id.rd_simple -> {
                    format = getString(R.string.simple_format)
                }
                R.id.rd_explain -> {
                    format = getString(R.string.explain_format)
                }
                R.id.rd_read_yourSelf -> {
                    format = getString(R.string.yourself)
                }
            }
            editor.putString("format", format)
            editor.apply()
        }

        seek_speech_speed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                speechRate = (progress / 10).toFloat()
                // The stored rate is the progress divided by ten as a float. For example, progress
                // 15 stores 1.5, and init() multiplies by ten to restore the bar position.
                editor.putFloat("speech_rate", progress.toFloat() / 10)
                editor.apply()
                Log.e("speechRate", "" + (progress.toFloat() / 10) + "  " + progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        seek_phone_volume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The progress runs from 0 to the stream's maximum volume, set in init(). It is
                // stored under "phone_volume" and also applied to STREAM_MUSIC at once, with no
                // flags.
                phoneVolume = progress
                editor.putInt("phone_volume", phoneVolume)
                editor.apply()
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, phoneVolume, 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // The state is read from the field rather than from the lambda's isChecked, which holds
        // the same value.
        soundSwitch.setOnCheckedChangeListener { switch, isChecked ->
            isSound = soundSwitch.isChecked
            editor.putBoolean("isSound", isSound)
            editor.apply()
        }

        vibrateSwitch.setOnCheckedChangeListener { switch, isChecked ->
            isVibrate = vibrateSwitch.isChecked
            editor.putBoolean("isVibration", isVibrate)
            editor.apply()
        }
    }

    /**
     * initialize objects and variables
     */
    private fun init() {
        pref = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
        editor = pref.edit()
        // Defaults when a key is absent: auto play on, range 0, format null, rate 0, and sound and
        // vibration on.
        isAutoPlay = pref.getBoolean("auto_play", true)
        multiplyNumber = pref.getInt("multi_no", 0)
        format = pref.getString("format", null)
        speechRate = pref.getFloat("speech_rate", 0f)
        isSound = pref.getBoolean("isSound", true)
        isVibrate = pref.getBoolean("isVibration", true)

        btn_back = findViewById(R.id.btn_back)
        check_auto_play = findViewById(R.id.check_auto_play)
        rg_range = findViewById(R.id.rg_range)
        tbl_type = findViewById(R.id.tbl_type)
        range_10 = findViewById(R.id.range_10)
        range_20 = findViewById(R.id.range_20)

        rd_explain = findViewById(R.id.rd_explain)
        rd_simple = findViewById(R.id.rd_simple)
        rd_read_yourSelf = findViewById(R.id.rd_read_yourSelf)

        seek_phone_volume = findViewById(R.id.seekbar_phone_volume)
        seek_speech_speed = findViewById(R.id.seekbar_speech_speed)
        scrollView = findViewById(R.id.scrollView)
        soundSwitch = findViewById(R.id.switch_sound)
        vibrateSwitch = findViewById(R.id.switch_vibrate)
        app_bar = findViewById(R.id.app_bar)


        // Both ends of the app bar gradient come from the first entries of Constants.startColor
        // and Constants.endColor.
        val startColor = Constants.startColor[0]
        val endColor = Constants.endColor[0]

        // Below API 16 the background goes through setBackgroundDrawable; newer versions set the
        // background property. Both get the same gradient.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            app_bar.setBackgroundDrawable(Constants.getDrawable(applicationContext, startColor, endColor))
        } else {
            app_bar.background = Constants.getDrawable(applicationContext, startColor, endColor)
        }
        // The back button acts the same as the system back action.
        btn_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })

        // A stored 0 means no range was ever saved, so the screen falls back to 20. Any other
        // value except 20 checks the 10 button.
        if (multiplyNumber == 20 || multiplyNumber == 0) {
            range_20.isChecked = true
        } else {
            range_10.isChecked = true
        }
        // A null or empty format checks the explain option. A non-empty value that matches none of
        // the three resources leaves the group unchecked.
        if (TextUtils.isEmpty(format)) {
            rd_explain.isChecked = true
        } else {
            if (format == getString(R.string.simple_format)) {
                rd_simple.isChecked = true
            } else if (format == getString(R.string.explain_format)) {
                rd_explain.isChecked = true
            } else if (format == getString(R.string.yourself)) {
                rd_read_yourSelf.isChecked = true
            }
        }
        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The volume bar starts from the device's current music stream level, not from the stored
        // "phone_volume" value.
        val volume_level = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        val volume_max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        Log.e("volume_level==", "" + volume_max + "   " + volume_level)
        // The bar's maximum is set before its progress, so the bar uses the stream's own scale.
        seek_phone_volume.max = volume_max
        check_auto_play.isChecked = isAutoPlay
        // This reverses the divide-by-ten used when saving: a stored 1.5 puts the bar at 15.
        seek_speech_speed.progress = (speechRate * 10).toInt()
        seek_phone_volume.progress = volume_level
        // The volume listener in setClick() uses this manager to apply the bar's value.
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        soundSwitch.isChecked = isSound
        vibrateSwitch.isChecked = isVibrate
    }

    /**
     * @param isAutoPlay instance for store autoplay setting value in shared preference
     */

    fun setSharedPreference(isAutoPlay: Boolean?) {
        // A null argument throws a NullPointerException here. The auto play listener always passes
        // a non-null Boolean.
        editor.putBoolean("auto_play", isAutoPlay!!)
        editor.apply()
    }
}
