/*
 * Logarithm of its first input in the base given by the subscript, or base e when there is no
 * subscript. Evaluation uses the change-of-base formula, and the derivative is a product of
 * factors flagged as divisions.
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

public class LogFuncValue extends MathBaseFuncValue {

    public LogFuncValue() {
        super();
    }

    public LogFuncValue(List<Expression2> inputs) {
        super();
        getInputs().addAll(inputs);
    }

    @Override
    public MathTerm BaseDerivative(String varName) {

        Expression2 x = getInputs().get(0);
        if (!x.getVariableNames().contains(varName)) {
            return new NumericLiteral(0.0);
        }

        // Builds 1·(1/x)·x', and with a base b also 1/log(b), where that log has no subscript and
        // is therefore natural: d/dx log_b(x) = x'/(x·ln b).
        Product outerPr = new Product();
        outerPr.getTerms().add(new NumericLiteral(1.0));

        MathTerm myx = new Group(x.clone());
        myx.setDivision(true);
        outerPr.getTerms().add(myx);

        MathTerm ydx = new Group(x.derivative(varName));
        outerPr.getTerms().add(ydx);

        if (HasSubscript()) {
            MathTerm logRoot = new LogFuncValue(new ArrayList<>(ObjectListWrapper.wrap(Subscript.clone())));
            logRoot.setDivision(true);
            outerPr.getTerms().add(logRoot);
        }
        return new Group(new Expression2(outerPr));
    }

    @Override
    public double BaseToDouble() {
        // Without a subscript the base is e, as in BaseToDouble(Map) and the derivative.
        double b = Math.E;
        if (HasSubscript()) {
            b = getSubscript().evaluate();
        }
        // Change of base: log_2(8) = ln 8 / ln 2 = 3. A base of 1 makes the divisor 0, giving an
        // infinite or NaN result.
        return Math.log(getInputs().get(0).evaluate()) / Math.log(b);
    }

    @Override
    public double BaseToDouble(Map<String, Double> symbols) {
        double b = Math.E;
        if (HasSubscript()) {
            b = Subscript.evaluateWith(symbols);
        }
        return Math.log(getInputs().get(0).evaluateWith(symbols)) / Math.log(b);
    }

    @Override
    public String ToLatex(int index) {
        // A superscript raises the whole logarithm, so base 2, input x and power 2 give
        // (log_{2}{(x)})^{2}.
        String latex = getSubscript() != null ? "log_{" + LatexUtil.stripOuterBrackets(getSubscript().render()) + "}" : "log";
        latex += "{(" + InputsToLatex() + ")}";
        if (getSuperscript() != null) {
            latex = "(" + latex + ")^{" + LatexUtil.stripOuterBrackets(getSuperscript().render()) + "}";
        }
        return latex;
    }
}
