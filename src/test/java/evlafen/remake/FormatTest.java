/*
 * Checks the bands that the SpaceUI formatters switch between for time scale, flight speed,
 * compact numbers and distance.
 */
package evlafen.remake;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FormatTest {
    @Test
    void valuesAreShownInTheirBands() {
        assertEquals("1.0 sec/sec", SpaceUI.formatTimeScale(1));
        // 120 crosses into minutes, 7200 into hours, 172800 into days, and 63072000, which is two
        // 365-day years, into years.
        assertEquals("2.0 min/sec", SpaceUI.formatTimeScale(120));
        assertEquals("2.0 hr/sec", SpaceUI.formatTimeScale(7200));
        assertEquals("2.0 days/sec", SpaceUI.formatTimeScale(172800));
        assertEquals("2.00 yrs/sec", SpaceUI.formatTimeScale(63072000));

        // 599584.916 is twice 299792.458, so it shows as 2.00 c; further down, 0.0005 km/s is 1.8
        // km/h.
        assertEquals("2.00 c", SpaceUI.formatFlightSpeed(599584.916));
        assertEquals("100.0 km/s", SpaceUI.formatFlightSpeed(100));
        assertEquals("500.0 m/s", SpaceUI.formatFlightSpeed(0.5));
        assertEquals("1.8 km/h", SpaceUI.formatFlightSpeed(0.0005));

        assertEquals("0", SpaceUI.formatCompact(0));
        // Small values such as 0.005 and large ones such as 2e12 take scientific form, and the
        // suffixed forms keep the sign.
        assertEquals("5.00e-03", SpaceUI.formatCompact(0.005));
        assertEquals("2.00e+12", SpaceUI.formatCompact(2e12));
        assertEquals("2.50 B", SpaceUI.formatCompact(2.5e9));
        assertEquals("3.00 M", SpaceUI.formatCompact(3e6));
        assertEquals("-2.50 k", SpaceUI.formatCompact(-2500));
        assertEquals("12.50", SpaceUI.formatCompact(12.5));

        assertEquals("500 m", SpaceUI.formatDistanceDynamic(0.5));
        assertEquals("1,500.0 km", SpaceUI.formatDistanceDynamic(1500));
        assertEquals("50.00 M km", SpaceUI.formatDistanceDynamic(5e7));
        assertEquals("2.00 AU", SpaceUI.formatDistanceDynamic(2 * 1.4959787e8));
    }
}
