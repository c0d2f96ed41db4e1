/*
 * Draws a time-series line chart on a canvas, mapping each dated value linearly from the
 * startTime..endTime window onto the plot width and from 0..maxYValue onto the plot height. Data
 * is drawn as a stroked polyline with a gradient-filled area beneath it, or as one dot when there
 * is a single point. onSizeChanged must run before drawing, because it sets the origin (the
 * bottom-left of the plot area) and the plot width and height that every draw helper reads.
 * setDataAndInvalidate stores the data, may widen the time window for sparse data, and triggers
 * draw, which paints the grid, date labels, value labels, the data and finally an empty-state
 * text. All helpers share the same paints and scratch fields, so each one sets the style, color
 * and shader it needs right before drawing.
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
import com.calsalio.base.ext.dipToPx
import com.calsalio.base.ext.formatDate
import com.calsalio.base.ext.getTextBoundsHeight
import com.calsalio.base.ext.measureTextWidth
import com.calsalio.base.ext.spToPx
import com.calsalio.base.ext.startOfDay

/**
 * Styled through the DayChartView attribute set; the JvmOverloads constructors let it be inflated
 * from XML or built in code.
 */
class DayChart2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // ==================== 样式属性 ====================
    // 文本尺寸属性
    private var yAxisTextSize = spToPx(12)
    private var yAxisTextColor = Color.parseColor("#6C6C6C")

    private var tagTextSize = spToPx(12)
    private var tagTextColor = Color.parseColor("#838383")
    private var tagSpacing = dipToPx(12.5f)

    private var axisLineWidth = dipToPx(1f)
    private var tagOffset = dipToPx(6f)
    private var xAxisTextSize = spToPx(12)
    private var xAxisTextColor = Color.parseColor("#6C6C6C")

    private var xAxisLineColor = Color.parseColor("#E1E1E1")
    private var gridLineColor = Color.parseColor("#E1E1E1")

    private var noDataText = "暂无数据"

    // ==================== 时间范围和比例 ====================
    var startTime = startOfDay(System.currentTimeMillis() - 2592000000L) // 默认最近30天
    /**
     * One day of milliseconds minus one is added to today's startOfDay value; both bounds are
     * overwritten by setDataAndInvalidate when there are 2 to 5 points.
     */
    var endTime = startOfDay(System.currentTimeMillis()) + 24 * 3600 * 1000 - 1

    private var strokeWidth: Float = dipToPx(1)
    /**
     * Value mapped to the top of the plot: a point equal to it lands chartHeight above origin.y.
     * It is read from XML in init and can also be set from outside.
     */
    var maxYValue: Int = 100
    /**
     * Number of Y divisions; drawYAxisLabels writes yLineNumber + 1 labels running from 0 up to
     * maxYValue.
     */
    private var yLineNumber = 5
    private var xAxisNumber = 5
    /**
     * Bottom-left corner of the plot area in view pixels, filled in by onSizeChanged.
     */
    private val origin = PointF()
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Stays null until setDataAndInvalidate; while it is null or its list is empty, drawNoData
     * shows noDataText.
     */
    private var chartData: ChartTypeBean? = null

    /**
     * These lazy paints are first created when init assigns their text size and color.
     */
    private val tagTextPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    private val xAxisTextPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {

        }
    }

    private val yAxisTextPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    private val xAxisLinePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE // 设置为描边样式
        }
    }

    private val yAxisLinePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE // 设置为描边样式
        }
    }
    private val linePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@DayChart2View.strokeWidth

        }
    }

    init {
        // Recycle returns the TypedArray, so it must come after the last attribute read; a missing
        // noDataTipString falls back to an empty string instead of null.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DayChartView)
        maxYValue = ta.getInt(R.styleable.DayChartView_maxYValue, 100)
        yLineNumber = ta.getInt(R.styleable.DayChartView_yLineNumber, 5)
        xAxisNumber = ta.getInt(R.styleable.DayChartView_xAxisNumber, 5)
        noDataText = ta.getString(R.styleable.DayChartView_noDataTipString) ?: ""
        ta.recycle()
        tagTextPaint.textSize = tagTextSize
        tagTextPaint.color = tagTextColor

        xAxisTextPaint.textSize = xAxisTextSize

        xAxisTextPaint.color = xAxisTextColor

        yAxisTextPaint.textSize = yAxisTextSize

        yAxisTextPaint.color = yAxisTextColor

        xAxisLinePaint.color = xAxisLineColor
        yAxisLinePaint.color = yAxisTextColor
    }

    private var spareValue: Int = 0
    private var spareCount: Int = 0
    private val linePath = Path()

    /**
     * Radius of the dot drawn when the data holds exactly one point.
     */
    private var dotRadius = dipToPx(1)

    /**
     * Below this count, X labels sit under each point and setDataAndInvalidate pads the time
     * window. At this count or more, evenly spaced labels are used instead.
     */
    private val minPointCount = 6

    /**
     * Scratch coordinates reused by drawData for every point, so nothing is allocated per frame.
     */
    private var linePointX: Float = 0f // 临时变量仅用于计算
    private var linePointY: Float = 0f

    // 边界属性
    private val bottomMargin = dipToPx(30)
    /**
     * Fixed gaps between the padding and the plot area, leaving room for Y labels on the left and
     * X labels below.
     */
    private val leftMargin = dipToPx(30)
    private val rightMargin = dipToPx(30)
    private val topMargin = dipToPx(20)

    private var chartWidth: Float = 0f
    private var chartHeight: Float = 0f

    // 辅助变量
    private var xAxisDivisions = 5
    private var xLabelOffsetY = dipToPx(6) // 标签与轴的间距
    private var xLabelPadding = dipToPx(8) // 头尾padding
    /**
     * Needed to close the fill area: the area drops from the last point's x to the baseline, then
     * returns along it to the first point's x.
     */
    private var firstPointX: Float = 0f
    private var lastPointX: Float = 0f
    private var currentLabel: String = ""
    private val DATE_FORMAT = "MM-dd"

    private var yLabelOffsetX = dipToPx(8) // Y轴标签与轴线间距
   /**
    * Draws nothing unless show is set and the list has at least one entry. The single-point case
    * gets a dot because a path with one moveTo and no lineTo would not stroke.
    */
   private fun drawData(canvas: Canvas) {
       chartData?.takeIf { it.show && it.data.isNotEmpty() }?.let { data ->
           linePath.reset()
           System.out.println("===>>>drawLines, start draw it:${data}")
           when (data.data.size) {
               1 ->  {
                   linePointX =
                       origin.x + 1.0f * (data.data[0].date - startTime) / (endTime - startTime) * chartWidth
                   // Worked: chartHeight 400, value 50 and maxYValue 100 put the dot 200 px above
                   // origin.y.
                   linePointY = origin.y - chartHeight * data.data[0].value / maxYValue
                   linePaint.style = Paint.Style.FILL_AND_STROKE
                   linePaint.color = data.lineColor
                   linePaint.shader = null
                   canvas.drawCircle(linePointX, linePointY, dotRadius, linePaint)
               }

               else -> {
                   // 逐个绘制数据点
                   data.data.forEachIndexed { index, value ->
                       linePointX =
                           origin.x + 1.0f * (value.date - startTime) / (endTime - startTime) * chartWidth
                       linePointY = origin.y - chartHeight * value.value / maxYValue
                       System.out.println("===>>>drawLines, linePointX, ${origin.x} +  (${value.date} - $startTime = ${value.date - startTime}) / ${(endTime - startTime)} * $chartWidth")
                       // 绘制趋势线
                       System.out.println("===>>>drawLines, line, linePointX: $linePointX, linePointY: $linePointY, bean: ${value}")
                       // The first point starts the path; every later point extends it, so the
                       // list is drawn in its given order.
                       if (index == 0) {
                           linePath.moveTo(linePointX, linePointY)
                       } else {
                           linePath.lineTo(linePointX, linePointY)
                       }

                       // 处理首尾点
                       when (index) {
                           0 -> firstPointX = linePointX
                           // With at least two points, index 0 and size - 1 differ, so each branch
                           // runs exactly once.
                           data.data.size - 1 -> lastPointX = linePointX

                       }


                   }

                   // The outline is stroked before the path is extended to the baseline; stroking
                   // afterwards would also draw the closing edges along the X axis.
                   linePaint.style = Paint.Style.STROKE
                   linePaint.color = data.lineColor
                   linePaint.shader = null // 重置渐变效果
                   canvas.drawPath(linePath, linePaint)

                   // 绘制阴影
                   linePaint.color = data.shadowColor[0] // 设置阴影起始颜色
                   linePath.lineTo(lastPointX, origin.y) // 最后一个点
                   linePath.lineTo(firstPointX, origin.y) // 基点回到原点
                   linePath.close() // 确保形状闭合

                   // The fill is drawn after the stroke and lies over it. A vertical gradient runs
                   // from shadowColor[0] at the plot top to shadowColor[1] at the baseline, so
                   // shadowColor needs at least two entries.
                   linePaint.style = Paint.Style.FILL // 使用填充样式
                   // 设置线性渐变效果
                   linePaint.shader = LinearGradient(
                       0f, paddingTop.toFloat() + topMargin.toFloat(), // Y轴起始坐标：视图顶部偏移
                       0f, viewHeight.toFloat() - paddingBottom.toFloat() - bottomMargin.toFloat(), // Y轴结束坐标：视图底部偏移
                       data.shadowColor[0], // 渐变起始颜色
                       data.shadowColor[1], // 渐变结束颜色
                       Shader.TileMode.CLAMP // 边界颜色模式
                   )

                   canvas.drawPath(linePath, linePaint) // 绘制填充渐变阴影
               }
           }


       }
    }

    private fun drawNoData(canvas: Canvas) {
        // Unlike drawData, this does not check show, so hidden but non-empty data gets neither a
        // line nor this text.
        if (chartData == null || chartData!!.data.isEmpty()) {
            if (!Utils.isEmptyString(noDataText)) {
                // Centered by subtracting half the text width from the mid x and adding half the
                // text bounds height to the mid y baseline.
                canvas.drawText(
                    noDataText,
                    viewWidth * 0.5f - xAxisTextPaint.measureText(noDataText) * 0.5f,
                    viewHeight * 0.5f + getTextBoundsHeight(
                        xAxisTextPaint,
                        noDataText
                    ) * 0.5f,
                    xAxisTextPaint
                )
            }
        }
    }

    private fun drawAxes(canvas: Canvas) {
        // 绘制网格线
        drawGridLines(canvas)
        drawXAxisText(canvas)
    }

    /**
     * Grid line k sits k * plotHeight / yLineNumber above the X axis. With a 400 px plot and
     * yLineNumber 5, that gives 80, 160, 240, 320 and 400 px, the last at the plot top.
     */
    private fun drawGridLines(canvas: Canvas) {
        // 绘制X轴线
        canvas.drawLine(
            origin.x,
            origin.y,
            viewWidth.toFloat() - paddingEnd.toFloat() - rightMargin.toFloat(),
            origin.y,
            xAxisLinePaint
        )


        // 绘制水平网格线，均匀分布在 Y 轴上
        var index = 1
        canvas.drawLine(
            origin.x,
            origin.y - 1.0f * index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
            viewWidth.toFloat() - paddingEnd.toFloat() - rightMargin.toFloat(),
            origin.y - 1.0f * index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
            xAxisLinePaint
        )
        index = 2
        canvas.drawLine(
            origin.x,
            origin.y - 1.0f * index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
            viewWidth.toFloat() - paddingEnd.toFloat() - rightMargin.toFloat(),
            origin.y - 1.0f * index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
            xAxisLinePaint
        )

        index = 3
        canvas.drawLine(
            origin.x,
            origin.y - 1.0f * index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
            viewWidth.toFloat() - paddingEnd.toFloat() - rightMargin.toFloat(),
            origin.y - 1.0f * index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
            xAxisLinePaint
        )

        index = 4
        // dipToPx(30) is the value rightMargin is built from, so these lines end where the others
        // do.
        canvas.drawLine(
            origin.x,
            origin.y - 1.0f * index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
            viewWidth.toFloat() - paddingEnd.toFloat() - dipToPx(30),
            origin.y - 1.0f * index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
            xAxisLinePaint
        )

        index = 5
        canvas.drawLine(
            origin.x,
            origin.y - 1.0f * index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
            viewWidth.toFloat() - paddingEnd.toFloat() - dipToPx(30),
            origin.y - 1.0f * index * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / yLineNumber,
            xAxisLinePaint
        )
    }

    // 绘制X轴日期标签
    private fun drawXAxisText(canvas: Canvas) {
        // Skips all date labels when show is false, matching drawData.
        chartData?.takeIf { it.show }?.let { data ->
            if (data.data.size < minPointCount) {
                // 数据点较少时，在每个数据点下方绘制其日期
                data.data.forEach { value ->
                    currentLabel = DateUtil.utc2Local(value.date, DATE_FORMAT)
                    // In sparse mode each label is centered under its own point, using the same x
                    // mapping as drawData.
                    val labelWidth = measureTextWidth(xAxisTextPaint, currentLabel)
                    val posX = origin.x + 1.0f * (value.date - startTime) / (endTime - startTime) * chartWidth
                    val labelY = origin.y + xLabelOffsetY + getTextBoundsHeight(
                        xAxisTextPaint,
                        currentLabel
                    )

                    canvas.drawText(
                        currentLabel,
                        posX - labelWidth * 0.5f,
                        labelY,
                        xAxisTextPaint
                    )
                }
            } else {
                (0..xAxisDivisions).forEach { it ->
                    currentLabel =
                        formatDate(startTime + it * (endTime - startTime) / xAxisDivisions, DATE_FORMAT)
                    System.out.println("===>>>drawXAxisText, text: $currentLabel, it:$it")
                    // Dense labels do not use the data's x mapping. Six labels (0..xAxisDivisions)
                    // are spread over the plot width inset by xLabelPadding at each end, each
                    // showing the date at the same fraction of the window. Worked: a 600 px plot
                    // with 8 px padding puts them 116.8 px apart, starting 8 px right of origin.x.
                    val adjustedX =
                        origin.x + xLabelPadding + it * (viewWidth - paddingEnd - paddingStart - leftMargin - rightMargin - 2f * xLabelPadding) / xAxisDivisions

                    canvas.drawText(
                        currentLabel,
                        adjustedX - xAxisTextPaint.measureText(currentLabel) * 0.5f,
                        origin.y + xLabelOffsetY + getTextBoundsHeight(
                            xAxisTextPaint,
                            currentLabel
                        ),
                        xAxisTextPaint
                    )
                }
            }
        }
    }


    private fun drawYAxis(canvas: Canvas) {
        // todo 绘制背景上色
        drawOverlay(canvas)
        // 绘制Y轴刻度文本
        drawYAxisLabels(canvas)

    }

    private fun drawYAxisLabels(canvas: Canvas) {

        // Integer math: maxYValue 100 and yLineNumber 3 give labels 0, 33, 66 and 100; the guard
        // keeps yLineNumber from being a zero divisor.
        if (maxYValue > 0 && yLineNumber > 0) {
            (0..yLineNumber).forEach {
                drawYLabel(canvas, maxYValue * it / yLineNumber, it)
            }
        }
    }


    // 绘制单个Y轴标签
    private fun drawYLabel(canvas: Canvas, yValue: Int, it: Int) {
        val label = yValue.toString()
        // The label is right-aligned yLabelOffsetX to the left of the axis. Its baseline is pushed
        // down by half its text height so the text centers on its grid row.
        val textWidth = yAxisTextPaint.measureText(label)

        // 计算每个Y轴点的位置
        val yPos = origin.y + getTextBoundsHeight(
            yAxisTextPaint,
            yValue.toString()
        ) * 0.5f - it * (viewHeight - paddingBottom - paddingTop - bottomMargin - topMargin) / 5
        // 绘制标签
        canvas.drawText(
            label,
            origin.x - yLabelOffsetX - textWidth,
            yPos,
            yAxisTextPaint
        )
    }


    private fun drawBackground(canvas: Canvas) {

    }

    private fun drawOverlay(canvas: Canvas) {

    }

    /**
     * The call order sets the layering: grid and labels first, data over them, empty-state text
     * last.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        canvas?.let {
            drawBackground(it)
            drawAxes(it)
            drawYAxis(it)
            // 绘制数据
            drawData(it)
            // 绘制为空提示语
            drawNoData(it)
        }
    }

    /**
     * Worked: for a 1080x600 view with no padding, at a density where dipToPx(30) is 30 px and
     * dipToPx(20) is 20 px, this gives origin (30, 570), chartWidth 1020 and chartHeight 550.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        origin.x = paddingStart.toFloat() + leftMargin.toFloat()
        origin.y = viewHeight.toFloat() - paddingBottom.toFloat() - bottomMargin.toFloat()
        chartWidth = viewWidth.toFloat() - paddingStart.toFloat() - paddingEnd.toFloat() - leftMargin.toFloat() - rightMargin.toFloat()
        chartHeight =
            viewHeight.toFloat() - paddingTop.toFloat() - paddingBottom.toFloat() - topMargin.toFloat() - bottomMargin.toFloat()
    }

    /**
     * Only for 2 to 5 points, the window is widened by half the data span on each side so the
     * points sit inside the plot. Dates 1000 and 3000 give startTime 0 and endTime 4000, placing
     * the points at 25% and 75% of chartWidth; other sizes keep the current window.
     */
    fun setDataAndInvalidate(data: ChartTypeBean) {
        chartData = data
        chartData?.let { it ->

            if (it.data.size >= 2 && it.data.size < minPointCount) {
                startTime = (it.data[0].date - (it.data[it.data.size -1].date - it.data[0].date) * 0.5f).toLong()
                endTime = (it.data[it.data.size -1].date + (it.data[it.data.size -1].date - it.data[0].date) * 0.5f).toLong()
            }
        }
        invalidate()
    }

    private val cachedViews = mutableMapOf<Int, View>()

    /**
     * Drops every memoized lookup so later calls resolve ids afresh.
     */
    fun clearViews() {
        cachedViews.clear()
    }

    /**
     * Lookups are memoized per id. An id that findViewById cannot resolve makes the call return
     * null without storing an entry, so that id is looked up again next time.
     */
    fun findCachedViewById(id: Int): View? {
        return cachedViews.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }
}
