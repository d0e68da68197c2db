/*
 * Clicks each start-screen button in turn and checks the LevelActivity intent it starts. The
 * expected list fixes the button order, and the position constants in AppFlow depend on that same
 * order.
 */
package com.zenrebex.multiplicationtable

import android.widget.Button
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun eachTableOpensItsLevelsWithItsNameSignAndThemePosition() {
        val main = AppFlow.start()
        val tables = main.findViewById<LinearLayout>(R.id.tables)
        val expected = listOf(
            "Multiplication Table" to "×", "Addition Table" to "+", "Subtraction Table" to "-",
            "Division Table" to "÷", "Cube Table" to "³", "Square Table" to "²",
            "Cube Root Table" to "∛", "Square Root Table" to "√", "Factorial Table" to "!"
        )
        // There are exactly nine buttons, one for each expected pair.
        assertEquals(expected.size, tables.childCount)
        expected.forEachIndexed { position, (operation, sign) ->
            val button = tables.getChildAt(position) as Button
            assertEquals(operation, button.text.toString())
            button.performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(LevelActivity::class.java.name, intent.component!!.className)
            assertEquals(operation, intent.getStringExtra("operation"))
            assertEquals(sign, intent.getStringExtra("sign"))
            // The default of -1 makes a missing extra fail instead of passing as position 0.
            assertEquals(position, intent.getIntExtra("theme_position", -1))
        }
    }
}
