/*
 * Sine of its first input, with the angle read in degrees or radians as IsAngleDegree from the
 * trigonometric base class reports. The derivative follows the chain rule as cos(x)·x'.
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

public class SinFuncValue extends TrigBaseFuncValue {

    public SinFuncValue() {
        super();
    }

    public SinFuncValue(List<Expression2> inputs) {
        super();
        getInputs().addAll(inputs);
    }

    @Override
    public MathTerm BaseDerivative(String varName) {
        Expression2 x = getInputs().get(0);
        // An input without the variable has derivative 0; otherwise the result is a group of cos
        // of a clone of the input times the input's derivative.
        if (!x.getVariableNames().contains(varName)) {
            return new NumericLiteral(0.0);
        }
        Product outerPr = new Product();
        CosFuncValue fv = new CosFuncValue(new ArrayList<>(SingletonListBuilder.wrap(x.clone())));
        outerPr.getTerms().add(fv);
        return new Group(new Expression2(outerPr).multiply(x.derivative(varName)));
    }

    @Override
    public double BaseToDouble() {
        double angle = getInputs().get(0).evaluate();
        // In degree mode the angle is converted to radians first, so 90 becomes π/2 and gives a
        // sine of 1.
        return Math.sin(IsAngleDegree() ? angle * Math.PI / 180 : angle);
    }

    @Override
    public double BaseToDouble(Map<String, Double> assignments) {
        double angle = getInputs().get(0).evaluateWith(assignments);
        return Math.sin(IsAngleDegree() ? angle * Math.PI / 180 : angle);
    }
}
