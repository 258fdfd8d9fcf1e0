/*
 * Draws the button's content description as a small caption under its image. The paint is sized in
 * sp, the bottom padding is raised by one line of that text, and the width grows to fit the
 * caption. onDraw then writes the caption centred on the bottom edge.
 */
package taldarel.shared.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.taldarel.ptd.R

/*
  An image button that writes its word, its content description, under its image,
  so that what it does reads without the picture
 */
class LabelledImageButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs) {

    private val word = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // 10sp becomes pixels for the screen, e.g. 30px at a density of 3.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
        textAlign = Paint.Align.CENTER
        color = ContextCompat.getColor(context, R.color.colorPrimary)
        // A white glow of a quarter of the text size, 7.5px at 30px text, keeps the caption
        // readable over the image.
        setShadowLayer(textSize / 4, 0f, 0f, Color.WHITE)
    }

    init {
        // Extra bottom padding of one line height pushes the image up so the caption does not
        // overlap it.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + word.fontSpacing.toInt())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Caption width plus one text size of margin; the parent's measure spec can still limit
        // the result.
        val wordWidth = word.measureText(contentDescription.toString()).toInt() + word.textSize.toInt()
        setMeasuredDimension(resolveSize(maxOf(measuredWidth, wordWidth), widthMeasureSpec), measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Baseline at height minus descent, so descenders end at the bottom edge.
        canvas.drawText(contentDescription.toString(), width / 2f, height - word.descent(), word)
    }
}
