/*
 * Matrix term whose inputs are the row count, the column count and then the elements. It renders
 * as a bmatrix when laid out that way, and both numeric evaluations return NaN.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.LatexUtil;
import algebra.expr.MathTerm;

import java.util.List;
import java.util.Map;

/**
 * Matrix term, which has no numeric value. Its derivative applies to each element.
 */
public class MatrixFuncValue extends MathBaseFuncValue {

    public MatrixFuncValue() {
        super();
    }

    public MatrixFuncValue(List<Expression2> inputs) {
        super();
        getInputs().addAll(inputs);
    }

    @Override
    public MathTerm BaseDerivative(String varName) {
        // Differentiating the constant counts would give 0, so they are restored from clones:
        // inputs 2, 1, x, x² become 2, 1, 1, 2x.
        List<Expression2> derivatives = InputsDerivative(varName);
        // The row and column counts that start the inputs stay as they are.
        if (startsWithCounts()) {
            derivatives.set(0, getInputs().get(0).clone());
            derivatives.set(1, getInputs().get(1).clone());
        }
        return new MatrixFuncValue(derivatives);
    }

    @Override
    public double BaseToDouble() {
        return java.lang.Double.NaN;
    }

    @Override
    public double BaseToDouble(Map<String, Double> symbols) {
        return java.lang.Double.NaN;
    }

    @Override
    public String ToLatex(int index) {
        // Without the count layout, the plain-text form is returned in place of LaTeX.
        if (!startsWithCounts()) {
            return this.toString(index);
        }
        String res = LatexUtil.toBmatrix(getInputs());
        if (getSubscript() != null) {
            res += "_{" + LatexUtil.stripOuterBrackets(getSubscript().render()) + "}";
        }
        if (getSuperscript() != null) {
            res += "^{" + LatexUtil.stripOuterBrackets(getSuperscript().render()) + "}";
        }
        return res;
    }
}
