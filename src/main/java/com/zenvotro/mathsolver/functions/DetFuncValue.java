/*
 * Determinant term whose inputs, when startsWithCounts() holds, are a row count, a column count
 * and then the entries row by row. It never evaluates to a number. It renders as a vmatrix in
 * LaTeX and is differentiated by Jacobi's rule, with one determinant per differentiated row.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.Group;
import algebra.expr.LatexUtil;
import algebra.expr.MathTerm;
import algebra.expr.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetFuncValue extends MathBaseFuncValue {
    public DetFuncValue(){

    }

    public DetFuncValue(List<Expression2> inputs){
        getInputs().addAll(inputs);
    }

    @Override
    public double BaseToDouble() {
        return Double.NaN;// determinant is not evaluated numerically
    }

    @Override
    public double BaseToDouble(Map<String, Double> map) {
        return Double.NaN;// determinant is not evaluated numerically
    }

    @Override
    public MathTerm BaseDerivative(String variable) {
        // Without the leading counts every input is differentiated and the results are wrapped in
        // a new determinant.
        if (!startsWithCounts())
            return new DetFuncValue(InputsDerivative(variable));
        // Jacobi's rule: the sum, over the rows, of the determinant with that row differentiated.
        // The row and column counts that start the inputs stay as they are.
        int rows = getInputs().get(0).toInt(), columns = getInputs().get(1).toInt();
        Expression2 sum = new Expression2();
        for (int row = 0; row < rows; row++) {
            List<Expression2> inputs = new ArrayList<>();
            for (int i = 0; i < getInputs().size(); i++) {
                // Entries of the current row sit at indices 2 + row*columns up to but not
                // including 2 + (row+1)*columns; with inputs [2, 2, a, b, c, d], row 1 covers
                // indices 4 and 5, so c and d are differentiated while a and b are cloned.
                boolean inRow = i >= 2 + row * columns && i < 2 + (row + 1) * columns;
                inputs.add(inRow ? getInputs().get(i).derivative(variable) : getInputs().get(i).clone());
            }
            sum.addInPlace(new Expression2(new Product(new DetFuncValue(inputs))), true);
        }
        return new Group(sum);
    }

    @Override
    public String ToLatex(int index) {
        if(startsWithCounts()){
            String bracketType = "vmatrix";
            String value = LatexUtil.toMatrixLatex(getInputs(),bracketType);
            if(getSubscript() != null)
                value += "_{"+LatexUtil.stripOuterBrackets(getSubscript().render())+"}";
            if(getSuperscript() != null)
                value += "^{"+LatexUtil.stripOuterBrackets(getSuperscript().render())+"}";
            return value;
        }
        // Without leading counts, falls back to the plain text form.
        return toString(index);
    }
}
