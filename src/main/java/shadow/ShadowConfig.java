package shadow;

/**
 * How a ShadowDrawable looks: shadow colour, blur radius, downward offset, corner radius and the
 * sides the shadow shows on (LEFT, TOP, RIGHT, BOTTOM bits; ALL = 0x1111), sizes in pixels.
 */
public class ShadowConfig {
    /**
     * Each side flag is its own hex digit, so flags combine with | and are tested with &, e.g.
     * LEFT | BOTTOM = 0x1001.
     */
    public static final int LEFT = 0x0001;
    public static final int TOP = 0x0010;
    public static final int RIGHT = 0x0100;
    public static final int BOTTOM = 0x1000;

    public int shadowColor;
    public int shadowRadius;
    public int offset;
    public int shapeRadius;
    /**
     * By default the shadow shows on all four sides (0x1111).
     */
    public int shadowSide = LEFT | TOP | RIGHT | BOTTOM;

    public ShadowConfig setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowConfig setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowConfig setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public ShadowConfig setShapeRadius(int shapeRadius) {
        this.shapeRadius = shapeRadius;
        return this;
    }

    public ShadowConfig setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }
}
