/*
 * Pages its horizontal content by scrolling it under the finger and then snapping to a page start.
 * onInterceptTouchEvent takes over a drag only once it is mainly horizontal and past touch slop.
 * After that, onTouchEvent scrolls by each move's finger delta. On release it picks the next or
 * the current page from the leftward velocity, or from how far past half a page the content sits,
 * and animates there with a Scroller that computeScroll advances frame by frame. The page width
 * comes from the first child in onSizeChanged. Position fields are shared by both touch handlers,
 * and a separate map caches id lookups.
 */
package com.calsalio.identify.widget.supportpull

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.Scroller
import androidx.core.view.ViewCompat
import kotlin.math.abs

class HorizontalScrollPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    /**
     * Finger position at the latest ACTION_DOWN, recorded by whichever handler sees it; the
     * intercept test measures travel from here.
     */
    private var downX:Int = 0
    private var downY:Int = 0
    private var currentX:Int = 0
    private var currentY:Int = 0
    /**
     * Last position already applied as scroll; each move scrolls by the difference from it.
     */
    private var latestX:Int = 0
    private var latestY:Int = 0
    /**
     * Width of one page, taken from the first child; while it is 0 the release step leaves the
     * scroll where it is.
     */
    private var childWidth:Int = 0
    /**
     * Set on release when the content sits more than half a page past the current page start.
     */
    private var needSnap:Boolean = false
    /**
     * Holds views found by id so repeat lookups skip the tree search.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()


    private val scroller by lazy {
        Scroller(context)
    }
    private val velocityTracker by lazy {
        VelocityTracker.obtain()
    }
    private val minimumFlingVelocity by lazy {
        ViewConfiguration.get(context).scaledMinimumFlingVelocity
    }
    /**
     * Release velocity in pixels per second; only a leftward fling faster than this advances a
     * page.
     */
    private val flingThreshold = 100
    private val touchSlop by lazy { ViewConfiguration.get(context).scaledTouchSlop }

    init {
        orientation = HORIZONTAL
    }


    /**
     * Runs during drawing: while the scroller is active, apply its position and ask for another
     * frame until the animation ends.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onDetachedFromWindow() {
        velocityTracker.clear()
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.run {
            currentX = x.toInt()
            currentY = y.toInt()
            when(actionMasked){
                // Returning false on down lets children still receive the gesture, and the
                // recorded positions also seed onTouchEvent.
                MotionEvent.ACTION_DOWN -> {
                    downX = currentX;downY = currentY
                    latestX = downX;latestY = downY
                    println("===>>>onInterceptTouchEvent, ACTION_DOWN, downX: $downX, downY: $downY")
                    return false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Take over only when horizontal travel beyond slop outweighs vertical travel.
                    // After this returns true, later moves go to onTouchEvent with latestX still
                    // at downX, so the first scroll covers the whole distance from the down point.
                    if (abs(currentX - downX) > touchSlop && abs(currentX - downX) > abs(currentY - downY)){
                        println("===>>>onInterceptTouchEvent, ACTION_MOVE, 拦截滑动")
                        return true
                    } else {
                        println("===>>>onInterceptTouchEvent, ACTION_MOVE, 不拦截滑动")
                        return false
                    }
                }
                else -> return false
            }
        }
        return false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Every page is assumed to be as wide as the first child; with no children, childWidth
        // keeps its old value.
        if (childCount > 0) {
            val firstChildView = getChildAt(0)
            childWidth = firstChildView.measuredWidth
        }

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        velocityTracker.addMovement(event)
        event?.run {
            currentX = event.x.toInt()
            currentY = event.y.toInt()
            when(actionMasked){
                MotionEvent.ACTION_DOWN -> {
                    downX = currentX;downY = currentY
                    latestX = downX;latestY = downY
                    println("===>>>onTouchEvent, ACTION_DOWN, downX: $downX, downY: $downY")
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // Gives the velocity in pixels per second; a negative xVelocity means the
                    // finger moved left.
                    velocityTracker.computeCurrentVelocity(1000)
                    println("===>>>onTouchEvent, ACTION_UP|ACTION_CANCEL, velocityTracker.xVelocity: ${velocityTracker.xVelocity} scrollX: ${scrollX}-> childWidth: $childWidth,->${scrollX * 1.0f / childWidth}")
                    println("===>>>onTouchEvent, ACTION_UP|ACTION_CANCEL, childCount: $childCount measuredWidth: ${getChildAt(0).measuredWidth}")

                    //滑动后，当前页的x的距离来计算滚动到第几页
                    needSnap = if (childWidth > 0) {
                        (scrollX % childWidth) > 0.5f * childWidth
                    } else false
                    val startX: Int
                    val dx: Int

                    // Example with childWidth 300: scrollX 500 leaves 200 past the page start,
                    // more than 150, so the view snaps forward even without a fling.
                    if (childWidth > 0 && (velocityTracker.xVelocity < -flingThreshold || needSnap)) {
                        //向左快速滑动|慢速滑动超过一半,到下一页的起始位置
                        startX = scrollX
                        // Advance only while the page index stays below the last page. With 3
                        // pages, scrollX 500 gives 300*2-500=100 (to 600), while scrollX 650 gives
                        // 300*2-650=-50, back to the last page start at 600.
                        dx = if (abs(scrollX) * 1.0f / childWidth < childCount-1){
                            childWidth * (scrollX/childWidth+1) - startX
                        }else{
                            childWidth * (scrollX/childWidth) - startX
                        }
                    } else {
                        //原地不动或向右滑动,回到本页的起始位置
                        startX = scrollX
                        // Rounds toward the current page start, for example scrollX 400 gives
                        // 300-400=-100; a negative scrollX such as -100 gives 0+100, back to 0.
                        dx = if (childWidth > 0) childWidth * (scrollX/childWidth) - startX else 0
                    }
                    // startScroll only sets up the animation; invalidate triggers the draw whose
                    // computeScroll moves it along.
                    scroller.startScroll(scrollX, 0, dx, 0)
                    invalidate()
                }

                MotionEvent.ACTION_MOVE -> {
                    println("===>>>onTouchEvent, ACTION_MOVE, latestX: $latestX, currentX: $currentX --> ${latestX - currentX}")
                    // A leftward finger move gives a positive delta, which moves content toward
                    // later pages; the release step later aligns it to a page start.
                    scrollBy(
                        latestX - currentX,
                        0
                    )
                    latestX = currentX
                    latestY = currentY
                }


            }
        }
        return super.onTouchEvent(event)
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
