/*
 * Shows a themed grid of levels for one arithmetic operation and opens the chosen level, sometimes
 * after an interstitial ad. onCreate applies the theme from the intent, and init reads the
 * operation and sign extras, finds the views and picks cube-type or normal levels for
 * LevelAdapter. The adapter calls back into onLevelClick or onCubeClick. onResume builds a fresh
 * interstitial when ads are enabled and the device is online, while onPause drops it and blocks
 * level clicks until the next resume. The chosen level waits in tableNumber until continueIntent
 * runs, either at once or from the ad's close callback.
 */
package com.zenrebex.multiplicationtable

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.thekhaeng.pushdownanim.PushDownAnim
import com.zenrebex.multiplicationtable.adapter.LevelAdapter
import com.zenrebex.multiplicationtable.utils.Constants

class LevelActivity : AppCompatActivity(), LevelAdapter.OnLevelClick, LevelAdapter.OnCubeClick {

    internal var btn_multiple: Button? = null
    /**
     * Number of levels handed to LevelAdapter: 10 for cube-type signs, 100 for the rest.
     */
    internal var level_size: Int = 0
    internal var txt_header: TextView? = null
    private var operation: String? = null
    internal var sign: String? = null
    /**
     * True only when sign equals one of the five string resources checked in init; it picks the
     * level count and is forwarded to MultipleActivity and DetailsLevelActivity.
     */
    internal var isCube: Boolean = false
    internal var recyclerView: RecyclerView? = null
    /**
     * Grid column count; both branches in init set it to 4.
     */
    internal var cellSize: Int = 0

    internal var app_bar: RelativeLayout? = null
    internal var btn_back: ImageView? = null
    internal var btn_level_type: ImageView? = null

    /**
     * Index into Constants.theme, startColor and endColor; it is 0 when the intent carries no
     * theme_position.
     */
    internal var THEMEPOSITION: Int = 0

    internal var startColor: Int = 0
    internal var endColor: Int = 0

    internal var background: LinearLayout? = null

    /**
     * One-based level number set in onLevelClick and read later by continueIntent, which may run
     * only after the interstitial closes.
     */
    internal var tableNumber: Int = 0

    internal var mInterstitialAd: InterstitialAd? = null
    /**
     * Set in onPause and cleared in onResume; while it is true, onLevelClick ignores taps.
     */
    internal var interstitialCanceled: Boolean = false

    /**
     * Assigned only inside callNewInterstitial.
     */
    internal lateinit var cd: ConnectionDetector_check
    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //getting theme position...
        THEMEPOSITION = intent.getIntExtra("theme_position", 0)

        // A theme set with setTheme only affects views inflated after the call, so it must come
        // before setContentView.
        setTheme(Constants.theme[THEMEPOSITION])

        setContentView(R.layout.activity_level)

