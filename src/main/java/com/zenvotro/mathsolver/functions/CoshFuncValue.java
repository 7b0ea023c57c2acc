/*
 * Hyperbolic cosine of the first input, evaluated through Math.cosh (cosh(0) = 1) and
 * differentiated as sinh(u) times u'.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.NumericLiteral;
import algebra.expr.Expression2;
import algebra.expr.Group;
import algebra.expr.MathTerm;
import algebra.expr.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoshFuncValue extends MathBaseFuncValue {
    @Override
    public double BaseToDouble() {
        Expression2 value = getInputs().get(0);
        return Math.cosh(value.evaluate());
    }

    public CoshFuncValue() {

    }

    @Override
    public MathTerm BaseDerivative(String variable) {
        Expression2 u = Inputs.get(0);
        // A term that does not involve the variable has derivative 0.
        if (!u.getVariableNames().contains(variable))
            return new NumericLiteral(0.0);
        Product res = new Product();
        // No sign change here, unlike cosine; the clone keeps the sinh term's input separate from
        // this one.
        SinhFuncValue sinhValue = new SinhFuncValue(new ArrayList<>(List.of(u.clone())));
        res.getTerms().add(sinhValue);
        return new Group(new Expression2(res).multiply(u.derivative(variable)));
    }

    @Override
    public double BaseToDouble(Map<String, Double> map) {
        Expression2 value = Inputs.get(0);
        return Math.cosh(value.evaluateWith(map));
    }

    public CoshFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }
}
