/*
 * Inverse cosine of the first input, evaluated through Math.acos, which returns NaN for values
 * outside [-1, 1], and differentiated as -1/sqrt(1-u^2) times u'.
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

public class AcosFuncValue extends MathBaseFuncValue {

    @Override
    public double BaseToDouble() {
        Expression2 value = getInputs().get(0);
        return Math.acos(value.evaluate());
    }

    public AcosFuncValue() {

    }

    @Override
    public MathTerm BaseDerivative(String variable) {
        Expression2 u = Inputs.get(0);
        if (!u.getVariableNames().contains(variable))
            return new NumericLiteral(0.0);
        Product res = new Product();
        // The minus sign negates the whole product; at u = x = 0.5 the result is -1/sqrt(0.75),
        // about -1.1547.
        res.sign = "-";
        res.terms.add(new NumericLiteral(1.0));
        // The radicand is built as text from the input's string form and parsed back into an
        // expression.
        Expression2 exp = new Expression2("1-(" + Inputs.get(0) + ")^(2)");
        MathTerm denom = new SqrtFuncValue(new ArrayList<>(List.of(exp)));
        denom.IsDivision = true;
        res.terms.add(denom);
        return new Group(new Expression2(res).multiply(Inputs.get(0).derivative(variable)));
    }

    @Override
    public double BaseToDouble(Map<String, Double> map) {
        Expression2 value = Inputs.get(0);
        return Math.acos(value.evaluateWith(map));
    }

    public AcosFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }
}
