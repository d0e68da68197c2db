/*
 * Shows a list of equation strings, rendered as HTML, in a RecyclerView. While the test is not
 * complete, only the last row is open for input: it shows the left side of its equation plus "="
 * and an editable field, and each edit is sent to the registered GetAnswer listener. Every other
 * row, and every row once setComplete(true) is called, shows the full string as read-only text in
 * the theme's end color. The isComplete flag and the listener are shared by all binds, so
 * setComplete rebinds the whole list.
 */
package com.zenrebex.multiplicationtable.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.zenrebex.multiplicationtable.R
import com.zenrebex.multiplicationtable.utils.Constants

/**
 * THEMEPOSITION indexes Constants.endColor, so it must lie in 0..8 or binding a read-only row
 * throws; sign is compared with the factorial sign string to choose the input type.
 */
class TestAdapter (private val context: Context, private val stringList: List<String>, private var isComplete: Boolean, private val THEMEPOSITION: Int, private val sign: String) : RecyclerView.Adapter<TestAdapter.ViewHolder>() {

    /**
     * Stays null until setAnswerListener is called, and edits made before then are not reported.
     */
    private var getAnswer: GetAnswer? = null

    @NonNull
    override fun onCreateViewHolder(@NonNull viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_test, viewGroup, false)
        return ViewHolder(view)
    }

    fun setComplete(isComplete: Boolean) {
        this.isComplete = isComplete
        notifyDataSetChanged()
    }

    fun setAnswerListener(getAnswer: GetAnswer) {
        this.getAnswer = getAnswer
    }

    override fun onBindViewHolder(@NonNull viewHolder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        if (!isComplete) {
            // Only the final position gets the input field, so for a list of 3 strings, position 2
            // is the question and positions 0 and 1 are read-only.
            if (position + 1 == stringList.size) {
                // For "3 × 4=12" the split gives ["3 × 4", "12"], and the row shows "3 × 4=". A
                // string without "=" keeps the whole string as string[0].
                val string = stringList[position].split("=".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                viewHolder.textView.text = Html.fromHtml(string[0] + "=")
                // A recycled holder may still hold text from an earlier bind, so the field is
                // cleared before it is reused.
                viewHolder.editText.setText(null)
                viewHolder.editText.visibility = View.VISIBLE
                viewHolder.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL

                viewHolder.editText.isFocusable = true
                viewHolder.editText.isFocusableInTouchMode = true
                viewHolder.editText.isCursorVisible = true

                viewHolder.editText.requestFocus()
                viewHolder.editText.setTextAppearance(context, android.R.style.TextAppearance_Medium)
                viewHolder.editText.setTextColor(context.resources.getColor(R.color.black))
                // This overrides the numeric type set just above, so factorial answers are typed
                // as plain text.
                if (sign == context.getString(R.string.sign_factorial)) {
                    viewHolder.editText.inputType = InputType.TYPE_CLASS_TEXT
                }

                // The watcher of the holder's last bind is removed, so each change is reported once.
                viewHolder.editText.removeTextChangedListener(viewHolder.textWatcher)
                viewHolder.textWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable) {
                        if (s.toString().isNotEmpty()) {
                            // Padding is in raw pixels: 8 on each side while empty, and no
                            // vertical padding once the field has text.
                            viewHolder.editText.setPadding(8, 0, 8, 0)
                        } else {
                            viewHolder.editText.setPadding(8, 8, 8, 8)
                        }
                        if (getAnswer != null) {
                            // Trimming removes leading and trailing spaces and control characters.
                            // The field itself is passed so the listener can act on it directly.
                            getAnswer!!.onGetAnswer(s.toString().trim { it <= ' ' }, viewHolder.editText)
                        }
                    }
                }
                viewHolder.editText.addTextChangedListener(viewHolder.textWatcher)
            } else {
                setView(viewHolder.editText, viewHolder.textView, stringList[position])
            }
        } else {
            setView(viewHolder.editText, viewHolder.textView, stringList[position])
        }
    }

    /**
     * Makes the row read-only: the field is unfocused, hidden with GONE and tinted, and the full
     * string, answer included, is shown as HTML.
     */
    private fun setView(editText: EditText, textView: TextView, s: String) {
        editText.clearFocus()
        editText.isFocusable = false // the field loses focus
        editText.isFocusableInTouchMode = false // and cannot take it back by touch
        editText.isCursorVisible = false
        if (sign == context.getString(R.string.sign_factorial)) {
            editText.inputType = InputType.TYPE_CLASS_TEXT
        }
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
        editText.visibility = View.GONE

        textView.text = Html.fromHtml(s)
        // endColor holds color resource ids, so each one is resolved through the resources before
        // it is applied.
        textView.setTextColor(context.resources.getColor(Constants.endColor[THEMEPOSITION]))
        editText.setTextColor(context.resources.getColor(Constants.endColor[THEMEPOSITION]))
    }

    override fun getItemCount(): Int {
        return stringList.size
    }

    /**
     * Each holder keeps its own watcher so that a later bind can find and remove it.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var linearLayout: LinearLayout
        var textView: TextView
        var editText: EditText
        var textWatcher: TextWatcher? = null

        init {
            linearLayout = itemView.findViewById(R.id.add_texView)
            textView = itemView.findViewById(R.id.textView)
            editText = itemView.findViewById(R.id.editText)
        }
    }

    /**
     * Receives the trimmed answer text on every change to the question row's field.
     */
    interface GetAnswer {
        fun onGetAnswer(s: String, editText: EditText)
    }
}