        // init calls the no-argument setTheme, which needs views that only exist once the layout
        // is set.
        init()
        showbanner()
    }

    private fun showbanner() {

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder()
            .build()
        mAdView.loadAd(adRequest)
    }

    /**
     * Paints the app bar and the multiple button with gradients built from the theme's start and
     * end colors. It must run after init has found app_bar and btn_multiple, or the !! calls
     * throw. The setBackground property setter was added in API 16, so older devices use
     * setBackgroundDrawable.
     */
    fun setTheme() {
        // Color start and end position...
        startColor = Constants.startColor[THEMEPOSITION]
        endColor = Constants.endColor[THEMEPOSITION]

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            //Status and background color...
            app_bar!!.setBackgroundDrawable(
                Constants.getDrawable(
                    applicationContext,
                    startColor,
                    endColor
                )
            )

            btn_multiple!!.setBackgroundDrawable(
                Constants.getButtonDrawable(
                    0,
                    0,
                    applicationContext, startColor, endColor
                )
            )

        } else {
            //Status and background color...
            app_bar!!.background = Constants.getDrawable(applicationContext, startColor, endColor)
            btn_multiple!!.background =
                Constants.getButtonDrawable(0, 0, applicationContext, startColor, endColor)
        }
    }

    private fun init() {

        operation = intent.getStringExtra("operation")
        sign = intent.getStringExtra("sign")

        btn_multiple = findViewById(R.id.btn_multiple)

        txt_header = findViewById(R.id.txt_header)
        recyclerView = findViewById(R.id.recyclerView)

        btn_back = findViewById(R.id.btn_back)
        btn_level_type = findViewById(R.id.btn_level_type)

        background = findViewById(R.id.background)

        app_bar = findViewById(R.id.app_bar)

        setTheme()

        // click Listener...
        btn_back!!.setOnClickListener { backIntent() }

        txt_header!!.setText(operation)

        // For example, the factorial sign gives 10 levels in 4 columns, which is three rows
        // holding 4, 4 and 2 cells. Any other sign, or a null one, gives 100 levels in 25 rows.
        if (sign == getString(R.string.sign_cube) || sign == getString(R.string.sign_square) || sign == getString(
                R.string.sign_cube_root
            ) || sign == getString(R.string.sign_square_root) || sign == getString(R.string.sign_factorial)
        ) {
            isCube = true
            level_size = 10
            cellSize = 4
        } else {
            isCube = false
            level_size = 100
            cellSize = 4
        }

        val mLayoutManager = GridLayoutManager(applicationContext, cellSize)
        recyclerView!!.layoutManager = mLayoutManager
        val levelAdapter = LevelAdapter(applicationContext, level_size, isCube, THEMEPOSITION)
        recyclerView!!.adapter = levelAdapter
        // Both listeners point to this activity, so taps in the adapter come back as onLevelClick
        // or onCubeClick.
        levelAdapter.setListener(this)
        levelAdapter.setCubeListener(this)

        //Push down animation........
        PushDownAnim.setPushDownAnimTo(btn_multiple)
            .setScale(1, 5f)
            .setDurationPush(50)
            .setDurationRelease(125)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)

        // click Listener...
        btn_multiple!!.setOnClickListener { showMultipleDialog() }
        btn_level_type!!.setOnClickListener { v -> showMenu(v) }


    }

    private fun showMultipleDialog() {
        val factory = LayoutInflater.from(this)
        val mDialogView = factory.inflate(R.layout.dialog_multiple, null)
        val builder = AlertDialog.Builder(this)
        builder.setView(mDialogView)

        val dialogTitle = mDialogView.findViewById<TextView>(R.id.dialogTitle)

        val edit_number = mDialogView.findViewById<EditText>(R.id.edit_number)
        val edit_number_cell = mDialogView.findViewById<EditText>(R.id.edit_number_cell)

        dialogTitle.text = operation

        // Because the dialog is not cancelable, only its buttons close it. Both fields must be
        // non-empty. Their text is passed as strings and is never parsed here, so a check for
        // valid numbers has to happen in MultipleActivity. If a field is empty, a toast is shown.
        builder.setCancelable(false).setPositiveButton("OK") { dialog, id ->

            if (!TextUtils.isEmpty(edit_number.text.toString())) {
                if (!TextUtils.isEmpty(edit_number_cell.text.toString())) {
                    val intent = Intent(this@LevelActivity, MultipleActivity::class.java)
                    intent.putExtra("tbl_no", edit_number.text.toString())
                    intent.putExtra("multi_no", edit_number_cell.text.toString())
                    intent.putExtra("operation", operation)
                    intent.putExtra("sign", sign)
                    intent.putExtra("isCube", isCube)
                    intent.putExtra("theme_position", THEMEPOSITION)
                    startActivity(intent)
                    dialog.cancel()
                } else
                    Toast.makeText(this@LevelActivity, "Please enter number..", Toast.LENGTH_SHORT)
                        .show()
            } else
                Toast.makeText(this@LevelActivity, "Please enter number..", Toast.LENGTH_SHORT)
                    .show()
        }
            .setNegativeButton("Cancel") { dialog, id -> dialog.cancel() }

        val alertDialog = builder.create()
        alertDialog.show()

    }

    /**
     * This starts a new MainActivity instead of finishing, and onBackPressed routes here too, so
     * this activity stays on the back stack.
     */
    private fun backIntent() {
        startActivity(Intent(this, MainActivity::class.java))
    }


    override fun onBackPressed() {
        backIntent()
    }

    fun showMenu(v: View) {
        val popup = PopupMenu(this, v)

        popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)

        // Every item is reported as handled, but only the setting item opens SettingActivity.
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.setting) {
                val intent = Intent(this@LevelActivity, SettingActivity::class.java)
                startActivity(intent)
            }
            true
        }

        popup.show()
    }


    /**
     * Cube-type levels skip the interstitial and pass both numbers, with i shifted to one-based as
     * in onLevelClick.
     */
    override fun onCubeClick(firstNumber: Int, secondNumber: Int, i: Int) {
        val intent = Intent(this, DetailsLevelActivity::class.java)
        intent.putExtra("first_number", firstNumber)
        intent.putExtra("tbl_no", i + 1)
        intent.putExtra("operation", operation)
        intent.putExtra("second_number", secondNumber)
        intent.putExtra("sign", sign)
        intent.putExtra("theme_position", THEMEPOSITION)
        intent.putExtra("isCube", isCube)
        startActivity(intent)
    }

    override fun onLevelClick(i: Int) {
        // The adapter position is zero-based, so position 0 becomes table number 1.
        tableNumber = i

        tableNumber += 1

        // A loaded ad is shown, and its close callback continues later. A missing or still-loading
        // ad continues at once. After onPause nothing happens until onResume clears the flag.
        if (!interstitialCanceled) {
            if (mInterstitialAd != null) {
                if (mInterstitialAd!!.isLoaded) {
                    mInterstitialAd!!.show()
                } else
                    continueIntent()
            } else
                continueIntent()
        }

    }


    /**
     * Dropping the ad here means a listener from a previous resume cannot fire continueIntent
     * after leaving, and onResume builds a fresh interstitial each time.
     */
    override fun onPause() {
        mInterstitialAd = null
        interstitialCanceled = true
        super.onPause()
    }

    private fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder()
            .build()
        // This relies on callNewInterstitial having just assigned mInterstitialAd.
        mInterstitialAd!!.loadAd(adRequest)
    }

    private fun callNewInterstitial() {
        cd = ConnectionDetector_check(this)
        // When offline, mInterstitialAd stays null after onPause cleared it, so level taps go
        // straight to continueIntent.
        if (cd.isConnectingToInternet) {
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.adUnitId = getString(R.string.admob_interstitial_id)

            requestNewInterstitial()

            // Closing the ad is what continues to DetailsLevelActivity, so the level chosen in
            // onLevelClick is kept in tableNumber until then.
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    continueIntent()
                }
            }
        }
    }

    /**
     * Unlike onCubeClick, this sends neither isCube nor the first and second numbers, only the
     * one-based tableNumber.
     */
    private fun continueIntent() {
        val intent = Intent(this, DetailsLevelActivity::class.java)
        intent.putExtra("tbl_no", tableNumber)
        intent.putExtra("operation", operation)
        intent.putExtra("sign", sign)
        intent.putExtra("theme_position", THEMEPOSITION)
        startActivity(intent)
    }


    override fun onResume() {
        super.onResume()
        // The flag is cleared before the new ad is built, so taps work even while the ad is still
        // loading.
        interstitialCanceled = false
        // The interstitial is built only when this resource reads exactly YES, while the banner in
        // showbanner loads regardless of it.
        if (resources.getString(R.string.ADS_VISIBILITY) == "YES") {
            callNewInterstitial()
        }
    }

}
