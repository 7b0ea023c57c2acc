/*
 * Floor function value: evaluates its first input, rounds it down with Math.floor and reports a
 * zero derivative.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.MathTerm;
import algebra.expr.NumericLiteral;

import java.util.List;
import java.util.Map;

public class FloorFuncValue extends MathBaseFuncValue {

    public FloorFuncValue() {
        super();
    }

    public FloorFuncValue(List<Expression2> inputs) {
        super();
        getInputs().addAll(inputs);
    }

    @Override
    public double BaseToDouble() {
        // Math.floor rounds toward negative infinity, so 2.7 gives 2 and −2.3 gives −3.
        return Math.floor(getInputs().get(0).evaluate());
    }

    @Override
    public double BaseToDouble(Map<String, Double> symbols) {
        return Math.floor(getInputs().get(0).evaluateWith(symbols));
    }

    /**
     * A step function: flat between its jumps, so the derivative is zero.
     */
    @Override
    public MathTerm BaseDerivative(String varName) {
        return new NumericLiteral(0.0);
    }
}
