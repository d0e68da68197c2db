/*
 * Fills a RecyclerView with LEVELSIZE tappable level cells, styled by the theme index
 * THEMEPOSITION through the Constants arrays. isCube sets the mode for the whole adapter. Cells
 * show either 1-based numbers, reported to OnLevelClick, or bands of ten such as "0-10", reported
 * to OnCubeClick with their bounds. Listeners are read only when a cell is tapped, so setListener
 * or setCubeListener can be called before or after binding; taps are ignored while the matching
 * listener is null.
 */
package com.zenrebex.multiplicationtable.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.thekhaeng.pushdownanim.PushDownAnim
import com.zenrebex.multiplicationtable.R
import com.zenrebex.multiplicationtable.utils.Constants

class LevelAdapter(
    private val context: Context,
    private val LEVELSIZE: Int,
    private val isCube: Boolean,
    private val THEMEPOSITION: Int
) : RecyclerView.Adapter<LevelAdapter.MyViewHolder>() {
    private var onClick: OnLevelClick? = null
    private var onCubeClick: OnCubeClick? = null

    fun setListener(onClick: OnLevelClick) {
        this.onClick = onClick
    }

    fun setCubeListener(onClick: OnCubeClick) {
        this.onCubeClick = onClick
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_level, viewGroup, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
        // THEMEPOSITION must be a valid index into both Constants.levelCell and
        // Constants.endColor.
        myViewHolder.cell.background = context.resources.getDrawable(Constants.levelCell[THEMEPOSITION])
        myViewHolder.textView.setTextColor(
            ContextCompat.getColor(
                context,
                Constants.endColor[THEMEPOSITION]
            )
        )
        if (isCube) {
            // The first cell shows "0-10", the second "10-20", and so on.
            val cube_no = (i + 1) * 10
            myViewHolder.textView.text = (cube_no - 10).toString() + "-" + cube_no
            // A new listener is attached on every bind because holders are recycled; it captures
            // the position i of this bind.
            myViewHolder.cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (onCubeClick != null) {
                        // Both ends of the band are read back from this row's label.
                        val str = myViewHolder.textView.text.toString()
                        // Example: the label "10-20" splits to ["10", "20"], so onCubeClick gets
                        // 10, 20 and position 1.
                        val strArray = str.split("-").dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        onCubeClick!!.onCubeClick(strArray[0].toInt(), strArray[1].toInt(), i)
                    }
                }
            })
        } else {
            myViewHolder.textView.textSize = 20f
            // Labels are 1-based while onLevelClick gets the 0-based position i.
            myViewHolder.textView.text = "" + (i + 1)
            myViewHolder.cell.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (onClick != null) {
                        onClick!!.onLevelClick(i)
                    }
                }
            })
        }
        // The press animation is set up again on each bind and runs 50 ms on push and 125 ms on
        // release.
        PushDownAnim.setPushDownAnimTo(myViewHolder.cell)
            .setScale(1, 5f)
            .setDurationPush(50)
            .setDurationRelease(125)
            .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
            .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
    }

    override fun getItemCount(): Int {
        return LEVELSIZE
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var cell: LinearLayout

        init {
            textView = itemView.findViewById(R.id.txt_level)
            cell = itemView.findViewById(R.id.cell)
        }
    }

    interface OnLevelClick {
        fun onLevelClick(position: Int)
    }

    interface OnCubeClick {
        /**
         * firstNumber is the band's lower bound and secondNumber its upper bound, both parsed from
         * the cell label.
         */
        fun onCubeClick(firstNumber: Int, secondNumber: Int, position: Int)
    }
}
