/*
 * Absolute value term over its first input: evaluates |u| with or without variable values, renders
 * it between LaTeX bars with optional subscript and superscript, and differentiates it as u/|u|
 * times u'.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.Group;
import algebra.expr.LatexUtil;
import algebra.expr.MathTerm;
import algebra.expr.NumericLiteral;
import algebra.expr.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AbsFuncValue extends MathBaseFuncValue {
    @Override
    public double BaseToDouble() {
        Expression2 value = getInputs().get(0);
        return Math.abs(value.evaluate());
    }

    @Override
    public double BaseToDouble(Map<String, Double> map) {
        Expression2 value = Inputs.get(0);
        return Math.abs(value.evaluateWith(map));
    }

    @Override
    public String BaseValueLatex() {
        // With no input yet, renders two empty bars instead of reading a missing element.
        if(getInputs().isEmpty()) return "||";
        Expression2 value = getInputs().get(0);
        return "\\left|"+value.render()+"\\right|";
    }

    public AbsFuncValue(){
        
    }

    public AbsFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }

    @Override
    public String ToLatex(int index) {
        // The index is not used. Subscript and superscript are appended with their outer
        // brackets stripped.
        String res = BaseValueLatex();
        if(getSubscript() != null)
            res += "_{"+LatexUtil.stripOuterBrackets(getSubscript().render())+"}";
        if(getSuperscript() != null)
            res += "^{"+LatexUtil.stripOuterBrackets(getSuperscript().render())+"}";
        return res;
    }

    @Override
    public MathTerm BaseDerivative(String variable) {
        Expression2 u = getInputs().get(0);
        // If u does not depend on the variable the derivative is 0, and no sign term is built.
        if (!u.getVariableNames().contains(variable))
            return new NumericLiteral(0.0);
        // The sign of u, u/|u|, times u'.
        MathTerm abs = new AbsFuncValue(new ArrayList<>(SingletonListMaker.wrap(u.clone())));
        // Marked as a divisor, so the product below reads u times 1/|u|; for u = x-3 at x = 1 this
        // gives -2 times 1/2 = -1, which is then multiplied by u' = 1.
        abs.setDivision(true);
        Product sign = new Product(new Group(u.clone()));
        sign.getTerms().add(abs);
        return new Group(new Expression2(sign).multiply(u.derivative(variable)));
    }

}
