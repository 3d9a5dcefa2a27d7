/*
 * Draws a trim window over a horizontally scrolling RecyclerView timeline: dimmed areas outside
 * two draggable handles, white borders between them, and a cursor line kept inside the window.
 * Edges and cursor are stored in view pixels, while listeners receive content pixels computed as
 * view x plus scrollOffset minus cursorWidth, so scrollOffset has to follow each scroll through
 * scrollListener. A down touch near a handle or the cursor is intercepted, and the following moves
 * reach onTouchEvent, which moves only that target and reports through notifyChange. setAdapter
 * and setItemInfo size the content, onMeasure places a default window, and setClipRange places one
 * from content positions.
 */
package com.zalrito.feature.player.ui.controller.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 裁切区域控件
 *
 * 在横向列表时间轴上提供可拖拽的裁切框，支持起止点独立拖拽
 * 以及游标定位功能
 */
open class ZoneClipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // ========== 尺寸相关 ==========
    private var itemWidth = 0          // 单个时间轴帧的宽度
    private var itemCount = 0          // 时间轴帧的总数量
    /**
     * Content width minus one handle width on each side; itemWidth 100, itemCount 20 and
     * cursorWidth 39 give 2000 - 78 = 1922.
     */
    var countWidth = 0                 // 总内容可滚动宽度
        private set
    /**
     * Accumulated horizontal scroll distance, or the value chosen by setClipRange; it is the
     * content x at the view's left edge.
     */
    private var scrollOffset = 0       // 当前水平滚动偏移量
    /**
     * Largest view x the end edge may reach, set by updateEndBound.
     */
    private var endBound = 0           // 裁切框右边界上限

    // ========== 位置相关 ==========
    var startClipX = 0f                // 裁切框左边界位置
    /**
     * Both edges are view coordinates; the start handle is drawn left of startClipX and the end
     * handle right of endClipX.
     */
    var endClipX = 0f                  // 裁切框右边界位置
    /**
     * Starts at 0 because startClipX is still 0 here; initBounds and setClipRange move it onto the
     * start edge.
     */
    private var cursorX = startClipX   // 游标位置

    // ========== 绘图相关 ==========
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val startPath = Path()
    private val endPath = Path()

    // 手柄形状的圆角半径配置
    private val startRadii = floatArrayOf(10f, 10f, 0f, 0f, 0f, 0f, 10f, 10f)
    /**
     * The eight values are x and y radii for top-left, top-right, bottom-right and bottom-left, so
     * startRadii rounds only the left corners, endRadii only the right ones and fullRadii all
     * four.
     */
    private val fullRadii = floatArrayOf(10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f)
    private val endRadii = floatArrayOf(0f, 0f, 10f, 10f, 10f, 10f, 0f, 0f)

    // ========== 适配器与监听 ==========
    private var zoneAdapter: ZoneAdapter? = null
    /**
     * Gets content positions of both edges, countWidth, the current drag or scroll state and
     * whether a touch drag is in progress.
     */
    open var onClipZoneChangeListener: ((start: Int, end: Int, total: Int, status: Int, isChanging: Boolean) -> Unit)? = null
    open var onIndexChangeListener: ((index: Int, start: Int, end: Int, total: Int, status: Int) -> Unit)? = null

    // ========== 拖动状态 ==========
    private var lastTouchX = 0f        // 上一次触摸事件的X坐标
    private var isDragging = false     // 是否正在拖动
    private var dragOption = MODE_START// 当前拖动的目标：起点、终点或游标
    /**
     * Holds 1 during a touch drag and 0 after it, or the RecyclerView scroll state written by the
     * listener, whichever came last.
     */
    private var dragStatus = 0         // 拖动状态（来自滚动监听器或触摸拖动）

    // ========== 默认尺寸参数（代码中初始化，非XML配置） ==========
    private var handleColor = Color.parseColor("#979797")   // 手柄内部刻度线颜色
    private var cursorColor = Color.parseColor("#2AC877")   // 游标颜色
    private var verticalPadding = dpToPx(5f).toInt()        // 上下内边距
    /**
     * Also shifts every reported position, since content position 0 sits one cursorWidth from the
     * view's left edge.
     */
    var cursorWidth = dpToPx(13f).toInt()                   // 游标宽度（也用作手柄宽度）
    private var handleWidth = dpToPx(1f).toInt()            // 手柄内部刻度线宽度
    private var handleHeight = dpToPx(18f).toInt()          // 手柄内部刻度线高度
    private var strokeWidth = dpToPx(2f)                    // 线条粗细
    private var tickLength = dpToPx(8f).toInt()             // 游标上下短横线长度

    // 是否已完成首次布局初始化
    private var isInit = false

    /**
     * The window stays still on screen while the list scrolls, so each scroll changes the content
     * range it covers and is reported.
     */
    private val scrollListener = object : OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            scrollOffset += dx
            notifyClipZoneChanged()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Listeners then see the RecyclerView's idle, dragging or settling value instead of
            // the touch status.
            dragStatus = newState
            notifyClipZoneChanged()
        }
    }

    /**
     * 绘制流程：分发 → 遮罩 → 边框 → 手柄 → 游标
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Later draws cover earlier ones: masks dim the children, and the cursor ends on top of
        // the handles.
        super.dispatchDraw(canvas)
        drawMasks(canvas)
        drawBorders(canvas)
        drawHandles(canvas)
        drawCursor(canvas)
    }

    /**
     * 绘制裁切框上下的白色边框
     */
    private fun drawBorders(canvas: Canvas?) {
        // Alpha is reset because drawMasks leaves the shared paint half transparent; drawHandles
        // relies on this opaque alpha too.
        paint.color = Color.WHITE
        paint.alpha = 255
        // 上边框
        canvas?.drawRect(RectF(startClipX, strokeWidth, endClipX, verticalPadding.toFloat()), paint)
        // 下边框
        canvas?.drawRect(RectF(startClipX, (height - verticalPadding).toFloat(), endClipX, (height - strokeWidth)), paint)
    }

    /**
     * 绘制游标（竖线 + 顶部和底部的短横线）
     */
    private fun drawCursor(canvas: Canvas?) {
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = cursorColor
        // 顶部短横线
        canvas?.drawLine(cursorX - tickLength / 2f, strokeWidth / 2f, cursorX + tickLength / 2f, strokeWidth / 2f, paint)
        // 中间竖线
        canvas?.drawLine(cursorX, strokeWidth, cursorX, height - strokeWidth, paint)
        // 底部短横线
        canvas?.drawLine(cursorX - tickLength / 2f, height - strokeWidth / 2f, cursorX + tickLength / 2f, height - strokeWidth / 2f, paint)
    }

    /**
     * 根据拖动模式通知对应的监听器（裁切范围变化 or 游标变化）
     */
    private fun notifyChange() {
        // A cursor drag reports only to the index listener; start or end drags report to the
        // clip-zone listener.
        if (dragOption == MODE_CURSOR) {
            notifyIndexChanged()
        } else {
            notifyClipZoneChanged()
        }
    }

    /**
     * 限制游标位置不越过裁切框左右边界
     */
    private fun clampCursor() {
        // Keeps startClipX <= cursorX <= endClipX; run after every move, so a handle dragged past
        // the cursor pushes it along.
        if (cursorX < startClipX) {
            cursorX = startClipX
        } else if (cursorX > endClipX) {
            cursorX = endClipX
        }
    }

    /**
     * 重置拖动状态
     */
    private fun resetDrag() {
        isDragging = false
        lastTouchX = 0f
    }

    /**
     * 更新右边界上限：内容宽度不足时取内容宽度加手柄宽度，否则取控件宽度减去手柄宽度
     */
    private fun updateEndBound() {
        // Skipped before measuring; initBounds calls it again once the width is known.
        if (measuredWidth > 0) {
            // Short content lets the end handle stop just past it: countWidth 500 with cursorWidth
            // 39 gives 539, while countWidth 1922 in a 1080 wide view gives 1041.
            endBound = if (countWidth < measuredWidth) {
                countWidth + cursorWidth
            } else {
                measuredWidth - cursorWidth
            }
        }
    }

    /**
     * 初始化裁切框位置为控件宽度的 1/3 ~ 2/3，游标与起点重合
     */
    private fun initBounds() {
        // A 1080 pixel wide view gets a window from 360 to 720 with the cursor at 360.
        startClipX = measuredWidth / 3f.toFloat()
        endClipX = measuredWidth * 2f / 3
        cursorX = startClipX
        measuredWidth
        // Set again here because setAdapter may run before measuredHeight is known.
        zoneAdapter?.setItemHeight(measuredHeight - (verticalPadding * 2))
        updateEndBound()
    }

    /**
     * 通知裁切区域范围变化监听器，传递起点、终点、总可滚动宽度、拖动状态和是否正在拖动
     */
    private fun notifyClipZoneChanged() {
        // Converts view x to content x; with scrollOffset 100 and cursorWidth 39, startClipX 200
        // is reported as 261.
        val scrollDx = scrollOffset - cursorWidth
        onClipZoneChangeListener?.invoke((startClipX + scrollDx).toInt(), (endClipX + scrollDx).toInt(), countWidth, dragStatus, isDragging)
    }

    /**
     * 通知游标位置变化监听器，传递游标位置、左边界、右边界、总可滚动宽度、拖动状态
     */
    private fun notifyIndexChanged() {
        val scrollDx = scrollOffset - cursorWidth
        onIndexChangeListener?.invoke((cursorX + scrollDx).toInt(), (startClipX + scrollDx).toInt(), (endClipX + scrollDx).toInt(), countWidth, dragStatus)
    }

    /**
     * 传入单个帧宽度和总帧数，计算总可滚动宽度
     *
     * @param itemWidth 单个时间轴帧宽度（像素）
     * @param itemCount 时间轴帧总数
     */
    fun setItemInfo(itemWidth: Int, itemCount: Int) {
        this.itemWidth = itemWidth
        this.itemCount = itemCount
        // updateEndBound follows because endBound depends on countWidth.
        this.countWidth = getItemCountWidth() - (cursorWidth * 2)
        updateEndBound()
    }

    /**
     * 根据给定范围计算并设置裁切框位置
     *
     * 裁切框右边界超出控件可见宽度时，会滚动列表并将裁切范围居中放置
     *
     * @param startTime 起始位置
     * @param endTime   结束位置
     * @return 是否设置成功
     */
    fun setClipRange(startTime: Int, endTime: Int): Boolean {
        // Returns false for an empty or reversed range, no content, no adapter or layout manager,
        // and below for a range wider than the view.
        if (endTime > startTime && countWidth != 0 && adapter != null && layoutManager != null) {
            val rangeWidth = endTime - startTime
            if (rangeWidth > measuredWidth) {
                return false
            }

            // 在真实像素坐标中的裁切框左右边界
            val realStartX = startTime + cursorWidth
            val realEndX = endTime + cursorWidth

            // 裁切框右边界超过控件可见宽度时，需要滚动列表
            if (realEndX > measuredWidth) {
                // 将裁切范围居中放置
                scrollOffset = realStartX - (measuredWidth - rangeWidth) / 2
                val maxScrollPixel = getItemCountWidth() - measuredWidth
                if (scrollOffset > maxScrollPixel) {
                    scrollOffset = maxScrollPixel
                }
                zoneAdapter?.let { adapter ->
                    // 计算RecyclerView的滚动定位，使被裁切片段之前的列表项正确显示
                    val scrollIndex = scrollOffset / adapter.getItemWidth()
                    val scrollPx = -(scrollOffset - adapter.getItemWidth() * scrollIndex)
                    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(scrollIndex, scrollPx)
                }
                // In the example startClipX becomes 1539 - 920 = 619 and endClipX keeps the range
                // width, ending at 919.
                startClipX = (realStartX - scrollOffset).toFloat()
                endClipX = realEndX + startClipX - realStartX
                cursorX = startClipX
            } else {
                // 裁切范围在一个控件宽度内，不需要滚动
                scrollOffset = 0
                // Without scrolling, range 100 to 400 maps to edges 139 and 439.
                scrollToPosition(0)
                startClipX = realStartX.toFloat()
                endClipX = realEndX.toFloat()
                if (endClipX > endBound) {
                    endClipX = endBound.toFloat()
                }
            }

            // 安全边界检查
            if (startClipX < cursorWidth) {
                startClipX = cursorWidth.toFloat()
            }
            if (endClipX > endBound) {
                endClipX = endBound.toFloat()
            }
            invalidate()
            return true
        }
        return false
    }

    /**
     * 布局加载完毕后，初始化上下内边距及滚动监听
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // isInit stops the padding and listener from being added twice.
        if (!isInit) {
            isInit = true
            setPadding(0, verticalPadding, 0, verticalPadding)
            addOnScrollListener(scrollListener)
        }
    }

    /**
     * 拦截触摸事件：当按下位置位于裁切手柄或游标附近时拦截事件，进入拖动模式
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            resetDrag()
            val touchX = event.x
            // 检测是否点击起始手柄
            if (touchX >= startClipX - cursorWidth - cursorWidth && touchX <= startClipX + cursorWidth) {
                startDrag(MODE_START, touchX)
                return true
            }
            // 检测是否点击结束手柄
            if (touchX >= endClipX - cursorWidth && touchX <= endClipX + cursorWidth + cursorWidth) {
                startDrag(MODE_END, touchX)
                return true
            }
            // 检测是否点击游标区域
            if (touchX >= cursorX - (tickLength * 2) && touchX <= cursorX + (tickLength * 2)) {
                startDrag(MODE_CURSOR, touchX)
                return true
            }
        }
        // Touches elsewhere fall through, so dragging there still scrolls the list.
        return super.onInterceptTouchEvent(event)
    }

    /**
     * 测量时，如果裁切框边界未初始化则执行 initBounds()
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs on the first measure, when both edges are 0, and whenever the start edge lies past
        // the end edge.
        if ((startClipX == 0f && endClipX == 0f) || startClipX > endClipX) {
            initBounds()
        }
    }

    /**
     * 处理触摸事件：根据当前拖动模式移动裁切框起始/结束手柄或游标位置
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only a drag begun in onInterceptTouchEvent is handled here; other events go to the
        // RecyclerView.
        if (isDragging) {
            if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                dragStatus = 1
                if (dragOption == MODE_START) {
                    // 拖动起始手柄
                    val newX = startClipX + event.x - lastTouchX
                    if (newX >= cursorWidth && newX <= endClipX) {
                        startClipX = newX
                    } else if (abs(startClipX - cursorWidth) < abs(startClipX - endClipX)) {
                        startClipX = cursorWidth.toFloat()
                    } else {
                        startClipX = endClipX
                    }
                } else if (dragOption == MODE_END) {
                    // 拖动结束手柄
                    val newX = endClipX + event.x - lastTouchX
                    // The end edge stays between startClipX and endBound, snapping the same way
                    // when pushed beyond them.
                    if (newX >= startClipX && newX <= endBound) {
                        endClipX = newX
                    } else if (abs(endClipX - endBound) < abs(endClipX - startClipX)) {
                        endClipX = endBound.toFloat()
                    } else {
                        endClipX = startClipX
                    }
                } else if (dragOption == MODE_CURSOR) {
                    // 拖动游标
                    cursorX += event.x - lastTouchX
                }
                clampCursor()
                lastTouchX = event.x
                invalidate()
                notifyChange()
            } else if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                // Status 0 is reported before resetDrag, so the final clip-zone report still
                // carries isDragging true.
                dragStatus = 0
                notifyChange()
                resetDrag()
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * 设置时间轴适配器，初始化水平LinearLayoutManager
     */
    override fun setAdapter(adapter: Adapter<*>?) {
        // Each call replaces the layout manager with a new horizontal one.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter must be a ZoneAdapter, or null to clear it. Any other type fails this cast.
        zoneAdapter = adapter as ZoneAdapter?
        zoneAdapter?.run {
            // measuredHeight is 0 before the first measure; initBounds sets the item height again
            // once the view is measured.
            setItemHeight(measuredHeight - (verticalPadding * 2))
            setItemInfo(getItemWidth(), getItemCount())
        }
        super.setAdapter(adapter)
    }

    /**
     * 程序化设置游标位置（含滚动偏移补偿）
     */
    fun setCursorX(x: Float) {
        // Inverse of the reporting mapping: content x 261 with scrollOffset 100 and cursorWidth 39
        // lands at view x 200; no listener is called.
        cursorX = x - scrollOffset + cursorWidth
        clampCursor()
        invalidate()
    }

    /**
     * 绘制裁切框外半透明黑色遮罩（左侧区域与右侧区域）
     */
    private fun drawMasks(canvas: Canvas?) {
        paint.color = Color.BLACK
        // Alpha 127 dims the frames outside the window, only within the padded band between the
        // borders.
        paint.alpha = (255 * 0.5).toInt()
        // 左侧遮罩
        canvas?.drawRect(RectF(0f, verticalPadding.toFloat(), startClipX, (height - verticalPadding).toFloat()), paint)
        // 右侧遮罩
        canvas?.drawRect(RectF(endClipX, verticalPadding.toFloat(), width.toFloat(), (height - verticalPadding).toFloat()), paint)
    }

    /**
     * 绘制裁切手柄（左侧白色圆角矩形 + 内部刻度线，右侧镜像结构）
     */
    private fun drawHandles(canvas: Canvas?) {
        // 左侧手柄背景（白色圆角矩形）
        startPath.reset()
        paint.color = Color.WHITE
        // 左侧手柄刻度线的横向中心（位于手柄白色区域中心）
        val startDotCenterX = (2f * startClipX - cursorWidth) / 2f
        // 纵向中心
        val centerY = height / 2
        startPath.addRoundRect(RectF(startClipX - cursorWidth, strokeWidth, startClipX, height - strokeWidth), startRadii, Path.Direction.CW)
        canvas?.drawPath(startPath, paint)

        // 左侧手柄内部刻度线（竖线）
        startPath.reset()
        paint.color = handleColor
        startPath.addRoundRect(
            RectF(
                startDotCenterX - handleWidth / 2f,
                centerY + handleHeight / 2f,
                startDotCenterX + handleWidth / 2f,
                centerY - handleHeight / 2f
            ),
            fullRadii,
            Path.Direction.CW
        )
        canvas?.drawPath(startPath, paint)

        // 右侧手柄背景（白色圆角矩形）
        endPath.reset()
        paint.color = Color.WHITE
        // 右侧手柄刻度线的横向中心
        val endDotCenterX = (2f * endClipX + cursorWidth) / 2f
        // 纵向中心
        val endCenterY = height / 2
        endPath.addRoundRect(RectF(endClipX, strokeWidth, endClipX + cursorWidth, height - strokeWidth), endRadii, Path.Direction.CW)
        canvas?.drawPath(endPath, paint)

        // 右侧手柄内部刻度线（竖线）
        endPath.reset()
        paint.color = handleColor
        endPath.addRoundRect(
            RectF(
                endDotCenterX - handleWidth / 2f,
                endCenterY + handleHeight / 2f,
                endDotCenterX + handleWidth / 2f,
                endCenterY - handleHeight / 2f
            ),
            fullRadii,
            Path.Direction.CW
        )
        canvas?.drawPath(endPath, paint)
    }

    /**
     * 启动拖动模式，记录当前拖动目标与初始触摸位置
     */
    private fun startDrag(mode: Int, touchX: Float) {
        // dragStatus becomes 1 at once, so the first report of the drag already marks it active.
        dragOption = mode
        isDragging = true
        lastTouchX = touchX
        dragStatus = 1
    }

    /** 计算RecyclerView内容总宽度 */
    private fun getItemCountWidth(): Int = itemWidth * itemCount

    /** 密度无关像素转换 */
    private fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * 伴生对象：拖动目标常量定义
     */
    companion object {
        // These values choose the branch in onTouchEvent and the listener in notifyChange.
        const val MODE_START = 0    // 拖动起始手柄
        const val MODE_END = 1      // 拖动结束手柄
        const val MODE_CURSOR = 2   // 拖动游标
    }
}
