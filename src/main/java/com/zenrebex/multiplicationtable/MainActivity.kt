/*
 * Builds the start screen's table buttons from two parallel resource arrays and starts
 * LevelActivity with the chosen table's name, sign and position. onCreate uses one position to
 * index operations, signs, Constants.startColor and Constants.endColor. All four must therefore
 * keep the same table order, and each color array needs at least nine entries. openLevel runs only
 * from a button's click and reads the two strings from resources again for the extras.
 */
package com.zenrebex.multiplicationtable

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.zenrebex.multiplicationtable.utils.Constants

/**
 * The start screen: one button for each table, in the order of Constants' nine-entry arrays, so
 * a button's position is the theme_position that LevelActivity gets.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Each entry is one table name, one per button; index i here and in signs must name the same
     * table.
     */
    private val operations = intArrayOf(
        R.string.multiplication_table, R.string.addition_table, R.string.subtraction_table,
        R.string.division_table, R.string.cube_table, R.string.square_table,
        R.string.cube_root_table, R.string.square_root_table, R.string.factorial_table
    )
    private val signs = intArrayOf(
        R.string.sign_multiplication, R.string.sign_addition, R.string.sign_subtraction,
        R.string.sign_division, R.string.sign_cube, R.string.sign_square,
        R.string.sign_cube_root, R.string.sign_square_root, R.string.sign_factorial
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The app bar takes the first theme's gradient, the same color pair as the multiplication
        // button.
        findViewById<View>(R.id.app_bar).background =
            Constants.getDrawable(applicationContext, Constants.startColor[0], Constants.endColor[0])

        val tables = findViewById<LinearLayout>(R.id.tables)
        // Each click lambda captures its own position, so the fourth button (position 3) sends the
        // division name, the ÷ sign and theme_position 3.
        for (position in operations.indices) {
            val button = Button(this)
            button.text = getString(operations[position])
            button.setTextColor(Color.WHITE)
            button.background = Constants.getButtonDrawable(
                0, 16, applicationContext, Constants.startColor[position], Constants.endColor[position]
            )
            button.setOnClickListener { openLevel(position) }
            // A height of 0 with weight 1 lets the buttons share the container's length equally
            // when it is vertical.
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
            // setMargins takes raw pixels, so this gap does not scale with screen density.
            params.setMargins(0, 4, 0, 4)
            tables.addView(button, params)
        }
    }

    /**
     * The three extras go under Constants' keys, which MainActivityTest reads as "operation",
     * "sign" and "theme_position".
     */
    private fun openLevel(position: Int) {
        val intent = Intent(this, LevelActivity::class.java)
        intent.putExtra(Constants.OPERATION, getString(operations[position]))
        intent.putExtra(Constants.SIGN, getString(signs[position]))
        intent.putExtra(Constants.THEMEPOSITION, position)
        startActivity(intent)
    }
}
