package customview.Scanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import me.dm7.barcodescanner.core.IViewFinder

/**
 * The scanner's overlay: a dimmed mask around a centred framing rect, its border and a laser line.
 * framingRect follows the view's size.
 */
open class CustomViewFinderView : View, IViewFinder {

    private val maskPaint = Paint().apply { color = 0x60000000 }
    private val borderPaint = Paint().apply { color = Color.YELLOW; style = Paint.Style.STROKE; strokeWidth = 6f }
    private val laserPaint = Paint().apply { color = Color.RED }
    private var laserEnabled = true
    private var squareViewFinder = false
    private var offset = 0
    private var rect: Rect? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun setLaserColor(laserColor: Int) { laserPaint.color = laserColor }

    override fun setMaskColor(maskColor: Int) { maskPaint.color = maskColor }

    override fun setBorderColor(borderColor: Int) { borderPaint.color = borderColor }

    override fun setBorderStrokeWidth(borderStrokeWidth: Int) { borderPaint.strokeWidth = borderStrokeWidth.toFloat() }

    override fun setBorderLineLength(borderLineLength: Int) {}

    override fun setLaserEnabled(isLaserEnabled: Boolean) { laserEnabled = isLaserEnabled }

    override fun setBorderCornerRounded(isBorderCornersRounded: Boolean) {
        if (!isBorderCornersRounded) borderPaint.pathEffect = null
    }

    override fun setBorderAlpha(alpha: Float) { borderPaint.alpha = (alpha * 255).toInt() }

    override fun setBorderCornerRadius(borderCornersRadius: Int) {
        borderPaint.pathEffect = CornerPathEffect(borderCornersRadius.toFloat())
    }

    override fun setViewFinderOffset(offset: Int) { this.offset = offset }

    override fun setSquareViewFinder(isSquareViewFinder: Boolean) { squareViewFinder = isSquareViewFinder }

    override fun setupViewFinder() {
        updateFramingRect()
        invalidate()
    }

    override fun getFramingRect(): Rect? = rect

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateFramingRect()
    }

    // Centred, 5/8 of the shorter side high; as wide unless square is off, then 3/4 of the width.
    private fun updateFramingRect() {
        val side = Math.min(width, height) * 5 / 8 - offset
        val w = if (squareViewFinder) side else Math.max(side, width * 3 / 4 - offset)
        val left = (width - w) / 2
        val top = (height - side) / 2
        rect = Rect(left, top, left + w, top + side)
    }

    override fun onDraw(canvas: Canvas) {
        val r = rect ?: return
        canvas.drawRect(0f, 0f, width.toFloat(), r.top.toFloat(), maskPaint)
        canvas.drawRect(0f, r.top.toFloat(), r.left.toFloat(), r.bottom.toFloat(), maskPaint)
        canvas.drawRect(r.right.toFloat(), r.top.toFloat(), width.toFloat(), r.bottom.toFloat(), maskPaint)
        canvas.drawRect(0f, r.bottom.toFloat(), width.toFloat(), height.toFloat(), maskPaint)
        canvas.drawRect(r, borderPaint)
        if (laserEnabled) {
            canvas.drawRect(r.left + 2f, r.centerY() - 1f, r.right - 1f, r.centerY() + 2f, laserPaint)
        }
    }
}
