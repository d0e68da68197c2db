/*
 * Runs a timed-free arithmetic quiz for one operation, showing a growing list of questions in a
 * RecyclerView. It reads the start number, operation sign and title from the intent, and the
 * question count from shared preferences. createTest raises multiplyNumber by one and calls
 * getAnswer, which stores the expected answer in answer and appends the question text to strings;
 * it then rebuilds the TestAdapter around that list. The adapter reports typed text through
 * onGetAnswer into editTextAnswer. The Go button or the keyboard's next action compares that text
 * with the formatted answer and, on a match, calls createTest again, which marks the test complete
 * once rowCount questions exist.
 */
package com.zenrebex.multiplicationtable

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.thekhaeng.pushdownanim.PushDownAnim
import com.zenrebex.multiplicationtable.adapter.TestAdapter
import com.zenrebex.multiplicationtable.utils.Constants

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.math.sqrt

class TestActivity : AppCompatActivity(), TestAdapter.GetAnswer {
    /**
     * Start number from the "tbl_no" extra; every question combines it with multiplyNumber.
     */
    internal var table_no = 0
    /**
     * Count of questions created so far. It starts at 0 and is raised before each getAnswer, so
     * the first question uses 1 and division never divides by zero.
     */
    internal var multiplyNumber = 0
    /**
     * Number of questions in the test: the "multi_no" preference (default 20), or 10 when isCube
     * is set.
     */
    internal var rowCount = 0
    internal var sign: String? = null
    /**
     * Latest text the adapter reported for the answer field; reset to null whenever a new question
     * is added.
     */
    internal var editTextAnswer: String? = null
    internal var recyclerView: RecyclerView? = null
    internal var btn_go: Button? = null
    internal var operation: String? = null
    internal var isCube: Boolean = false
    internal var THEMEPOSITION: Int = 0
    internal var background: RelativeLayout? = null
    internal var app_bar: RelativeLayout? = null
    internal var startColor: Int = 0
    internal var endColor: Int = 0
    internal var testAdapter: TestAdapter? = null
    /**
     * Question lines in display order, one per question, handed to each new adapter.
     */
    internal var strings: MutableList<String>? = null
    internal var isComplete: Boolean = false
    internal var string: String? = null
    /**
     * Expected answer to the newest question; division and root answers are already rounded to two
     * decimals here.
     */
    internal var answer: Double = 0.0
    internal var btn_back: ImageView? = null
    internal var txt_header: TextView? = null
    internal var editTexts: List<EditText>? = null

    internal var twoDForm: DecimalFormat =
        DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be applied before setContentView so the inflated views pick it up.
        THEMEPOSITION = this.intent.getIntExtra("theme_position", 0)
        setTheme(Constants.theme[THEMEPOSITION])
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
        setContentView(R.layout.activity_test)
        // init() has to run first, because it fills strings, sign and rowCount, and createTest()
        // and the adapter rely on them.
        init()
        createTest()
        // Binds the questions created so far and routes typed answers back to onGetAnswer.
        testAdapter =
            TestAdapter(applicationContext, strings!!, isComplete, THEMEPOSITION, sign!!)
        recyclerView!!.adapter = testAdapter
        testAdapter!!.setAnswerListener(this)
        btn_go!!.setOnClickListener {
            // Scrolls the list down to the newest question before checking.
            recyclerView!!.scrollToPosition(multiplyNumber)
            val d = answer
            if (!TextUtils.isEmpty(editTextAnswer)) {
                Log.e("editTextAnswer", "$editTextAnswer  $answer")

                // A whole answer is written out in full with one decimal, so 11! is "39916800.0"
                // and not "3.99168E7"; dotIndex is never -1 here. For example, 12.0 becomes "12",
                // while 2.5 stays "2.5".
                val canBeInt = if (d % 1 == 0.0) BigDecimal(d).setScale(1).toPlainString() else d.toString()
                val dotIndex = canBeInt.indexOf(".")
                var valueFinal: String = d.toString()
                if (canBeInt.substring(dotIndex) == ".0" || canBeInt.substring(dotIndex) == ".00") {
                    valueFinal = canBeInt.substring(0, dotIndex)
                }
                Log.e("editTextAnswer", "$editTextAnswer  $valueFinal")

                // The check is exact string equality. For 10 ÷ 4 the answer 2.5 becomes "2.5", so
                // "2.50" or "2.5 " counts as wrong.
                if (editTextAnswer == valueFinal) {
                    createTest()
                } else {
                    Toast.makeText(this, "Wrong", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "Please enter answer..", Toast.LENGTH_SHORT).show()
            }
        }
        // Hides the keyboard on any touch of the list; returning false lets the RecyclerView still
        // scroll and handle the touch.
        recyclerView!!.setOnTouchListener(View.OnTouchListener { view, _ ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            false
        })
    }

