package com.bridetor.tools_measure.ruler.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

// 定义 RulerDemoView 类，用于自定义绘制
class RulerDemoView(context: Context) : View(context) {
  // 重写 onDraw 方法来实现自定义绘制
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // Each restore below undoes one of these saves: the outer one here, the rotation's below.
    canvas.save()
    val paint = Paint()
    paint.style = Paint.Style.FILL
    paint.color = Color.WHITE
    // drawPaint fills the whole clip with the current paint, so this paints the background before
    // the colour is switched for the text.
    canvas.drawPaint(paint)
    paint.color = Color.RED
    // 对图形进行变换（例如，平移或旋转）
    canvas.save()
    canvas.rotate(90f, 180f, 180f) // 将画布顺时针旋转90度

    paint.style = Paint.Style.FILL
    // The text starts at the rotation pivot, so it turns about its own starting point.
    canvas.drawText("Graphics Rotation", 180f, 180f, paint)

    canvas.restore()

    // ... 可以进行更多的绘制操作
    paint.style = Paint.Style.FILL
    canvas.drawText("Graphics Rotation", 180f, 180f, paint)

    canvas.restore()
  }
}
