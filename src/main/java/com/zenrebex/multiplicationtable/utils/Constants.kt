/*
 * Holds string constants and per-theme resource tables, plus builders for left-to-right two-color
 * gradient drawables. The four tables are parallel arrays of nine entries indexed by a theme
 * position, and entries 4–7 repeat entries 0–3. The builders take color resource ids and resolve
 * them with ContextCompat.getColor against the given context.
 */
package com.zenrebex.multiplicationtable.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.zenrebex.multiplicationtable.R

object Constants {
    const val MYPREF = "myPrefs"
    const val OPERATION = "operation"
    const val FIRSTNUMBER = "first_number"
    const val SECONDNUMBER = "second_number"
    const val SPEECHRATE = "speech_rate"
    const val AUTO_PLAY = "auto_play"
    const val MULTI_NO = "multi_no"
    const val TABLE_NO = "tbl_no"
    const val THEMEPOSITION = "theme_position"
    const val FORMAT = "format"
    const val isSound = "isSound"
    const val isVibration = "isVibration"
    const val SIGN = "sign"
    const val PH_VOLUME = "phone_volume"
    const val ISCUBE = "isCube"

	/**
	 * The getter builds a new array on every read, so writes to a returned array do not persist.
	 * Entries are resource ids, not color values.
	 */
	val startColor: IntArray get() {
		return intArrayOf(R.color.multiplication_start_color, R.color.addition_start_color, R.color.subtraction_start_color, R.color.division_start_color, R.color.multiplication_start_color, R.color.addition_start_color, R.color.subtraction_start_color, R.color.division_start_color, R.color.multiplication_start_color)
	}
	val endColor: IntArray get() {
		return intArrayOf(R.color.multiplication_end_color, R.color.addition_end_color, R.color.subtraction_end_color, R.color.division_end_color, R.color.multiplication_end_color, R.color.addition_end_color, R.color.subtraction_end_color, R.color.division_end_color, R.color.multiplication_end_color)
	}
	val levelCell: IntArray get() {
		return intArrayOf(R.drawable.border1, R.drawable.border2,R.drawable.border3, R.drawable.border4, R.drawable.border1, R.drawable.border2,R.drawable.border3, R.drawable.border4, R.drawable.border1)
	}
	/**
	 * Index 8 maps to AppTheme1, while index 8 of the color tables maps to the multiplication
	 * colors.
	 */
	val theme: IntArray get() {
		return intArrayOf(R.style.AppTheme, R.style.AppTheme1,R.style.AppTheme2, R.style.AppTheme3, R.style.AppTheme, R.style.AppTheme1,R.style.AppTheme2, R.style.AppTheme3, R.style.AppTheme1)
	}
	/**
	 * Gives a plain rectangular gradient with no corner radius or stroke.
	 */
	fun getDrawable(c: Context, startColor: Int, endColor: Int) : GradientDrawable {
		val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(ContextCompat.getColor(c, startColor), ContextCompat.getColor(c, endColor)))
		return gradient
	}
	/**
	 * Stroke width and radius are in pixels: strokeSize 2 with radius 20 gives a 2 px white
	 * outline and 20 px rounded corners.
	 */
	fun getButtonDrawable(strokeSize: Int, radius: Int, c: Context, startColor: Int, endColor: Int) : GradientDrawable {
		val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(ContextCompat.getColor(c, startColor), ContextCompat.getColor(c, endColor)))
		gradient.cornerRadius = radius.toFloat()
		gradient.shape = GradientDrawable.RECTANGLE
		gradient.setStroke(strokeSize, Color.WHITE)

		return gradient
	}
	/**
	 * Gives an oval with the same gradient and no outline.
	 */
	fun getFloatingButton(c: Context, startColor: Int, endColor: Int) : GradientDrawable {
		val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(ContextCompat.getColor(c, startColor), ContextCompat.getColor(c, endColor)))
		gradient.shape = GradientDrawable.OVAL
		return gradient
	}
}
