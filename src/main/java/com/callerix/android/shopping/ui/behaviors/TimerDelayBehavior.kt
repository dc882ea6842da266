/*
 * Runs a countdown on the main handler: implementers supply the views, timing fields and the
 * checkUI and toDefaultState hooks, and the default methods drive the loop. tryContinueOrStart
 * resumes a countdown whose startTime + timeDelay is still ahead, otherwise restarts it from now;
 * both paths post this Runnable, and run reposts itself every 200 ms until the delay has passed,
 * then clears the message and re-enables the retry button through checkByTimer. startTime,
 * timeDelay and the error fields are all compared with SystemClock.elapsedRealtime in
 * milliseconds.
 */
package com.callerix.android.shopping.ui.behaviors

import android.content.Context
import android.graphics.Typeface.BOLD
import android.os.Handler
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.widget.TextView
import com.callerix.android.shopping.R
import org.jetbrains.anko.append

/**
 * Countdown timer that reposts [run] and shows the remaining time in [uiMsg]
 */
interface TimerDelayBehavior : Runnable {

    val handler: Handler
    val uiBtnRequestAgain: TextView
    val uiMsg: TextView
    val currentContext: Context
    var startTime: Long
    var errorShowDelay: Long
    var errorReceivedAt: Long
    val isViewFinishing: Boolean
    val timeDelay: Int
    val colorTextDefault: Int
    var isTimerRunning: Boolean

    fun checkUI()
    fun toDefaultState()

    fun checkByTimer() {
        // The retry button stays disabled for as long as the countdown is running.
        uiBtnRequestAgain.isEnabled = !isTimerRunning
        checkUI()
    }

    fun tryContinueOrStart() {
        if (tryContinueTimer()) return
        startTimer()
    }

    fun startTimer() {
        startTime = SystemClock.elapsedRealtime()
        isTimerRunning = true
        checkByTimer()
        handler.post(this)
    }

    fun tryContinueTimer(): Boolean {
        return if (SystemClock.elapsedRealtime() < startTime + timeDelay) {
            isTimerRunning = true
            checkByTimer()
            handler.post(this)
            true
        } else false
    }

    override fun run() {
        // Stops the loop without reposting once the view is finishing.
        if (isViewFinishing) return
        if (isTimerRunning) {
            // While an error received less than errorShowDelay ago is still on screen, the
            // countdown text is held back and the check retried after errorShowDelay; afterwards
            // toDefaultState restores the normal state before the countdown text is drawn.
            if (SystemClock.elapsedRealtime() - errorReceivedAt < errorShowDelay) {
                handler.postDelayed(this, errorShowDelay)
                return
            } else
                toDefaultState()

            val remaining = startTime + timeDelay - SystemClock.elapsedRealtime()
            if (remaining > 0) {
                val message = SpannableStringBuilder()

                val minutes = remaining / 60L / 1000L
                // Example: remaining 75_000 ms gives minutes 1 and seconds 15, shown as "01:15";
                // remaining 9_500 ms gives minutes 0 and seconds 9, shown as "09".
                val seconds = remaining / 1000L % 60L
                val secondsStr = (if (seconds < 10) "0$seconds" else "" + seconds)

                val minutesSecondsStr = if (minutes >= 1) "0$minutes:$secondsStr" else secondsStr

                message.append(currentContext.getString(R.string.auth_sms_part_through)).append(' ')
                message.append(
                    minutesSecondsStr,
                    StyleSpan(BOLD)
                )
                message.append(' ')
                message.append(
                    currentContext.getString(when (minutes) {
                        1L -> R.string.auth_sms_part_min
                        0L -> R.string.auth_sms_part_seconds
                        else -> R.string.auth_sms_part_mins
                    })
                )
                message.append(currentContext.getString(R.string.auth_sms_part_through_2))
                uiMsg.text = message
                uiMsg.setTextColor(colorTextDefault)

                handler.postDelayed(this, 200)
            } else {
                isTimerRunning = false
                uiMsg.text = ""
                checkByTimer()
            }
        } else checkByTimer()
    }
}
