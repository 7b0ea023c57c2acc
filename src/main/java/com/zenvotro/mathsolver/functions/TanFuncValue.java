/*
 * Tangent term that evaluates Math.tan of the first input, converting degrees to radians when that
 * input's unit is the degree sign, and differentiates by the chain rule as the input's derivative
 * over cos squared of the input.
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

public class TanFuncValue extends TrigBaseFuncValue {
    public TanFuncValue() {

    }

    @Override
    public MathTerm BaseDerivative(String var) {
        Expression2 expr = Inputs.get(0);
        // The derivative is 0 when the input does not mention var.
        if (!expr.getVariableNames().contains(var)) {
            return new NumericLiteral(0.0);
        }

        // Builds 1 times cos(u) squared with the division flag set, meaning 1/cos²(u), then
        // multiplies by u' inside a Group.
        Product product = new Product(new NumericLiteral(1.0));
        MathTerm term1 = new CosFuncValue(new ArrayList<>(SingleObjectListUtil.wrap(expr.clone())));
        term1.setSuperscript(new Expression2(2.0));
        term1.setDivision(true);
        product.getTerms().add(term1);
        return new Group(new Expression2(product).multiply(expr.derivative(var)));
    }

    @Override
    public double BaseToDouble() {
        Expression2 expr = Inputs.get(0);
        double angle = expr.evaluate();
        if (IsAngleDegree()) {
            // Example: 45 degrees becomes π/4, so Math.tan returns about 1.
            angle = angle * Math.PI / 180;
        }
        return Math.tan(angle);
    }

    public TanFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }

    @Override
    public double BaseToDouble(Map<String, Double> vars) {
        Expression2 expr = Inputs.get(0);
        double angle = expr.evaluateWith(vars);
        if (IsAngleDegree()) {
            angle = angle * Math.PI / 180;
        }
        return Math.tan(angle);
    }
}
