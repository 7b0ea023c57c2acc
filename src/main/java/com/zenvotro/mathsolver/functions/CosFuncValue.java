/*
 * Cosine of the first input in the trigonometric family: evaluation converts degrees to radians
 * when IsAngleDegree() is true, and the derivative is -sin(u) times u'.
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

public class CosFuncValue extends TrigBaseFuncValue {
    @Override
    public double BaseToDouble() {
        double angleValue = Inputs.get(0).evaluate();
        // Degrees to radians: 60 becomes π/3, whose cosine is 0.5.
        if (IsAngleDegree())
            angleValue = angleValue * Math.PI / 180.0;
        return Math.cos(angleValue);
    }

    public CosFuncValue() {

    }

    @Override
    public MathTerm BaseDerivative(String variable) {
        Expression2 u = Inputs.get(0);
        if (!u.getVariableNames().contains(variable))
            return new NumericLiteral(0.0);
        Product res = new Product();
        // The negative sign belongs to the product, giving -sin(u) before the chain-rule factor.
        res.setSign("-");
        // Clones u so the new sine term does not share this term's input.
        SinFuncValue sinValue = new SinFuncValue(new ArrayList<>(List.of(u.clone())));
        res.getTerms().add(sinValue);
        return new Group(new Expression2(res).multiply(u.derivative(variable)));
    }

    @Override
    public double BaseToDouble(Map<String, Double> map) {
        double angleValue = Inputs.get(0).evaluateWith(map);
        if (IsAngleDegree())
            angleValue = angleValue * Math.PI / 180.0;
        return Math.cos(angleValue);
    }

    public CosFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }


}
