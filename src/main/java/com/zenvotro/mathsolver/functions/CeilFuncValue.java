/*
 * Ceiling term that evaluates its first input and rounds up toward positive infinity, so 2.1 gives
 * 3.0 and -1.5 gives -1.0, and whose derivative is taken as 0.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.MathTerm;
import algebra.expr.NumericLiteral;

import java.util.List;
import java.util.Map;

public class CeilFuncValue extends MathBaseFuncValue {
    @Override
    public double BaseToDouble() {
        Expression2 value = getInputs().get(0);
        return Math.ceil(value.evaluate());
    }

    @Override
    public double BaseToDouble(Map<String, Double> map) {
        Expression2 value = Inputs.get(0);
        return Math.ceil(value.evaluateWith(map));
    }

    public CeilFuncValue() {
    }

    public CeilFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }

    @Override
    public MathTerm BaseDerivative(String variable) {
        // A step function: flat between its jumps.
        return new NumericLiteral(0.0);
    }
}
