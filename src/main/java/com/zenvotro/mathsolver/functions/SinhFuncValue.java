/*
 * Hyperbolic sine of its first input, evaluated with Math.sinh. Its derivative is cosh(x)·x' by
 * the chain rule, or 0 when the input lacks the variable.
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

public class SinhFuncValue extends MathBaseFuncValue {

    public SinhFuncValue() {
        super();
    }

    public SinhFuncValue(List<Expression2> inputs) {
        super();
        getInputs().addAll(inputs);
    }

    @Override
    public MathTerm BaseDerivative(String varName) {
        Expression2 x = getInputs().get(0);
        if (!x.getVariableNames().contains(varName)) {
            return new NumericLiteral(0.0);
        }
        Product outerPr = new Product();
        // The cosh term gets a clone of the input, so the derivative does not share expression
        // objects with this term.
        CoshFuncValue fv = new CoshFuncValue(new ArrayList<>(SingleItemListFactory.wrap(x.clone())));
        outerPr.getTerms().add(fv);
        return new Group(new Expression2(outerPr).multiply(x.derivative(varName)));
    }

    @Override
    public double BaseToDouble() {
        // Math.sinh gives 0 for 0 and about 1.1752 for 1.
        return Math.sinh(getInputs().get(0).evaluate());
    }

    @Override
    public double BaseToDouble(Map<String, Double> symbols) {
        return Math.sinh(getInputs().get(0).evaluateWith(symbols));
    }
}
