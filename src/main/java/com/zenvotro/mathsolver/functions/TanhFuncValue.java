/*
 * Hyperbolic tangent term that evaluates Math.tanh of the first input and differentiates as (1 -
 * tanh²(u)) times u'. It extends MathBaseFuncValue rather than the trig base, so it has no degree
 * conversion.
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

public class TanhFuncValue extends MathBaseFuncValue {
    public TanhFuncValue() {

    }

    @Override
    public MathTerm BaseDerivative(String var) {
        Expression2 expr = Inputs.get(0);
        // A derivative taken with respect to a variable absent from the input is 0.
        if (!expr.getVariableNames().contains(var)) {
            return new NumericLiteral(0.0);
        }

        // The negated product holds tanh(u) squared. Adding it to an expression that starts at 1
        // gives 1 - tanh²(u), which is then multiplied by u'.
        Product product = new Product();
        product.setSign("-");
        MathTerm tanhFuncValue = new TanhFuncValue(new ArrayList<>(ValueListWrapper.wrap(expr.clone())));
        tanhFuncValue.setSuperscript(new Expression2(2.0));
        product.getTerms().add(tanhFuncValue);

        Expression2 expr2 = new Expression2(1.0);
        expr2.getTerms().add(product);
        expr2 = expr2.multiply(expr.derivative(var));
        return new Group(expr2);
    }

    @Override
    public double BaseToDouble() {
        Expression2 expr = getInputs().get(0);
        double z = expr.evaluate();
        return Math.tanh(z);
    }

    public TanhFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }

    @Override
    public double BaseToDouble(Map<String, Double> vars) {
        Expression2 expr = Inputs.get(0);
        double z = expr.evaluateWith(vars);
        return Math.tanh(z);
    }
}
