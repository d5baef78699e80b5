package com.garnelio.qsmem.fragment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class MyDotView : View {
    var dotCount = 0
    var currentIndex = 0
    val circlePaint = Paint().apply { color = Color.BLUE }
    /**
     * Same blue as circlePaint but with alpha 0x20, so the current dot is drawn fainter.
     */
    val currentIndexPaint = Paint().apply { color = 0x200000FF }
    val gap = 30f // Space between circles
    val radius = 10f // Radius of the circles
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2f
        val centerY = height / 2f
        val diameter = 2 * radius // Diameter of each circle
        // With 3 dots: 3 * 20 + 2 * 30 = 120 pixels, centered on the view.
        val totalWidth = (dotCount * diameter) + ((dotCount - 1) * gap) // Total width of all circles plus gaps
        var startX = centerX - totalWidth / 2 // Starting x position for the first circle
        for (i in 0 until dotCount) {
            // If currentIndex is outside 0 until dotCount, every dot uses circlePaint.
            val currentPaint = if (i == currentIndex) currentIndexPaint else circlePaint
            canvas.drawCircle(startX + radius, centerY, radius, currentPaint)
            startX += diameter + gap // Move to the starting x position for the next circle
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val diameter = 2 * radius
        val totalWidth = (dotCount * diameter) + ((dotCount - 1) * gap) // Total width of all circles plus gaps
        val totalHeight = diameter // Total height of the view
        // The size depends only on dotCount, radius and gap; the parent's measure specs are not
        // consulted.
        setMeasuredDimension(totalWidth.coerceAtLeast(0f).toInt(), totalHeight.toInt())
    }
}
