/*
 * Rounds its first input to the number of decimal places given by an optional second input, which
 * defaults to 0, and reports a zero derivative.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.MathTerm;
import algebra.expr.NumericLiteral;

import java.util.List;
import java.util.Map;

public class RoundFuncValue extends MathBaseFuncValue {

    public RoundFuncValue() {
        super();
    }

    public RoundFuncValue(List<Expression2> inputs) {
        super();
        getInputs().addAll(inputs);
    }

    @Override
    public MathTerm BaseDerivative(String varName) {
        // A step function: flat between its jumps.
        return new NumericLiteral(0.0);
    }

    @Override
    public double BaseToDouble() {
        double p = 0;
        if (getInputs().size() > 1) {
            p = getInputs().get(1).evaluate();
        }
        // Scales by 10^p, rounds with Math.round and scales back. With p=2, 3.14159 gives 314.159
        // → 314 → 3.14; with p=−2, 1234 gives 12.34 → 12 → 1200.
        return Math.round(getInputs().get(0).evaluate() * Math.pow(10, p)) / Math.pow(10, p);
    }

    @Override
    public double BaseToDouble(Map<String, Double> symbols) {
        double p = 0;
        if (getInputs().size() > 1) {
            p = getInputs().get(1).evaluateWith(symbols);
        }
        return Math.round(getInputs().get(0).evaluateWith(symbols) * Math.pow(10, p)) / Math.pow(10, p);
    }
}
