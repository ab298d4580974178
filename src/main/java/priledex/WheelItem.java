/*
 * A plain holder whose two public fields are set directly, with no checks.
 */
package priledex;

/**
 * One segment of the spin wheel: the points it shows and its background colour.
 */
public class WheelItem {
    public String label;
    public int color;
}
