// Stand-in for HtmlSpanner's CSS length (see ../a_2.java): a number with its unit.
package net.nightwhistler.htmlspanner.style;

public final class StyleValue {
    public enum Unit {PX, EM, PERCENTAGE}

    private final float value;
    private final Unit unit;

    public StyleValue(float value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }

    /** Pixels, for a PX value. */
    public int a() {
        return Math.round(value);
    }

    /** The factor: ems for an EM value, the fraction (0.5 for 50%) for a PERCENTAGE. */
    public float b() {
        return value;
    }

    public Unit c() {
        return unit;
    }

    /** "12px", "9pt", "1.5em", "50%" or "0"; null for anything else. */
    public static StyleValue parse(String text) {
        String value = text.trim().toLowerCase();
        try {
            if (value.endsWith("px"))
                return new StyleValue(Float.parseFloat(value.substring(0, value.length() - 2)), Unit.PX);
            if (value.endsWith("pt"))
                return new StyleValue(Float.parseFloat(value.substring(0, value.length() - 2)) * 4f / 3f, Unit.PX);
            if (value.endsWith("em"))
                return new StyleValue(Float.parseFloat(value.substring(0, value.length() - 2)), Unit.EM);
            if (value.endsWith("%"))
                return new StyleValue(Float.parseFloat(value.substring(0, value.length() - 1)) / 100f, Unit.PERCENTAGE);
            if (Float.parseFloat(value) == 0f)
                return new StyleValue(0f, Unit.PX);
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }
}
