/*
 * Holds shape, stroke, fill, corner and gradient settings as mutable properties and applies them
 * to a GradientDrawable only when buildDrawable is called, so changing a property has no visible
 * effect until the next build. The built drawable is kept in drawable and reused by later builds.
 * Drawing, color filter, state and tint calls are forwarded to it, and state calls fall back to
 * the superclass while it is null.
 */
package ui.drawable

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build

open class GradientShapeDrawable : DrawableWrapper() {

    var orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT
    var gradientColors: IntArray? = null
    var gradientPositions: FloatArray? = null

    var gradientCenterX: Float = 0.5f
    var gradientCenterY: Float = 0.5f
    var gradientRadius: Float = 0.5f
    var gradientType: Int = GradientDrawable.LINEAR_GRADIENT

    /**
     * Eight values, an x/y radius pair for each corner, in the order
     * GradientDrawable.setCornerRadii expects: top-left, top-right, bottom-right, bottom-left.
     */
    var cornerRadii: FloatArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    var strokeWidth = 0
    var strokeColor = 0
    var strokeDashWidth = 0f
    var strokeDashGap = 0f

    var solidColor: Int = 0

    /**
     * This is the total growth in pixels, split between opposite sides by integer division, so a
     * value of 5 grows each side by 2.
     */
    var extraWidth: Int = 0
    var extraHeight: Int = 0

    var shape = GradientDrawable.RECTANGLE

    var drawable: Drawable? = null

    /**
     * A null drawable gets a fresh GradientDrawable, and an existing GradientDrawable is
     * reconfigured in place. Any other drawable type is left untouched and null is returned.
     */
    open fun buildDrawable(): GradientDrawable? {
        var buildDrawable: GradientDrawable? = null

        val drawable = drawable

        if (drawable == null) {
            buildDrawable = GradientDrawable()
        } else {
            if (drawable is GradientDrawable) {
                buildDrawable = drawable
            }
        }

        buildDrawable?.run {
            // These bounds are temporary, because draw replaces them with the enlarged rectangle.
            setBounds(this@GradientShapeDrawable.bounds)

            setShape(this@GradientShapeDrawable.shape)

            setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap)

            setColor(solidColor)

            setCornerRadii(this@GradientShapeDrawable.cornerRadii)

            // Without gradient colors all gradient settings are skipped, and the shape is filled
            // only with solidColor.
            if (gradientColors != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setGradientCenter(this@GradientShapeDrawable.gradientCenterX, this@GradientShapeDrawable.gradientCenterY)
                }
                setGradientRadius(this@GradientShapeDrawable.gradientRadius)
                setGradientType(this@GradientShapeDrawable.gradientType)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setOrientation(this@GradientShapeDrawable.orientation)
                }

                // Positions are applied only on Q and later, and below JELLY_BEAN no gradient
                // colors are set at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setColors(gradientColors, gradientPositions)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    setColors(gradientColors)
                }
            }

            // Storing the result lets draw and the overrides below reach this instance.
            this@GradientShapeDrawable.drawable = this

            this@GradientShapeDrawable.invalidateSelf()
        }

        return buildDrawable
    }

    override fun draw(canvas: Canvas) {
        // The superclass draws first, and the built drawable is painted on top of it.
        super.draw(canvas)
        drawable?.let {
            // The built drawable is grown by half the extra size on every side
            it.setBounds(
                    bounds.left - extraWidth / 2,
                    bounds.top - extraHeight / 2,
                    bounds.right + extraWidth / 2,
                    bounds.bottom + extraHeight / 2
            )
            it.draw(canvas)
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        super.setColorFilter(colorFilter)
        drawable?.colorFilter = colorFilter
    }

    override fun getState(): IntArray {
        return drawable?.state ?: super.getState()
    }

    override fun setState(stateSet: IntArray): Boolean {
        return drawable?.setState(stateSet) ?: super.setState(stateSet)
    }

    override fun setTintList(tint: ColorStateList?) {
        super.setTintList(tint)
        // The tint reaches the inner drawable only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable?.setTintList(tint)
        }
    }
}
