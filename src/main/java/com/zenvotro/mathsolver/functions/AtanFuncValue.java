/*
 * Inverse tangent of the first input, differentiated as 1/(1+u^2) times u'; unlike inverse sine
 * and cosine, the denominator is a plain group with no root.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.NumericLiteral;
import algebra.expr.Expression2;
import algebra.expr.Group;
import algebra.expr.MathTerm;
import algebra.expr.Product;

import java.util.List;
import java.util.Map;

public class AtanFuncValue extends MathBaseFuncValue {
    @Override
    public double BaseToDouble() {
        Expression2 value = getInputs().get(0);
        return Math.atan(value.evaluate());
    }

    public AtanFuncValue() {

    }

    @Override
    public MathTerm BaseDerivative(String variable) {
        Expression2 u = Inputs.get(0);
        if (!u.getVariableNames().contains(variable))
            return new NumericLiteral(0.0);
        Product res = new Product();
        res.getTerms().add(new NumericLiteral(1.0));
        Expression2 exp = new Expression2("1+(" + Inputs.get(0).toString() + ")^(2)");
        MathTerm denom = new Group(exp);
        denom.setDivision(true);
        res.getTerms().add(denom);
        return new Group(new Expression2(res).multiply(Inputs.get(0).derivative(variable)));
    }

    @Override
    public double BaseToDouble(Map<String, Double> map) {
        Expression2 value = Inputs.get(0);
        // With a second input and variable values, the pair goes to Math.atan2 as (first, second),
        // which keeps the quadrant: atan2(1, -1) is 3π/4, about 2.356. The no-argument
        // BaseToDouble uses only the first input.
        if (Inputs.size() == 2) {
            Expression2 value2 = Inputs.get(1);
            return Math.atan2(value.evaluateWith(map), value2.evaluateWith(map));
        }
        return Math.atan(value.evaluateWith(map));
    }

    public AtanFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }
}
