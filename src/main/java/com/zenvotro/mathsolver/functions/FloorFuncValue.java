package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.MathTerm;

import java.util.List;
import java.util.Map;

/**
 * Floor of the first input; any further inputs are ignored when evaluating.
 */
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
        return Math.floor(getInputs().get(0).evaluate());
    }

    @Override
    public double BaseToDouble(Map<String, Double> symbols) {
        return Math.floor(getInputs().get(0).evaluateWith(symbols));
    }

    /**
     * The derivative is a floor term over the derivatives of all inputs.
     */
    @Override
    public MathTerm BaseDerivative(String varName) {
        return new FloorFuncValue(InputsDerivative(varName));
    }
}
