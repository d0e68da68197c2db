/*
 * Builds the rows of a list of arithmetic results for one base number, each row an HTML string
 * shown in one TextView. onBindViewHolder compares sign with sign strings from resources, computes
 * the result for the row's operand and formats it. Division and square root results go through the
 * two-decimal formatter and then checkString, which drops a zero fraction. Square, cube, roots and
 * factorial apply to table_no plus the operand, so those rows cover table_no+1 through
 * table_no+multiplyNumber.
 */
package com.zenrebex.multiplicationtable.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.multiplicationtable.R
import com.zenrebex.multiplicationtable.utils.Constants
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Shows one row of the table for each of the first multiplyNumber operands, 1..multiplyNumber,
 * applying the operation named by sign to table_no.
 */
class DetailsAdapter(
    private val context: Context,
    private val table_no: Int,
    private val multiplyNumber: Int,
    private val sign: String,
    private val THEMEPOSITION: Int
) : RecyclerView.Adapter<DetailsAdapter.Holder>() {
    /**
     * Holds the markup of the row being bound; this one field is shared by every bind call and is
     * rewritten by whichever branch matches.
     */
    private var string: String? = null
    private val twoDForm = DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH))


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_detail_level, viewGroup, false)
        return Holder(view)
    }

    override fun onBindViewHolder(myViewHolder: Holder, i: Int) {
        val operand: Double = (i + 1).toDouble()
        if (sign == context.getString(R.string.sign_addition)) {
            string =
                table_no.toString() + " " + sign + " " + operand.toInt() + " = " + (table_no + operand).toInt()
        } else if (sign == context.getString(R.string.sign_subtraction)) {
            string =
                table_no.toString() + " " + sign + " " + operand.toInt() + " = " + (table_no - operand).toInt()
        } else if (sign == context.getString(R.string.sign_multiplication)) {
            string =
                table_no.toString() + " " + sign + " " + operand.toInt() + " = " + (table_no * operand).toInt()
        } else if (sign == context.getString(R.string.sign_division)) {
            // Example: table_no 7 and i 1 give 7 / 2 = "3.50", which is kept, while 6 / 3 formats
            // to "2.00" and checkString shows "2".
            string =
                table_no.toString() + " " + sign + " " + operand.toInt() + " = " + checkString(
                    twoDForm.format(table_no / operand).toString()
                )
        } else if (sign == context.getString(R.string.sign_cube)) {
            // The cube is computed in Double and cut with toLong(), since bases above 1290 would
            // overflow Int.
            string = (table_no + operand.toInt()).toString() + "<sup><small>3</small></sup>" + " = " + ((table_no + operand) * (table_no + operand) * (table_no + operand)).toLong()
        } else if (sign == context.getString(R.string.sign_square)) {
            // Example: table_no 5 and i 0 give base 6, so the row reads 6 with a raised 2 and "=
            // 36"; the product is taken in Double and cut to Long.
            string = (table_no + operand.toInt()).toString() + "<sup><small>2</small></sup>" + " = " + ((table_no + operand.toInt()).toDouble() * (table_no + operand)).toLong()
        } else if (sign == context.getString(R.string.sign_cube_root)) {
            // The rounded text is parsed back to Double and not passed to checkString, so the cube
            // root of 27 shows as "3.0".
            string =
                context.getString(R.string.sign_cube_root) + (table_no + operand.toInt()).toString() + " = " + twoDForm.format(
                    cubicRoot(table_no + operand)
                ).toDouble()
        } else if (sign == context.getString(R.string.sign_square_root)) {
            // Example: base 2 formats to "1.41"; base 4 formats to "2.00", parses to 2.0, and
            // checkString shows "2".
            string =
                context.getString(R.string.sign_square_root) + (table_no + operand.toInt()).toString() + " = " + checkString(
                    twoDForm.format(Math.sqrt(table_no + operand)).toDouble().toString()
                )
        } else if (sign == context.getString(R.string.sign_factorial)) {
            // Factorial in Double holds the magnitude past 20! but rounds large values, and above
            // 170 it becomes Infinity, which is shown as such.
            val calcFactorial: Double = calcFactorial(table_no + operand.toInt())
            string = (table_no + operand.toInt()).toString() + context.getString(R.string.sign_factorial) + " = " + checkString(
                calcFactorial.toString()
            )
        }
        myViewHolder.textView.setTextColor(
            ContextCompat.getColor(
                context,
                Constants.endColor[THEMEPOSITION]
            )
        )
        // Html.fromHtml turns the sup and small tags of the square and cube rows into a raised
        // exponent.
        myViewHolder.textView.text = Html.fromHtml(string)
    }

    override fun getItemCount(): Int {
        return multiplyNumber
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView

        init {
            textView = itemView.findViewById(R.id.txt_tbl)
        }
    }

    // Drops a trailing ".0" or ".00" from a formatted number
    private fun checkString(string: String): String {
        // A string without a ".", such as "Infinity", is returned as it is.
        if (!TextUtils.isEmpty(string)) {
            // Everything from the first "." must equal ".0" or ".00" exactly, so "3.50" and
            // "1.5511210043330986E25" pass through unchanged.
            val dotIndex = string.indexOf(".", 0, false)
            return if (dotIndex >= 0 && (string.substring(dotIndex) == ".0" || string.substring(dotIndex) == ".00")) {
                string.substring(0, dotIndex)
            } else {
                string
            }
        }
        return string
    }


    /**
     * Multiplies 1 through x in Double; x of 0 or less returns 1.0 because the range is empty.
     * Example: base 4 yields 24.0, shown as "24".
     */
    private fun calcFactorial(x: Int): Double {
        var multi = 1.0
        for (i in 1..x) {
            multi *= i
            Log.e("i-====", i.toString() + "")
        }
        return multi
    }

    // Binary search for the cube root of n between 0 and n
    private fun cubicRoot(n: Double): Double {
        // When n is at least 1, mn cubed stays at or below n and mx cubed at or above it, so each
        // halving keeps the root inside the range.
        var mn = 0.0
        var mx = n
        var mid = (mn + mx) / 2

        // The loop stops once mid cubed is within 1e-7 of n. Example: for n 8, mid starts at 4; 64
        // exceeds 8, so mx becomes 4 and mid 2, which matches exactly.
        while (diff(n, mid) > 0.0000001) {
            if (mid * mid * mid <= n) mn = mid
            else mx = mid

            mid = (mn + mx) / 2
        }

        return mid
    }

    /**
     * Returns the absolute gap between mid cubed and n.
     */
    private fun diff(n: Double, mid: Double): Double {
        return if (n > mid * mid * mid) {
            n - mid * mid * mid
        } else {
            mid * mid * mid - n
        }
    }
}
