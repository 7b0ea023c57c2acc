/*
 * Square root of its first input, evaluated with Math.sqrt and differentiated by the chain rule.
 * Its LaTeX places the input under \sqrt and adds parentheses when a subscript or superscript
 * follows, so that index applies to the whole root.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.NumericLiteral;
import algebra.expr.Expression2;
import algebra.expr.Group;
import algebra.expr.LatexUtil;
import algebra.expr.MathTerm;
import algebra.expr.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SqrtFuncValue extends MathBaseFuncValue {

    public SqrtFuncValue() {
        super();
    }

    public SqrtFuncValue(List<Expression2> inputs) {
        super();
        getInputs().addAll(inputs);
    }

    @Override
    public MathTerm BaseDerivative(String varName) {
        Expression2 x = getInputs().get(0);
        if (!x.getVariableNames().contains(varName)) {
            return new NumericLiteral(0.0);
        }
        // Builds 1·(1/2)·(1/sqrt(x)) from factors flagged as divisions, then multiplies by x',
        // giving d/dx sqrt(x) = x'/(2·sqrt(x)).
        Product outerPr = new Product(new NumericLiteral(1.0));
        //Constant 2:
        MathTerm c2 = new NumericLiteral(2.0);
        c2.setDivision(true);
        outerPr.getTerms().add(c2);
        //Sqrt:
        MathTerm sqrt = new SqrtFuncValue(new ArrayList<>(SingletonListMaker.wrap(x.clone())));
        sqrt.setDivision(true);
        outerPr.getTerms().add(sqrt);

        return new Group(new Expression2(outerPr).multiply(x.derivative(varName)));
    }

    @Override
    public double BaseToDouble() {
        // Math.sqrt gives 3 for 9 and NaN for a negative input.
        return Math.sqrt(getInputs().get(0).evaluate());
    }

    @Override
    public double BaseToDouble(Map<String, Double> symbols) {
        return Math.sqrt(getInputs().get(0).evaluateWith(symbols));
    }

    @Override
    public String BaseValueLatex() {
        if (getInputs().isEmpty()) {
            return "\\sqrt";
        }
        if (!HasSubscriptOrSuperscript()) {
            return "\\sqrt{" + getInputs().get(0).render() + "}";
        }
        // The parentheses keep a following superscript on the whole root: input x with superscript
        // 2 renders as (\sqrt{x})^{2}.
        return "(\\sqrt{" + getInputs().get(0).render() + "})";
    }

    @Override
    public String ToLatex(int index) {
        // BaseValueLatex has already added the parentheses whenever a subscript or superscript is
        // present, so they are only appended here.
        String latex = BaseValueLatex();
        if (getSubscript() != null) {
            latex += "_{" + LatexUtil.stripOuterBrackets(getSubscript().render()) + "}";
        }
        if (getSuperscript() != null) {
            latex += "^{" + LatexUtil.stripOuterBrackets(getSuperscript().render()) + "}";
        }
        return latex;
    }
}
