package com.belretra.drive.calculator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the app's native sensor libraries (libsensor, libsensorjni), which SensorCalculator
 * loads and which the phone would carry: Robolectric has no such library. Plain statistics over
 * each window: per-axis spread for the simple decision, peaks of the magnitude for steps, and nine
 * per-axis figures for the decision tree.
 */
@Implements(SensorCalculator.class)
public class ShadowSensorCalculator {

    /**
     * The libraries are not loaded.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Standard deviation of each axis over the first threshold samples.
     */
    @Implementation
    protected double[] simpleDecision(double[] accX, double[] accY, double[] accZ, int threshold) {
        return new double[]{deviation(accX, threshold), deviation(accY, threshold), deviation(accZ, threshold)};
    }

    /**
     * Mean absolute value, standard deviation and range: the first three of x, y, z; the next
     * three the deviation of x1, y1, z1; the last three the range of x, y, z.
     */
    @Implementation
    protected double[] decision(double[] xq, double[] yq, double[] zq, double[] x1q, double[] y1q, double[] z1q, int thresh) {
        return new double[]{meanAbs(xq, thresh), meanAbs(yq, thresh), meanAbs(zq, thresh),
                deviation(x1q, thresh), deviation(y1q, thresh), deviation(z1q, thresh),
                range(xq, thresh), range(yq, thresh), range(zq, thresh)};
    }

    /**
     * Steps: rises of the acceleration magnitude above its mean by half its deviation, each
     * counted once until it falls back below the mean.
     */
    @Implementation
    protected int countWalk(long[] t, double[] x, double[] y, double[] z, int thresh) {
        int n = Math.min(thresh, x.length);
        double[] m = new double[n];
        for (int i = 0; i < n; i++) {
            m[i] = Math.sqrt(x[i] * x[i] + y[i] * y[i] + z[i] * z[i]);
        }
        double mean = mean(m, n);
        double high = mean + deviation(m, n) / 2;
        int steps = 0;
        boolean up = false;
        for (int i = 0; i < n; i++) {
            if (!up && m[i] > high) {
                up = true;
                steps++;
            } else if (up && m[i] < mean) {
                up = false;
            }
        }
        return steps;
    }

    private static double mean(double[] v, int n) {
        n = Math.min(n, v.length);
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += v[i];
        }
        return n == 0 ? 0 : sum / n;
    }

    private static double meanAbs(double[] v, int n) {
        n = Math.min(n, v.length);
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += Math.abs(v[i]);
        }
        return n == 0 ? 0 : sum / n;
    }

    private static double deviation(double[] v, int n) {
        n = Math.min(n, v.length);
        double mean = mean(v, n);
        double sum = 0;
        for (int i = 0; i < n; i++) {
            sum += (v[i] - mean) * (v[i] - mean);
        }
        return n == 0 ? 0 : Math.sqrt(sum / n);
    }

    private static double range(double[] v, int n) {
        n = Math.min(n, v.length);
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            min = Math.min(min, v[i]);
            max = Math.max(max, v[i]);
        }
        return n == 0 ? 0 : max - min;
    }
}
