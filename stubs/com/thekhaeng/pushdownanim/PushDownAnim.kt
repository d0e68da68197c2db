// A small replacement for the PushDownAnim library, which no registry here serves: it shrinks
// each view on touch down and grows it back on release or cancel. The touch is not consumed, so
// clicks still reach the view's own listener.
package com.thekhaeng.pushdownanim

import android.animation.TimeInterpolator
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class PushDownAnim private constructor(views: Array<out View?>) {
    private var mode = MODE_SCALE
    private var value = 0.97f
    private var durationPush = 50L
    private var durationRelease = 125L
    private var interpolatorPush: TimeInterpolator = DEFAULT_INTERPOLATOR
    private var interpolatorRelease: TimeInterpolator = DEFAULT_INTERPOLATOR

    init {
        for (view in views) {
            view?.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> animate(v, pressedScale(v), durationPush, interpolatorPush)
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                        animate(v, 1f, durationRelease, interpolatorRelease)
                }
                false
            }
        }
    }

    /**
     * With mode 0 the value is the pressed scale; with mode 1 it is how many dp the view loses on
     * each side.
     */
    fun setScale(mode: Int, value: Float): PushDownAnim {
        this.mode = mode
        this.value = value
        return this
    }

    fun setDurationPush(duration: Long): PushDownAnim {
        durationPush = duration
        return this
    }

    fun setDurationRelease(duration: Long): PushDownAnim {
        durationRelease = duration
        return this
    }

    fun setInterpolatorPush(interpolator: TimeInterpolator): PushDownAnim {
        interpolatorPush = interpolator
        return this
    }

    fun setInterpolatorRelease(interpolator: TimeInterpolator): PushDownAnim {
        interpolatorRelease = interpolator
        return this
    }

    private fun pressedScale(view: View): Float {
        if (mode == MODE_SCALE) return value
        val shrink = 2 * value * view.resources.displayMetrics.density
        val size = Math.max(view.width, view.height)
        return if (size > shrink) (size - shrink) / size else 1f
    }

    private fun animate(view: View, scale: Float, duration: Long, interpolator: TimeInterpolator) {
        view.animate().cancel()
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).setInterpolator(interpolator).start()
    }

    companion object {
        private const val MODE_SCALE = 0
        val DEFAULT_INTERPOLATOR: TimeInterpolator = AccelerateDecelerateInterpolator()

        fun setPushDownAnimTo(vararg views: View?): PushDownAnim {
            return PushDownAnim(views)
        }
    }
}
