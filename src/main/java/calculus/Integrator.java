package calculus;

import java.util.function.DoubleUnaryOperator;

/**
 * Numeric definite integral for IntFuncValue: composite Simpson's rule over a fixed number of
 * intervals; reversed limits give the negated integral.
 */
public class Integrator {
    private static final int INTERVALS = 1000;

    public double integrate(DoubleUnaryOperator f, double min, double max) {
        double h = (max - min) / INTERVALS;
        double sum = f.applyAsDouble(min) + f.applyAsDouble(max);
        for (int i = 1; i < INTERVALS; i++) {
            sum += f.applyAsDouble(min + i * h) * (i % 2 == 0 ? 2 : 4);
        }
        return sum * h / 3;
    }
}
