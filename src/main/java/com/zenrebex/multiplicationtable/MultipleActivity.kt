/*
 * Shows one table's details in a themed screen. The launching intent supplies the table number,
 * multiplier, sign, operation title and a theme index. onCreate applies the theme and inflates the
 * layout, then init finds the views, sets the header text, feeds the numbers to a DetailsAdapter
 * in a vertical RecyclerView and colors the app bar and background. THEMEPOSITION is the shared
 * index into every Constants array used here, so it must be within their bounds.
 */
package com.zenrebex.multiplicationtable

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrebex.multiplicationtable.adapter.DetailsAdapter
import com.zenrebex.multiplicationtable.utils.Constants

class MultipleActivity : AppCompatActivity() {

    internal var recyclerView: RecyclerView? = null
    internal var background: RelativeLayout? = null
    internal var detailsAdapter: DetailsAdapter? = null
    internal var btn_practice: Button? = null
    internal var table_no: String? = null
    internal var multiplyNumber: String? = null
    internal var sign: String? = null
    internal var btn_back: ImageView? = null
    internal var THEMEPOSITION = 0
    internal var app_bar: RelativeLayout? = null
    internal var txt_header: TextView? = null
    internal var btn_floating: RelativeLayout? = null
    internal var operation: String? = null
    internal var startColor: Int = 0
    internal var endColor: Int = 0
    internal var isCube: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before anything else because both theme calls below depend on it; an absent extra
        // falls back to 0.
        THEMEPOSITION = intent.getIntExtra("theme_position", 0)

        // The theme has to be applied before setContentView so the inflated views pick up its
        // attributes.
        setTheme(Constants.theme[THEMEPOSITION])
        setContentView(R.layout.activity_detail_level)
        init()
        setMethods()
    }

    // The practice buttons are not shown on this screen.
    private fun setMethods() {
        btn_practice!!.visibility = View.GONE
        btn_floating!!.visibility = View.GONE
    }

    /**
     * This no-argument overload is separate from Activity.setTheme(int); it dereferences app_bar
     * and background, so it may run only after init has found them.
     */
    fun setTheme() {
        startColor = Constants.startColor[THEMEPOSITION]
        endColor = Constants.endColor[THEMEPOSITION]
        // setBackground exists only from API 16, so older devices set the same gradient and cell
        // drawables through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            app_bar!!.setBackgroundDrawable(Constants.getDrawable(applicationContext, startColor, endColor) )
            background!!.setBackgroundDrawable(resources.getDrawable(Constants.levelCell[THEMEPOSITION]))

        } else {
            app_bar!!.setBackground(Constants.getDrawable(applicationContext, startColor, endColor))
            background!!.setBackground(resources.getDrawable(Constants.levelCell[THEMEPOSITION]))

        }
    }

    private fun init() {
        table_no = intent.getStringExtra("tbl_no")
        multiplyNumber = intent.getStringExtra("multi_no")
        operation = intent.getStringExtra("operation")
        sign = intent.getStringExtra("sign")
        isCube = intent.getBooleanExtra("isCube", false)

        btn_practice = findViewById(R.id.btn_practice)
        btn_floating = findViewById(R.id.btn_floating)
        recyclerView = findViewById(R.id.recyclerView)
        background = findViewById(R.id.background)
        app_bar= findViewById(R.id.app_bar)
        txt_header = findViewById(R.id.txt_header)
        txt_header!!.text = operation
        btn_back = findViewById(R.id.btn_back)
        btn_back!!.setOnClickListener {
            onBackPressed()
        }
        recyclerView!!.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        // Both numbers arrive as strings; a missing extra becomes "null" through toString, so
        // toInt throws NumberFormatException, as it does for any non-numeric text, and sign!!
        // throws when no sign was sent.
        detailsAdapter = DetailsAdapter(applicationContext, table_no.toString().toInt(), multiplyNumber.toString().toInt(),sign!!,THEMEPOSITION)
        recyclerView!!.adapter = detailsAdapter
        setTheme()
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }
}