    // Drops a trailing ".0" / ".00" so whole numbers are shown without decimals
    private fun checkString(checkString: String): String {
        // Callers pass Double.toString output: "2.0" → "2", "1.41" unchanged, and "6.2270208E9" is
        // unchanged because its tail after the dot is not ".0".
        if (!TextUtils.isEmpty(checkString)) {
            val i = checkString.indexOf(".")
            if (checkString.substring(i) == ".0" || checkString.substring(i) == ".00") {
                return checkString.substring(0, i)
            } else {
                return checkString
            }
        } else {
            return checkString
        }
    }

    /**
     * Paints the app bar and the Go button with a gradient of the theme's start and end colours,
     * and the background with the theme's levelCell drawable. It dereferences views with !!, so it
     * must run after init has looked them up.
     */
    fun setTheme() {
        startColor = Constants.startColor[THEMEPOSITION]
        endColor = Constants.endColor[THEMEPOSITION]
        app_bar!!.setBackgroundDrawable(
            Constants.getDrawable(
                applicationContext,
                startColor,
                endColor
            )
        )
        btn_go!!.setBackgroundDrawable(
            Constants.getButtonDrawable(
                0,
                0,
                applicationContext,
                startColor,
                endColor
            )
        )
        background!!.setBackgroundDrawable(resources.getDrawable(Constants.levelCell[THEMEPOSITION]))
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            app_bar!!.setBackgroundDrawable(
                Constants.getDrawable(
                    applicationContext,
                    startColor,
                    endColor
                )
            )
            btn_go!!.setBackgroundDrawable(
                Constants.getButtonDrawable(
                    0,
                    0,
                    applicationContext,
                    startColor,
                    endColor
                )
            )
            background!!.setBackgroundDrawable(resources.getDrawable(Constants.levelCell[THEMEPOSITION]))
        } else {
            app_bar!!.background =
                Constants.getDrawable(applicationContext, startColor, endColor)
            btn_go!!.background = Constants.getButtonDrawable(
                0,
                0,
                applicationContext,
                startColor,
                endColor
            )
            background!!.background = resources.getDrawable(Constants.levelCell[THEMEPOSITION])
        }
        // On Lollipop and later the status bar takes the theme's end colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(Constants.endColor[THEMEPOSITION])
        }
    }

    /**
     * Computes the answer and text for the current multiplyNumber and appends the text to strings.
     * Sign is compared with string resources. Addition, subtraction, multiplication and division
     * use table_no and multiplyNumber as two operands; the power, root and factorial signs apply
     * to their sum.
     */
    fun getAnswer() {
        if (sign == getString(R.string.sign_addition)) {
            answer = (table_no + multiplyNumber).toDouble()
            // Example: table_no 5 and multiplyNumber 3 give answer 8.0 and text "5 <sign> 3 = 8".
            string = table_no.toString() + " " + sign + " " + multiplyNumber + " = " + answer.toInt()
        } else if (sign == getString(R.string.sign_subtraction)) {
            answer = (table_no - multiplyNumber).toDouble()
            string = table_no.toString() + " " + sign + " " + multiplyNumber + " = " + answer.toInt()
        } else if (sign == getString(R.string.sign_multiplication)) {
            answer = (table_no * multiplyNumber).toDouble()
            string = table_no.toString() + " " + sign + " " + multiplyNumber + " = " + answer.toInt()
        } else if (sign == getString(R.string.sign_division)) {
            // Example: 7 and 3 give 2.3333…, which is formatted to "2.33" and parsed back to 2.33.
            answer = twoDForm.format(table_no / multiplyNumber.toDouble()).toDouble()
            Log.e("answer", "" + answer)
            string = table_no.toString() + " " + sign + " " + multiplyNumber + " = " + answer
        } else if (sign == getString(R.string.sign_cube)) {
            // Example: table_no 2 and multiplyNumber 1 give 3³ = 27; the text carries HTML
            // superscript markup for the exponent.
            answer = ((table_no + multiplyNumber) *
                    (table_no + multiplyNumber) *
                    (table_no + multiplyNumber)).toDouble()
            string = (table_no + multiplyNumber).toString() + "<sup><small>3</small></sup> = " + answer.toInt()
        } else if (sign == getString(R.string.sign_square)) {
            Log.e("table_no==", table_no.toString() + " multi====" + multiplyNumber)
            answer = ((table_no + multiplyNumber) * (table_no + multiplyNumber)).toDouble()
            string = (table_no + multiplyNumber).toString() + "<sup><small>2</small></sup> = " + answer.toInt()
        } else if (sign == getString(R.string.sign_cube_root)) {
            // Example: a sum of 9 gives a cube root of about 2.0801, stored as 2.08.
            answer = twoDForm.format(cubicRoot((table_no + multiplyNumber).toDouble())).toDouble()
            string = getString(R.string.sign_cube_root) + (table_no + multiplyNumber) + " = " + checkString(
                    answer.toString()
                )
        } else if (sign == getString(R.string.sign_square_root)) {
            // Example: a sum of 2 gives 1.41; a sum of 4 gives 2.0, which checkString shows as
            // "2".
            answer = twoDForm.format(sqrt((table_no + multiplyNumber).toDouble())).toDouble()
            string = getString(R.string.sign_square_root) + (table_no + multiplyNumber) + " = " + checkString(
                    answer.toString()
                )
        } else if (sign == getString(R.string.sign_factorial)) {
            // Example: a sum of 5 gives 120.0, shown as "120".
            answer = calcFactorial(table_no + multiplyNumber)
            string = (table_no + multiplyNumber).toString() + getString(R.string.sign_factorial) + " = " + checkString(
                    answer.toString()
                )
        }
        strings!!.add(string!!)
    }

    /**
     * Multiplies 1 through num in doubles; for num 0 or below the range is empty and the result is
     * 1.0.
     */
    private fun calcFactorial(num: Int): Double {
        var result = 1.0
        for (i in 1..num) {
            result *= i.toDouble()
            Log.e("i-====", "" + i)
        }
        return result
    }

    /**
     * Reads the test settings, looks up the views and styles them. It fills strings and sign,
     * which createTest and the adapter need, so onCreate calls it first.
     */
    private fun init() {
        val prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
        rowCount = prefs.getInt("multi_no", 20)
        strings = ArrayList()
        editTexts = ArrayList()
        table_no = intent.getIntExtra("tbl_no", 0)
        sign = intent.getStringExtra("sign")
        isCube = intent.getBooleanExtra("isCube", false)
        operation = intent.getStringExtra("operation")
        Log.e("firstNumber==", "" + table_no)
        btn_go = findViewById(R.id.btn_go)
        app_bar = findViewById(R.id.app_bar)
        recyclerView = findViewById(R.id.recyclerView)
        background = findViewById(R.id.background)
        // Runs only after btn_go, app_bar and background are found, because setTheme uses them.
        setTheme()
        val layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        txt_header = findViewById(R.id.txt_header)
        txt_header!!.text = operation
        btn_back = findViewById(R.id.btn_back)
        btn_back!!.setOnClickListener { onBackPressed() }
        // The isCube flag overrides the stored question count.
        if (isCube) {
            rowCount = 10
        }
        Log.e("sign", "" + rowCount)
        // Adds a press-down scale animation to the Go button.
        PushDownAnim.setPushDownAnimTo(btn_go)
            .setScale(1, 5.0f)
            .setDurationPush(50)
            .setDurationRelease(125)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
    }

    // Bisection search for the cube root of n
    internal fun cubicRoot(n: Double): Double {
        // Searches between 0 and n, which contains the root for n ≥ 1. Each pass halves the range
        // until mid³ is within 1e-7 of n. Example n = 8: mid 4 (64 > 8, so max = 4), then mid 2,
        // where the difference is 0.
        var min = 0.0
        var max = n
        var newMid = 0.0
        val precision = 0.0000001
        var isFind = false
        while (!isFind) {
            newMid = (min + max) / 2.0
            if (diff(n, newMid) <= precision) {
                isFind = true
            } else if (newMid * newMid * newMid > n) {
                max = newMid
            } else {
                min = newMid
            }
        }
        return newMid
    }

    /**
     * Absolute difference between n and mid³.
     */
    internal fun diff(n: Double, mid: Double): Double {
        return if (n > mid * mid * mid) n - mid * mid * mid else mid * mid * mid - n
    }

    /**
     * Adds the next question until rowCount questions exist. After that it marks the test
     * complete instead. The adapter is rebuilt each time, so the list picks up the new row and the
     * complete flag.
     */
    fun createTest() {
        if (multiplyNumber < rowCount) {
            multiplyNumber += 1
            getAnswer()
            // The new question's field starts empty, so no answer is held for it yet.
            editTextAnswer = null
        } else {
            // Reached when an answer is matched while multiplyNumber already equals rowCount. The
            // button text changes, and the existing adapter is told before being replaced.
            btn_go!!.text = getString(R.string.complete)
            isComplete = true
            testAdapter!!.setComplete(isComplete)
        }
        // The new adapter gets the same strings list and the current isComplete flag, so it shows
        // the added row or the finished state.
        testAdapter =
            TestAdapter(applicationContext, strings!!, isComplete, THEMEPOSITION, sign!!)
        recyclerView!!.adapter = testAdapter
        testAdapter!!.setAnswerListener(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Called by the adapter with the typed text and its field. The text is stored for the Go
     * button and the keyboard check, and each call installs a new editor-action listener on that
     * field.
     */
    override fun onGetAnswer(s: String, editText: EditText) {
        editTextAnswer = s
        editText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            var handled = false
            // Only the keyboard's next action runs the same check as the Go button; other actions
            // return false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                recyclerView!!.scrollToPosition(multiplyNumber)
                val d = this@TestActivity.answer
                if (!TextUtils.isEmpty(editTextAnswer)) {
                    Log.e("editTextAnswer", "$editTextAnswer  ${this@TestActivity.answer}")

                    val canBeInt = if (d % 1 == 0.0) BigDecimal(d).setScale(1).toPlainString() else d.toString()
                    val dotIndex = canBeInt.indexOf(".")
                    var valueFinal: String = d.toString()

                    if (canBeInt.substring(dotIndex) == ".0" || canBeInt.substring(dotIndex) == ".00") {
                        valueFinal = canBeInt.substring(0, dotIndex)
                    }
                    Log.e("editTextAnswer", "$editTextAnswer  $valueFinal")

                    if (editTextAnswer == valueFinal) {
                        createTest()
                    } else {
                        Toast.makeText(this@TestActivity, "Wrong", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@TestActivity, "Please enter answer..", Toast.LENGTH_SHORT)
                        .show()
                }

                // Consuming the next action keeps focus from moving to another field, whether or
                // not the answer was right.
                handled = true
            }
            handled
        })
    }
}
