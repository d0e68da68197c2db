/*
 * Shows the rows of one arithmetic table in a list and can read them aloud one by one through
 * text-to-speech. onCreate applies the theme and calls init, which reads preferences and intent
 * extras, finds the views, builds the DetailsAdapter and wires the buttons. The floating button
 * starts a repeating CountDownTimer; each tick calls setFormat, which advances multiply_no,
 * computes that row's result and builds speakString, either directly or through speakFormat, then
 * hands it to speakOut. The buttons and the timer share multiply_no, isPlay, isTimer and
 * countDownTimer, and the TextToSpeech engine is ready only after onInit is called back.
 */
package com.zenrebex.multiplicationtable

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.thekhaeng.pushdownanim.PushDownAnim
import com.zenrebex.multiplicationtable.adapter.DetailsAdapter
import com.zenrebex.multiplicationtable.utils.Constants

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DetailsLevelActivity : AppCompatActivity(), TextToSpeech.OnInitListener {
    /**
     * Index into the Constants theme, colour and cell arrays, taken from the "theme_position"
     * extra.
     */
    internal var THEMEPOSITION: Int = 0
    internal var recyclerView: RecyclerView? = null
    internal var table_no: Int = 0
    internal var rowCount: Int = 0
    internal var detailsAdapter: DetailsAdapter? = null
    internal var sign: String? = null
    internal var startColor: Int = 0
    internal var endColor: Int = 0
    internal var app_bar: RelativeLayout? = null
    internal var btn_practice: Button? = null
    internal var btn_floating: RelativeLayout? = null
    /**
     * True while playback is on; the floating button reads it to choose between starting and
     * stopping.
     */
    internal var isPlay: Boolean = false
    internal var img_floating: ImageView? = null
    internal var txt_header: TextView? = null
    internal var btn_back: ImageView? = null
    internal var background: RelativeLayout? = null
    /**
     * Current row, where 0 means no row has been spoken yet; setFormat raises it before computing,
     * so the first spoken row is 1.
     */
    internal var multiply_no: Int = 0
    internal var operation: String? = null
    private var tts: TextToSpeech? = null
    internal var speakString: String? = null
    internal var countDownTimer: CountDownTimer? = null
    /**
     * Set on every timer tick; the back handlers use it to tell whether there is a timer to
     * cancel.
     */
    internal var isTimer: Boolean = false
    internal var isCube: Boolean = false
    internal var isAutoPlay: Boolean = false
    internal var pref: SharedPreferences? = null
    internal var format: String? = null
    internal var firstNumber: Int = 0
    internal var secondNumber: Int = 0
    internal var isSound: Boolean = false
    internal var speechRate: Float = 0f
    private val twoDForm = DecimalFormat(
        "#0.00",
        DecimalFormatSymbols.getInstance(Locale.ENGLISH)
    )
    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        THEMEPOSITION = intent.getIntExtra("theme_position", 0)
        // This is the Activity resource-id overload, not the no-argument setTheme below, and it
        // has to run before setContentView so the inflated views pick up the theme.
        setTheme(Constants.theme[THEMEPOSITION])
        setContentView(R.layout.activity_detail_level)
        this.init()
        this.setMethods()
        showbanner()
    }

    /**
     * Assigns the lateinit mAdView, so nothing may read that field before this runs.
     */
    private fun showbanner() {
        mAdView = findViewById(R.id.adView)

        val adRequest = AdRequest.Builder().build()

        mAdView.loadAd(adRequest)
    }
    /**
     * Paints the app bar, list background, practice button and floating button with the theme's
     * gradient colours; the views must already be found, which is why init calls it after its
     * findViewById calls.
     */
    fun setTheme() {
        startColor = Constants.startColor[THEMEPOSITION]
        endColor = Constants.endColor[THEMEPOSITION]


        // Views below API 16 have only setBackgroundDrawable; newer ones take the background
        // property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            app_bar!!.setBackgroundDrawable(
                Constants.getDrawable(
                    applicationContext,
                    startColor,
                    endColor
                )
            )
            background!!.setBackgroundDrawable(resources.getDrawable(Constants.levelCell[THEMEPOSITION]))
            btn_practice!!.setBackgroundDrawable(
                Constants.getButtonDrawable(
                    0,
                    0,
                    applicationContext,
                    startColor,
                    endColor
                )
            )
            btn_floating!!.setBackgroundDrawable(
                Constants.getFloatingButton(
                    applicationContext,
                    startColor,
                    endColor
                )
            )

        } else {
            app_bar!!.background =
                Constants.getDrawable(applicationContext, startColor, endColor)
            background!!.background = resources.getDrawable(Constants.levelCell[THEMEPOSITION])
            btn_practice!!.background =
                Constants.getButtonDrawable(0, 0, applicationContext, startColor, endColor)
            btn_floating!!.background =
                Constants.getFloatingButton(applicationContext, startColor, endColor)

        }
    }

    /**
     * The practice button stops any playback, shows the play icon again and opens TestActivity
     * with the same table, sign, theme, operation and cube flag.
     */
    private fun setMethods() {
        btn_practice!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {


                isPlay = false
                if (isTimer)
                    countDownTimer!!.cancel()
                img_floating!!.setImageResource(R.drawable.ic_play_arrow_black_24dp)
                val i = Intent(
                    this@DetailsLevelActivity,
                    TestActivity::class.java
                )
                i.putExtra("tbl_no", table_no)
                i.putExtra("sign", sign)
                i.putExtra("theme_position", THEMEPOSITION)
                i.putExtra("operation", operation)
                i.putExtra("isCube", isCube)
                startActivity(i)
            }
        })


    }


    /**
     * Builds a fresh timer on every press of play, so multiply_no carries over and playback
     * resumes at the row after the last one spoken.
     */
    fun setSpeech() {

        var timerVal: Long = 4500

        if (isCube)
            timerVal = 5500
        else
            timerVal = 4500

        // The 20000 ms interval is longer than the whole run, so each run calls onTick once, right
        // at its start, and onFinish 4.5 s later (5.5 s for cube mode); one row is spoken per run.
        countDownTimer = object : CountDownTimer(timerVal, 20000) {
            override fun onTick(l: Long) {
                isTimer = true
                Log.e("time===", "" + isTimer)
                setFormat()
            }


            override fun onFinish() {
                isTimer = false

                // Restarting from onFinish chains the runs into an endless loop that only cancel()
                // breaks.
                countDownTimer!!.start()
            }
        }.start()
    }

    /**
     * Bisection between 0 and n: for n = 8 the midpoint 4 cubes to 64, which is too big, so end
     * becomes 4; the next midpoint 2 cubes to exactly 8 and is returned.
     */
    private fun cubicRoot(n: Double): Double {

        var start = 0.0
        var end= n
        do {
            val midPoint = (start + end) / 2

            // Stop once the cube of the midpoint is close enough to n
            if (diff(n, midPoint) <= 1E-7)
            {
                return midPoint;
            }
            else
            {

                // Cube is greater than n,
                // reduce the search space to the left half
                if (midPoint * midPoint * midPoint > n)
                {
                    end = midPoint;
                }
                else
                {
                    // Cube is less than n,
                    // increase the search space to the right half
                    start = midPoint;
                }
            }
        } while (true);
    }

    /**
     * Called once per timer run; when the sign matches none of the strings the result stays 0.0,
     * and when the format matches neither, the previous speakString is spoken again.
     */
    fun setFormat() {

        // multiply_no advances one step per timer tick, and the result is computed for the new
        // value. Once the last row is spoken, playback stops, and the next play starts at row 1; with
        // auto play on it restarts from row 1 at once.
        if (multiply_no < rowCount) {
            ++multiply_no
            var result: Double = 0.0

            if (sign == getString(R.string.sign_addition)) {
                result = (table_no + multiply_no).toDouble()
            } else if (sign == getString(R.string.sign_subtraction)) {
                result = (table_no - multiply_no).toDouble()
            } else if (sign == getString(R.string.sign_multiplication)) {
                result = (table_no * multiply_no).toDouble()
            } else if (sign == getString(R.string.sign_division)) {
                // Rows start at 1, so the divisor is never zero; table 10, row 3 gives 3.333… and,
                // after formatting, 3.33.
                result = twoDForm.format(table_no / multiply_no.toDouble()).toDouble()
            } else if (sign == getString(R.string.sign_cube)) {
                // Cube, square and both roots work on table_no + multiply_no rather than on the
                // row alone; in cube mode table_no is the first number, so with first number 2,
                // row 1 gives 3 cubed = 27.
                result = ((table_no + multiply_no) * (table_no + multiply_no) *
                        ((table_no + multiply_no))).toDouble()
            } else if (sign == getString(R.string.sign_square)) {
                result = ((table_no + multiply_no) * (table_no + multiply_no)).toDouble()
            } else if (sign == getString(R.string.sign_cube_root)) {
                result = (twoDForm.format(cubicRoot((table_no + multiply_no).toDouble()))).toDouble()
            } else if (sign == getString(R.string.sign_square_root)) {
                result = (twoDForm.format(Math.sqrt((table_no + multiply_no).toDouble())).toDouble())
            } else if (sign == getString(R.string.sign_factorial)) {
                result = calcFactorial(table_no+multiply_no)
            }
            if (format == getString(R.string.simple_format))
                // result is a Double, so table 5, row 3 under multiplication gives "5 3 Za 15.0".
                speakString = "$table_no $multiply_no Za $result"
            else if (format == getString(R.string.explain_format))
                speakFormat("equal", result)

            // speakString starts as null; orEmpty turns that into "", which speakOut ignores.
            if (isSound)
                speakOut(speakString.orEmpty())
        } else {
            // Cancelling here stops the onFinish restart chain, so the sequence does not run past
            // the limit. With auto play the chain goes on, and this tick starts again at row 1.
            if (isAutoPlay) {
                multiply_no = 0
                // With multiply_no back at 0 this call takes the first branch and speaks row 1 on
                // the same tick.
                setFormat()
            } else {
                countDownTimer!!.cancel()
                multiply_no = 0
                isPlay = false
                img_floating!!.setImageResource(R.drawable.ic_play_arrow_black_24dp)
            }
        }
    }


    /**
     * Builds the spoken sentence from the operator word, the value word and the result, with a
     * trailing ".0" dropped: 8.0 is read as "8", 2.33 stays "2.33".
     */
    fun speakFormat(value: String, multiply: Double) {

        var speakformula = multiply.toString()
        val dotIndex = speakformula.indexOf(".")
        // Large results keep their exponent form, e.g. 15 factorial is 1.307674368E12, whose text
        // after the dot is not ".0", so it is spoken as that whole string.
        if (speakformula.substring(dotIndex) == ".0" || speakformula.substring(dotIndex) == ".00")

            speakformula = speakformula.substring(0, dotIndex)

        if (sign == getString(R.string.sign_addition)) {
            speakString = "$table_no plus $multiply_no $value $speakformula"
        } else if (sign == getString(R.string.sign_subtraction)) {
            speakString = "$table_no minus $multiply_no $value $speakformula"
        } else if (sign == getString(R.string.sign_division)) {
            speakString = "$table_no divide $multiply_no $value $speakformula"
        } else if (sign == getString(R.string.sign_multiplication)) {
            speakString = "$table_no times $multiply_no $value $speakformula"
        } else if (sign == getString(R.string.sign_square)) {
            speakString = "${table_no + multiply_no} Square  $value $speakformula"
        } else if (sign == getString(R.string.sign_square_root)) {
            speakString = "${table_no + multiply_no} Square root  $value $speakformula"
        } else if (sign == getString(R.string.sign_cube)) {
            speakString = "${table_no + multiply_no} cube  $value $speakformula"
        } else if (sign == getString(R.string.sign_cube_root)) {
            speakString = "${table_no + multiply_no} cube root $value $speakformula"
        } else if (sign == getString(R.string.sign_factorial)) {
            speakString = "${table_no + multiply_no} factorial $value $speakformula"
        }
        Log.e("speakString", "" + speakString)
    }

    /**
     * Reads the stored row count, speech format, auto play, speech rate and sound settings, then
     * the intent extras, before any view is touched.
     */
    private fun init() {

        pref = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)


        // A stored 0 (or a missing key) is replaced by 20 further down.
        rowCount = pref!!.getInt("multi_no", 0)
        format = pref!!.getString("format", null)
        isAutoPlay = pref!!.getBoolean("auto_play", true)
        speechRate = pref!!.getFloat("speech_rate", 0f)
        firstNumber = intent.getIntExtra("first_number", 0)
        secondNumber = intent.getIntExtra("second_number", 0)
        sign = intent.getStringExtra("sign")
        isCube = intent.getBooleanExtra("isCube", false)
        // The engine starts asynchronously; speaking only works once onInit has set the language.
        tts = TextToSpeech(this, this@DetailsLevelActivity)
        table_no = intent.getIntExtra("tbl_no", 0)
        operation = intent.getStringExtra("operation")
        isSound = pref!!.getBoolean("isSound", true)
        img_floating = findViewById(R.id.img_floating)
        app_bar = findViewById(R.id.app_bar)
        btn_practice = findViewById(R.id.btn_practice)
        btn_floating = findViewById(R.id.btn_floating)
        txt_header = findViewById(R.id.txt_header)
        background = findViewById(R.id.background)
        recyclerView = findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        setTheme()
        txt_header!!.text = operation
        btn_back = findViewById(R.id.btn_back)
        btn_back!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isTimer) {
                    isPlay = false
                    countDownTimer!!.cancel()
                    img_floating!!.setImageResource(R.drawable.ic_play_arrow_black_24dp)
                }
                onBackPressed()
            }
        })

        PushDownAnim.setPushDownAnimTo(btn_practice, btn_floating)
            .setScale(1, 5f)
            .setDurationPush(50L)
            .setDurationRelease(125L)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)

        // Cube mode overrides both the default and the stored row count with 10 and uses the first
        // number as the base.
        if (rowCount == 0)
            rowCount = 20

        if (isCube) {
            table_no = firstNumber
            rowCount = 10
        }
        Log.e("firstNumber==", "" + operation)
        // The adapter gets the final table_no and rowCount, so the list and the spoken rows cover
        // the same range; sign must be present in the intent.
        detailsAdapter = DetailsAdapter(
            applicationContext, table_no, rowCount, sign!!, THEMEPOSITION
        )
        recyclerView!!.adapter = detailsAdapter
        // Pausing cancels the timer but leaves multiply_no, so the next play continues from where
        // it stopped.
        btn_floating!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isPlay) {
                    isPlay = false
                    countDownTimer!!.cancel()
                    img_floating!!.setImageResource(R.drawable.ic_play_arrow_black_24dp)

                } else {
                    isPlay = true
                    setSpeech()
                    img_floating!!.setImageResource(R.drawable.ic_pause_black_24dp)
                }
            }
        })

        // Without a stored format the sentence form from speakFormat is used.
        if (TextUtils.isEmpty(format))
            format = getString(R.string.explain_format)
    }

    /**
     * Multiplies 1 through num in a Double, e.g. 5 gives 120.0; an Int product would overflow from
     * 13! on, and num of 0 or less gives 1.0.
     */
    private fun calcFactorial(num: Int): Double {
        var fact = 1.0
        var i = 1
        while (i <= num) {
            fact *= i
            Log.e("i-====", "" + i)
            i++
        }


        return fact
    }

    /**
     * The parent call runs first, and the timer is then cancelled only if a tick has already set
     * isTimer.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (isTimer) {
            isPlay = false
            countDownTimer!!.cancel()
            img_floating!!.setImageResource(R.drawable.ic_play_arrow_black_24dp)
        }

    }

    /**
     * Cancelling the timer stops further ticks from calling setFormat and speakOut after the
     * engine below is shut down.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        tts?.shutdown()
        super.onDestroy()
    }

    /**
     * Sets US English and the stored speech rate once the engine reports success; a missing or
     * unsupported language leaves the rate unset, and a failed start only shows a toast.
     */
    override fun onInit(status: Int) {

        if (status == TextToSpeech.SUCCESS) {
            val result = tts!!.setLanguage(Locale.US)

            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                // An empty string makes speakOut return without speaking.
                speakOut("")
                speechRate = pref!!.getFloat("speech_rate", 0f)
                tts!!.setSpeechRate(speechRate)
            }


        } else {
            Toast.makeText(baseContext, "TTS Engine Initilization Failed!", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Empty text is skipped, so no blank utterance reaches the engine.
     */
    private fun speakOut(st: String) {
        if (!TextUtils.isEmpty(st)) {
            Log.e("s==", "" + st)

            // QUEUE_FLUSH drops whatever is still being spoken, so a new row cuts off the previous
            // one.
            tts!!.speak(st, TextToSpeech.QUEUE_FLUSH, null)
        }
    }

    // Absolute difference between n and the cube of mid
    private fun diff(n: Double, mid: Double): Double {
        // Comparing n with the cube gives a non-negative result without calling abs.
        val cube = mid * mid * mid
        return if (n > cube) n - cube else cube - n
    }
}
