/*
 * Tests the practice screen opened from a table's practice button. A right answer adds the next
 * question, while a wrong or empty one only shows a toast. Answers go into the newest row's field
 * and are checked by btn_go or by the keyboard's next action. field() idles the looper first, so
 * the RecyclerView has laid out the row just added.
 */
package com.zenrebex.multiplicationtable

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenrebex.multiplicationtable.adapter.TestAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {

    private fun practice(themePosition: Int, cell: Int): TestActivity {
        val table = AppFlow.openCell(themePosition, cell)
        table.findViewById<View>(R.id.btn_practice).performClick()
        return AppFlow.next(table, TestActivity::class.java)
    }

    private fun questions(test: TestActivity) = AppFlow.list(test).adapter!!.itemCount

    /** The answer field of the newest question. */
    private fun field(test: TestActivity): EditText {
        AppFlow.looper.idle()
        // The newest question is the last adapter position, and the !! fails if that row is not
        // laid out.
        val holder = AppFlow.list(test).findViewHolderForAdapterPosition(questions(test) - 1)!!
        return holder.itemView.findViewById(R.id.editText)
    }

    private fun go(test: TestActivity) = test.findViewById<Button>(R.id.btn_go).performClick()

    private fun answer(test: TestActivity, text: String) {
        field(test).setText(text)
        go(test)
    }

    @Test
    fun eachRightAnswerAddsTheNextQuestionUntilTheTestIsComplete() {
        // A one-operand band asks 10 questions, whatever the range setting says
        AppFlow.prefs().edit().putInt("multi_no", 20).commit()
        // Square band 0 asks 1² to 10².
        val test = practice(AppFlow.SQUARE, 0)
        go(test)
        // An empty answer only shows a toast and adds no question.
        assertEquals("Please enter answer..", ShadowToast.getTextOfLatestToast())
        // 2 is wrong for 1², so one question remains.
        answer(test, "2")
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast())
        assertEquals(1, questions(test))
        answer(test, "1")
        assertEquals(2, questions(test))
        // The new question's field starts empty.
        go(test)
        assertEquals("Please enter answer..", ShadowToast.getTextOfLatestToast())

        // Answers 4, 9, …, 100 for 2² to 10².
        for (base in 2..10) answer(test, "${base * base}")

        assertEquals(10, questions(test))
        val go = test.findViewById<Button>(R.id.btn_go)
        // After the tenth right answer the button reads Complete and every field is hidden.
        assertEquals("Complete", go.text.toString())
        AppFlow.looper.idle()
        val list = AppFlow.list(test)
        for (row in 0 until list.childCount) {
            assertEquals(View.GONE, list.getChildAt(row).findViewById<EditText>(R.id.editText).visibility)
        }
        // 1 with a raised 2
        assertEquals("12 = 1", list.getChildAt(0).findViewById<TextView>(R.id.textView).text.toString())
    }

    @Test
    fun theKeyboardsNextActionChecksTheAnswerAsGoDoes() {
        val test = practice(AppFlow.MULTIPLICATION, 6)
        field(test).setText("7")
        // The next action checks the answer the same way btn_go does: 7 is right for 7 × 1, and 15
        // is wrong for 7 × 2.
        field(test).onEditorAction(EditorInfo.IME_ACTION_NEXT)
        assertEquals(2, questions(test))
        field(test).setText("15")
        field(test).onEditorAction(EditorInfo.IME_ACTION_NEXT)
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLargeFactorialIsAnsweredWithItsWholeNumber() {
        val test = practice(AppFlow.FACTORIAL, 1)
        // Factorial band 1 starts at 11! = 39916800, then 12! = 479001600; the whole digits are
        // accepted, not E-notation.
        answer(test, "39916800")
        field(test).setText("479001600")
        field(test).onEditorAction(EditorInfo.IME_ACTION_NEXT)
        assertEquals(3, questions(test))
    }

    @Test
    fun aRowBoundAgainReportsEachChangeOnce() {
        val test = practice(AppFlow.MULTIPLICATION, 6)
        var reports = 0
        // After notifyDataSetChanged binds the row again, one edit must reach the listener once,
        // not once for each bind.
        test.testAdapter!!.setAnswerListener(object : TestAdapter.GetAnswer {
            override fun onGetAnswer(s: String, editText: EditText) { reports++ }
        })
        test.testAdapter!!.notifyDataSetChanged()
        val field = field(test)
        // The count is reset after layout, so setText during binding is not counted.
        reports = 0
        field.setText("7")
        assertEquals(1, reports)
    }

    @Test
    fun anAnswerMustBeTheRoundedResultAsTextWithoutATrailingZero() {
        val test = practice(AppFlow.DIVISION, 6)
        // Row 1 is 7 ÷ 1: "7.0" is wrong and "7" is right. Row 2 rejects "3.50" and takes "3.5",
        // and row 3 rejects "2.333" and takes "2.33".
        answer(test, "7.0")
        assertEquals(1, questions(test))
        answer(test, "7")
        answer(test, "3.50")
        assertEquals(2, questions(test))
        answer(test, "3.5")
        answer(test, "2.333")
        assertEquals(3, questions(test))
        answer(test, "2.33")
        assertEquals(4, questions(test))
    }
}
