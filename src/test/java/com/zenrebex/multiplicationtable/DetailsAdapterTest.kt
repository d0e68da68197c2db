/*
 * Checks the text DetailsAdapter binds for single rows of each sign, with a new adapter for every
 * row in the application context. The helper binds adapter position row - 1, so for two-operand
 * signs the row passed is the 1-based second operand.
 */
package com.zenrebex.multiplicationtable

import android.widget.FrameLayout
import com.zenrebex.multiplicationtable.adapter.DetailsAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DetailsAdapterTest {

    private fun row(sign: Int, tableNo: Int, row: Int): String {
        val context = RuntimeEnvironment.getApplication()
        val adapter = DetailsAdapter(context, tableNo, row, context.getString(sign), 0)
        val holder = adapter.createViewHolder(FrameLayout(context), 0)
        adapter.bindViewHolder(holder, row - 1)
        return holder.textView.text.toString()
    }

    @Test
    fun wholeNumberRowsOfEachSign() {
        assertEquals("7 + 3 = 10", row(R.string.sign_addition, 7, 3))
        assertEquals("7 - 9 = -2", row(R.string.sign_subtraction, 7, 9))
        assertEquals("7 × 3 = 21", row(R.string.sign_multiplication, 7, 3))
        // The one-operand signs work on table number + row; the power is raised after the base
        assertEquals("23 = 8", row(R.string.sign_cube, 1, 1))
        // The 52 reads as 5 with a raised 2: base 3 + 2 = 5, and 5 × 5 = 25.
        assertEquals("52 = 25", row(R.string.sign_square, 3, 2))
        assertEquals("5! = 120", row(R.string.sign_factorial, 2, 3))
        // 0 + 20 gives 20!, which prints as 2.43290200817664E18 in Double's scientific form.
        assertEquals("20! = 2.43290200817664E18", row(R.string.sign_factorial, 0, 20))
        // Past 170! the factorial is Infinity, and a cube past 2^31 still shows in full
        assertEquals("171! = Infinity", row(R.string.sign_factorial, 170, 1))
        // Here 1299 + 1 = 1300, and 1300³ = 2197000000 is above Int's largest value of 2147483647.
        assertEquals("13003 = 2197000000", row(R.string.sign_cube, 1299, 1))
    }

    @Test
    fun divisionAndRootsKeepTwoDecimalsAndAWholeResultNone() {
        assertEquals("7 ÷ 3 = 2.33", row(R.string.sign_division, 7, 3))
        // 7 ÷ 2 keeps the trailing zero as 3.50, while 8 ÷ 2 is whole and shows no decimals at
        // all.
        assertEquals("7 ÷ 2 = 3.50", row(R.string.sign_division, 7, 2))
        assertEquals("8 ÷ 2 = 4", row(R.string.sign_division, 8, 2))
        // Roots also use table number + row: 0 + 10 gives ∛10, and 1 + 3 gives √4 = 2 with no
        // decimals.
        assertEquals("∛10 = 2.15", row(R.string.sign_cube_root, 0, 10))
        assertEquals("√2 = 1.41", row(R.string.sign_square_root, 0, 2))
        assertEquals("√4 = 2", row(R.string.sign_square_root, 1, 3))
    }
}
