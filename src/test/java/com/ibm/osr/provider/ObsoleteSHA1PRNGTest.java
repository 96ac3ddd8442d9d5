/*
 * Tests two non-public static helpers of ObsoleteSHA1PRNG: ilog, reached through reflection, and
 * the putInt and getInt pair, called directly from the same package.
 */
package com.ibm.osr.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

class ObsoleteSHA1PRNGTest {

    @Test
    void ilogIsAThousandTimesTheBase2Logarithm() throws Exception {
        // getDeclaredMethod and setAccessible are needed because ilog is not public; invoke with a
        // null target works because it is static.
        Method ilog = ObsoleteSHA1PRNG.class.getDeclaredMethod("ilog", int.class);
        ilog.setAccessible(true);
        // Zero is checked on its own since log2(0) is undefined; ilog must return 0 for it.
        assertEquals(0, (int) ilog.invoke(null, 0));
        for (int n = 1; n <= 4096; n++) {
            double expected = 1000 * Math.log(n) / Math.log(2);
            // Below 128 only the table rounds; above, the shifts drop low bits,
            // which costs less than 1000 * log2(65 / 64).
            double tolerance = n < 128 ? 0.5 : 23;
            assertEquals(expected, (int) ilog.invoke(null, n), tolerance, "ilog(" + n + ")");
        }
    }

    @Test
    void putIntAndGetIntRoundTripSignedValues() {
        byte[] state = new byte[85];
        // The values cover the sign bit, all ones, 0x80 in the low byte and alternating bytes, so
        // any sign extension or byte-order slip would fail the round trip.
        for (int value : new int[] {Integer.MIN_VALUE, -1, 0x80, 0x00FF00FF, Integer.MAX_VALUE}) {
            ObsoleteSHA1PRNG.putInt(value, state, 57);
            assertEquals(value, ObsoleteSHA1PRNG.getInt(state, 57));
        }
    }
}
