/*
 * Lets the user pull its content downward and springs it back on release. onInterceptTouchEvent
 * claims a move that goes downward, is mostly vertical and passes touch slop, and it stops
 * ancestors from intercepting. After that, onTouchEvent scrolls by each finger delta, so scrollY
 * goes negative as the content moves down, and it reports scrollY to the listener. On up or
 * cancel, a Scroller animates scrollY back to 0 and computeScroll drives each frame. Both handlers
 * share the position fields, and a separate map caches id lookups.
 */
package com.calsalio.identify.widget.supportpull

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import android.widget.Scroller
import androidx.core.view.ViewCompat
import kotlin.math.abs

class PullItemRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {


    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    /**
     * Down position; the intercept test measures vertical travel from it.
     */
    private var downX = 0
    private var downY = 0
    private var currentX = 0
    private var currentY = 0
    /**
     * Last position already applied as scroll; each move scrolls by the difference from it.
     */
    private var latestX = 0
    private var latestY = 0
    private var pullListener: PullItemListener? = null
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    var onPullItemListener: PullItemListener?
        get() = pullListener
        set(value) {
            pullListener = value
        }

    private val scroller by lazy {
        Scroller(context)
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        println("===>>>interceptTouchEvent, dispatchTouchEvent, 故事的起点, ${ev?.actionMasked}")
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        println("===>>>interceptTouchEvent, onInterceptTouchEvent, 故事的起点, ${event?.actionMasked}")
        event ?: return false
        return when (event.actionMasked) {
            // Returning false on down leaves the gesture with children until a pull is recognised.
            MotionEvent.ACTION_DOWN -> {
                downX = event.x.toInt();downY = event.y.toInt()
                false
            }
            MotionEvent.ACTION_MOVE -> {
                currentX = event.x.toInt();currentY = event.y.toInt()
                // Example with slop 8: a move from y 100 to 120 with 5px sideways travel passes;
                // an upward or mainly sideways move does not.
                if (currentY - downY > touchSlop && abs(currentX - downX) < abs(currentY - downY) && currentY > downY) {
                    // Once a pull starts, ancestors, including any horizontal pager, no longer
                    // take the gesture.
                    parent.requestDisallowInterceptTouchEvent(true)
                    // Seeding the latest position here makes the first scroll start from the
                    // interception point rather than the down point.
                    latestX = currentX
                    latestY = currentY
                    println("===>>>interceptTouchEvent, 全军突击, 拦截")
                    true
                } else {
                    println("===>>>interceptTouchEvent, 全军固守, 不拦截")
                    false
                }
            }
            else -> false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        event.run {
            currentX = x.toInt()
            currentY = y.toInt()
            when (actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    println("===>>>interceptTouchEvent, dispatchTouchEvent, 故事的起点, $currentY -> $latestY -> $scrollY")
                    // A move scrolls when the content is already pulled, or when it is at rest and
                    // the finger goes down; an upward move from rest does nothing.
                    if (scrollY < 0 || (scrollY == 0 && currentY > latestY)) {
                        println("===>>>interceptTouchEvent, dispatchTouchEvent, 动起来")
                        scrollBy(0, latestY - currentY)
                    } else {
                        println("===>>>interceptTouchEvent, dispatchTouchEvent, 不想动")
                    }
                    // Reports on every move, even one that did not scroll; for example, a 30px
                    // downward move from rest reports -30.
                    pullListener?.onPulling(scrollY)
                    latestX = currentX
                    latestY = currentY
                }
                MotionEvent.ACTION_DOWN -> {
                    downX = currentX
                    downY = currentY
                    latestX = downX
                    latestY = downY
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    val startX = 0
                    // Animates from the current scrollY by -scrollY, ending at 0; the horizontal
                    // scroll position is set to 0.
                    scroller.startScroll(startX, scrollY, 0, -scrollY)
                    invalidate()
                    // startScroll has not changed scrollY yet, so the listener gets the offset at
                    // the moment of release.
                    pullListener?.onPullRelease(scrollY)
                }
            }
        }
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true
    }

    fun clearViewCache(){
        viewCache.clear()
    }
    /**
     * A hit returns the stored view without searching again; a miss is not stored, so it searches
     * on every call.
     */
    fun findCachedView(id: Int):View?{
        var fragmentView = viewCache[id]
        if (fragmentView ==null){
            fragmentView = findViewById(id)
            fragmentView ?: return null
            viewCache[id] = fragmentView
        }
        return fragmentView
    }


}
