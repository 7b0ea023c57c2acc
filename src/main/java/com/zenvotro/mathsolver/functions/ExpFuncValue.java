/*
 * Exponential of the first input, evaluated through Math.exp and differentiated as exp(u) times
 * u', so exp(2x) yields exp(2x) times 2.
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

public class ExpFuncValue extends MathBaseFuncValue {
    @Override
    public double BaseToDouble() {
        Expression2 value = getInputs().get(0);
        return Math.exp(value.evaluate());
    }

    public ExpFuncValue() {

    }

    @Override
    public MathTerm BaseDerivative(String variable) {
        Expression2 u = Inputs.get(0);
        // The derivative is 0 when u does not involve the variable.
        if (!u.getVariableNames().contains(variable))
            return new NumericLiteral(0.0);
        Product res = new Product();
        // The clone keeps the new exp term from sharing this term's input expression.
        ExpFuncValue expValue = new ExpFuncValue(new ArrayList<>(List.of(u.clone())));
        res.getTerms().add(expValue);
        return new Group(new Expression2(res).multiply(u.derivative(variable)));
    }

    @Override
    public double BaseToDouble(Map<String, Double> map) {
        Expression2 value = Inputs.get(0);
        return Math.exp(value.evaluateWith(map));
    }

    public ExpFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }
}
