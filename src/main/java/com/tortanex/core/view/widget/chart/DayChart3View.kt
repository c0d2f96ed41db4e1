/*
 * Draws a date-based line chart: horizontal gridlines, integer Y labels, date labels under the X
 * axis, one polyline with a gradient-filled area beneath it, and a centred message when there is
 * no data. Callers pass a ChartTypeBean to setDataAndInvalidate, which may widen the
 * startTime–endTime window before asking for a redraw. onSizeChanged must have run before drawing,
 * because the origin, chartWidth and chartHeight it computes feed every coordinate. A point's x is
 * its date's share of the time window, and its y is its value's share of maxYValue.
 */
package com.tortanex.core.view.widget.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.tortanex.core.R
import com.tortanex.core.utils.DateUtil
import com.tortanex.core.utils.Utils
import com.calsalio.ext.dipToPx
import com.calsalio.ext.getTextBoundsHeight
import com.calsalio.ext.measureTextWidth
import com.calsalio.ext.spToPx
import com.calsalio.ext.startOfDay

/**
 * 按日期绘制单条折线的图表控件
 */
class DayChart3View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var viewWidth: Int = 0   //宽
    private var viewHeight: Int = 0  //高

    /** Y轴文字大小  */
    private var yAxisTextSize = spToPx(12)
    /** Y轴文字颜色  */
    private var yAxisTextColor = Color.parseColor("#6C6C6C")

    /** 标记点文字大小  */
    private var tagTextSize = spToPx(12)
    /** 标记点文字颜色  */
    private var tagTextColor = Color.parseColor("#838383")

    /** Y轴文字和y轴左侧间距  */
    private var yAxisTextStartSpacing = dipToPx(12.5f)
    /** 文字和线之间间距  */
    private var textLineGap = dipToPx(1f)
    /** 文字和线之间间距  */
    private var textLineOffset = dipToPx(6f)

    /** x轴文字大小  */
    private var xAxisTextSize = spToPx(12)
    /** x轴文字颜色  */
    private var xAxisTextColor = Color.parseColor("#6C6C6C")
    /** x轴线颜色  */
    private var xAxisLineColor = Color.parseColor("#E1E1E1")
    /** x轴小点颜色  */
    private var xAxisDotColor = Color.parseColor("#E1E1E1")

    /** 无数据提示文字  */
    private var noDataText: String = "暂无数据"

    private var currentIndex = 0

    private var xAxisLabelOffset = dipToPx(6)   // X轴文字与X轴直接的偏移量
    private var tagTextOffset = dipToPx(8)
    private var yAxisLabelGap = dipToPx(8)      // 文字y轴间距
    private val topMargin = dipToPx(20)         // 图表与控件顶部间距
    private val bottomMargin = dipToPx(30)      // 图表与控件底部间距
    private val leftMargin = dipToPx(30)        // 图表与控件左侧间距
    private val rightMargin = dipToPx(30)       // 图表与控件右侧间距
    private var yScaleCount = 5
    private var lineWidth = dipToPx(1)       // 线宽度
    private var pointRadius = dipToPx(1)       // 单点半径

    /**
     * Divisor for every point's height. Y labels are drawn only while this is above zero.
     */
    var maxYValue = 100                 // Y轴最大值
    private var yLineNumber = 5                 // Y比例尺端点数
    private var xAxisNumber = 5                 // X比例尺端点数
    /**
     * Defaults to the start of the day 30 days before construction. For example, if construction
     * happens during the 31st of a month, the window starts at midnight on the 1st.
     */
    var startTime = (System.currentTimeMillis() - 30 * 24 * 60 * 60 * 1000L).startOfDay()   // 起始时间
    /**
     * Start of today plus one day minus one millisecond, so the default window ends at the last
     * millisecond of today.
     */
    var endTime = (System.currentTimeMillis().startOfDay() + 24 * 60 * 60 * 1000L - 1)      // 结束时间
    /**
     * Scratch left edge of the current X label, reused across loop iterations.
     */
    private var xAxisTextX = 0f

    /**
     * Bottom-left corner of the plot area, set in onSizeChanged. All axes, labels and points are
     * measured from it.
     */
    private val origin: PointF = PointF() //原点

    /** 标记点文字 画笔 */
    private val tagTextPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /** x轴刻度 画笔 */
    private val xAxisTextPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /** Y轴刻度 画笔 */
    private val yAxisTextPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /** X轴线 画笔 */
    private val xAxisLinePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
        }
    }

    /** Y轴线 画笔 */
    private val yAxisLinePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
        }
    }

    /** 折线 画笔 */
    private val linePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = lineWidth.toFloat()
        }
    }

    /**
     * Reused on every draw and reset before each polyline is built.
     */
    private val linePath = Path()
    private var linePointX = 0f
    private var linePointY = 0f
    private var chartWidth = 0f
    private var chartHeight = 0f
    /**
     * Kept so the fill area can drop vertical edges from the first and last points down to the
     * baseline.
     */
    private var firstLinePointX = 0f
    private var lastLinePointX = 0f


    /**
     * Right edge of the last X label drawn, used to skip labels that would overlap it. Zero means
     * no label has been placed yet.
     */
    private var latestXAxisTextX = 0f   // 最近一个X轴文字右边界的x坐标值
    /**
     * Data sets of at least 2 but fewer than this many points get a widened time window in
     * setDataAndInvalidate.
     */
    private val maxDataCount = 6        // 数据最大显示范围

    private var xAxisLabelText = ""
    private var xAxisLabelIndex = 0
    private val dateFormat = "MM-dd"

    /**
     * Reads the DayChartView attributes, falling back to 100 and 5 when they are absent, and
     * recycles the TypedArray. It then applies sizes and colours to the paints, which also forces
     * their lazy creation here. The Y axis line paint takes the Y text colour.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DayChartView)
        maxYValue = typedArray.getInt(R.styleable.DayChartView_maxYValue, 100)//获取最大值
        yLineNumber = typedArray.getInt(R.styleable.DayChartView_yLineNumber, 5)//获取y轴比例尺端点数
        xAxisNumber = typedArray.getInt(R.styleable.DayChartView_xAxisNumber, 5)//获取x轴比例尺端点数
        noDataText = typedArray.getString(R.styleable.DayChartView_noDataTipString).orEmpty()//获取无数据提示文字
        typedArray.recycle()
        tagTextPaint.run {
            textSize = tagTextSize.toFloat()
            color = tagTextColor
        }
        xAxisTextPaint.run {
            textSize = xAxisTextSize.toFloat()
            color = xAxisTextColor
        }
        yAxisTextPaint.run {
            textSize = yAxisTextSize.toFloat()
            color = yAxisTextColor
        }
        xAxisLinePaint.run {
            color = xAxisLineColor
        }
        yAxisLinePaint.run {
            color = yAxisTextColor
        }
    }

    /**
     * 画 y 轴线
     */
    private fun drawYAxis(canvas: Canvas) {
        drawYAxisLines(canvas)
        drawYAxisLabels(canvas)
    }

    /**
     * Y轴线, 当前不绘制
     */
    private fun drawYAxisLines(canvas: Canvas) {
    }

    /**
     * 绘制y轴刻度
     */
    private fun drawYAxisLabels(canvas: Canvas) {
        if (maxYValue > 0 && yLineNumber > 0) {
            // The range is inclusive, giving yLineNumber + 1 labels. Integer division applies:
            // with maxYValue 100 and yLineNumber 3 the labels are 0, 33, 66 and 100.
            for (i in 0..yLineNumber) {
                drawYAxisLabel(canvas, i * maxYValue / yLineNumber, i)
            }
        }
    }

    private fun drawYAxisLabel(canvas: Canvas, label: Int, index: Int) {
        // Right-aligns the label yAxisLabelGap left of the origin. Adding half the text height
        // centres it on its gridline, and each index raises it by one integer step of the plot
        // height divided by yLineNumber.
        canvas.drawText(label.toString(),
                origin.x - yAxisLabelGap - yAxisTextPaint.measureText(label.toString()),
                origin.y + yAxisTextPaint.getTextBoundsHeight(label.toString()) * 0.5f - index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
                yAxisTextPaint)
    }

    /**
     * 背景, 当前不绘制
     */
    private fun drawBackground(canvas: Canvas) {
    }

    /**
     * 画 x 轴线
     */
    private fun drawXAxis(canvas: Canvas) {
        drawXAxisLines(canvas)
        drawXAxisLabels(canvas)
    }

    /**
     * 画X轴线
     */
    private fun drawXAxisLines(canvas: Canvas) {
        // Draws six horizontal lines, from the baseline up to k/yLineNumber of the plot height for
        // k from 0 to 5. With the default yLineNumber of 5, the last line lands on the plot top.
        canvas.drawLine(origin.x, origin.y, viewWidth - paddingEnd - rightMargin, origin.y, xAxisLinePaint)
        canvas.drawLine(origin.x, origin.y - (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) * 1f / yLineNumber, viewWidth - paddingEnd - rightMargin, origin.y - (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) * 1f / yLineNumber, xAxisLinePaint)
        canvas.drawLine(origin.x, origin.y - (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) * 2f / yLineNumber, viewWidth - paddingEnd - rightMargin, origin.y - (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) * 2f / yLineNumber, xAxisLinePaint)
        canvas.drawLine(origin.x, origin.y - (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) * 3f / yLineNumber, viewWidth - paddingEnd - rightMargin, origin.y - (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) * 3f / yLineNumber, xAxisLinePaint)
        canvas.drawLine(origin.x, origin.y - (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) * 4f / yLineNumber, viewWidth - paddingEnd - dipToPx(30), origin.y - (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) * 4f / yLineNumber, xAxisLinePaint)
        canvas.drawLine(origin.x, origin.y - (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) * 5f / yLineNumber, viewWidth - paddingEnd - dipToPx(30), origin.y - (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) * 5f / yLineNumber, xAxisLinePaint)
    }

    /**
     * 绘制x轴刻度
     */
    private fun drawXAxisLabels(canvas: Canvas) {
        // Nothing is drawn when no bean is set or its show flag is false.
        chartBean?.run {
            if (show) {
                // Each pass places its labels afresh.
                latestXAxisTextX = 0f
                for (data in chartBean!!.data) {
                    xAxisLabelText = DateUtil.utc2Local(data.date, dateFormat)
                    // x is the date's fraction of the time window scaled to chartWidth. With a
                    // 10-day window and a date 5 days in, the label centre is origin.x + 0.5 *
                    // chartWidth. The next line shifts it left by half the text width so the label
                    // is centred on that point.
                    xAxisTextX = origin.x + (data.date - startTime) * 1f / (endTime - startTime) * chartWidth
                    xAxisTextX -= xAxisTextPaint.measureTextWidth(xAxisLabelText) * 0.5f
                    println("===>>>drawXAxisText,,, xAxisTextX/latestXAxisTextX -> $xAxisTextX/$latestXAxisTextX")
                    // A label is drawn only if it starts right of the previous drawn label's right
                    // edge. Crowded dates therefore drop later labels instead of overlapping them.
                    if (xAxisTextX > latestXAxisTextX) {
                        canvas.drawText(xAxisLabelText,
                                xAxisTextX,
                                origin.y + xAxisLabelOffset + xAxisTextPaint.getTextBoundsHeight(xAxisLabelText),
                                xAxisTextPaint)
                        latestXAxisTextX = xAxisTextX + xAxisTextPaint.measureTextWidth(xAxisLabelText)
                    }
                }
            }
        }
    }

    /** 要画的折线  */
    private var chartBean: ChartTypeBean? = null

    /**
     * Stores the bean, clears label placement, and calls invalidate on both branches. Beans
     * outside the 2-to-5-point range keep whatever startTime and endTime were already set.
     */
    fun setDataAndInvalidate(bean: ChartTypeBean) {
        chartBean = bean
        latestXAxisTextX = 0f
        // 数据较少时按首尾时间差的一半向两侧扩展时间范围
        bean.takeIf { it.data.size in 2 until maxDataCount }?.let {
            // Pads each side by half the first-to-last span. Dates at day 10 and day 14 give a
            // span of 4 days and a window from day 8 to day 16, so the data fills the middle half
            // of the plot. This relies on data being ordered by date.
            startTime = (bean.data[0].date - (bean.data[bean.data.size - 1].date - bean.data[0].date) * 0.5f).toLong()
            endTime = (bean.data[bean.data.size - 1].date + (bean.data[bean.data.size - 1].date - bean.data[0].date) * 0.5f).toLong()
            invalidate()
        } ?: invalidate()
    }

    /**
     * 画数据折线
     */
    private fun drawLines(canvas: Canvas) {
        chartBean?.apply {
            // An empty or hidden bean leaves the plot without a line, and drawNoData handles the
            // empty case.
            if (show && data.isNotEmpty()) {
                linePath.reset()
                println("===>>>drawLines, start draw it:$chartBean")
                // 只有一个数据时画一个点, 否则画折线和阴影
                if (data.size == 1) {
                    linePointX = origin.x + (data[0].date - startTime) * 1f / (endTime - startTime) * chartWidth
                    // Value over maxYValue scaled to chartHeight. A value of 50 with maxYValue 100
                    // and a chartHeight of 200 px sits 100 px above the baseline.
                    linePointY = origin.y - chartHeight * data[0].value / maxYValue
                    // A single point has no segment to stroke, so it is drawn as a filled dot. The
                    // shader is cleared so a gradient left from an earlier fill does not tint it.
                    linePaint.style = Paint.Style.FILL_AND_STROKE
                    linePaint.color = lineColor
                    linePaint.shader = null
                    canvas.drawCircle(linePointX, linePointY, pointRadius.toFloat(), linePaint)
                } else {
                    for ((i, bean) in data.withIndex()) {
                        linePointX = origin.x + (bean.date - startTime) * 1f / (endTime - startTime) * chartWidth
                        linePointY = origin.y - chartHeight * bean.value / maxYValue
                        println("===>>>drawLines, linePointX, ${origin.x} +  (${bean.date} - $startTime = ${bean.date - startTime}) / ${endTime - startTime} * $chartWidth")
                        println("===>>>drawLines, line, linePointX: $linePointX, linePointY: $linePointY, bean: $bean")
                        if (i == 0) {
                            linePath.moveTo(linePointX, linePointY)
                        } else {
                            linePath.lineTo(linePointX, linePointY)
                        }
                        // This branch runs only when there are at least two points, so both the
                        // first and last x are set before the path is closed.
                        if (i == 0) {
                            firstLinePointX = linePointX
                        } else if (i == data.size - 1) {
                            lastLinePointX = linePointX
                        }
                    }
                    // The path is stroked before it is extended to the baseline. Stroking
                    // afterwards would also draw the closing edges along the bottom and sides.
                    linePaint.style = Paint.Style.STROKE
                    linePaint.color = lineColor
                    linePaint.shader = null
                    canvas.drawPath(linePath, linePaint)
                    // shadowColor must hold at least two entries, since indices 0 and 1 are both
                    // read.
                    linePaint.color = shadowColor[0]
                    linePath.lineTo(lastLinePointX, origin.y)
                    linePath.lineTo(firstLinePointX, origin.y)
                    linePath.close()
                    linePaint.style = Paint.Style.FILL
                    // Vertical gradient running from the plot top (shadowColor[0]) to the baseline
                    // (shadowColor[1]). CLAMP keeps the end colours beyond that span.
                    linePaint.shader = LinearGradient(
                            0f,
                            paddingTop + topMargin.toFloat(),
                            0f,
                            (viewHeight - paddingBottom - bottomMargin).toFloat(),
                            shadowColor[0],
                            shadowColor[1],
                            Shader.TileMode.CLAMP)
                    canvas.drawPath(linePath, linePaint)
                }
            }
        }
    }

    /**
     * 绘制无数据提示
     */
    private fun drawNoData(canvas: Canvas) {
        // Returns when a bean with data exists, so the message appears only when there is no bean
        // or its data is empty.
        if (chartBean != null && chartBean!!.data.size != 0) return
        if (!Utils.isEmptyString(noDataText)) {
            // Centred in the whole view, not in the plot area, using the X axis text paint.
            canvas.drawText(noDataText,
                    0.5f * viewWidth - 0.5f * xAxisTextPaint.measureText(noDataText), 0.5f * viewHeight + 0.5f * xAxisTextPaint.getTextBoundsHeight(noDataText),
                    xAxisTextPaint)
        }
    }

    /**
     * Later layers paint over earlier ones, so the gridlines and labels sit beneath the data line
     * and the no-data message is drawn last.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas?.apply {
            drawBackground(this)
            drawXAxis(this)
            drawYAxis(this)
            drawLines(this)
            drawNoData(this)
        }
    }

    /**
     * Recomputes the plot geometry on every size change. With a width of 1000 px, no padding and
     * 30 dp margins at density 2 (60 px each), chartWidth is 1000 - 120 = 880.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        origin.x = paddingStart + leftMargin.toFloat()
        origin.y = (viewHeight - paddingBottom - bottomMargin).toFloat()
        chartWidth = (viewWidth - paddingStart - paddingEnd - leftMargin - rightMargin).toFloat()
        chartHeight = (viewHeight - paddingTop - paddingBottom - topMargin - bottomMargin).toFloat()
    }
}
