/*
 * Represents the factorial of its first input. It renders the input with a trailing "!", evaluates
 * it through Factorials.factorial and differentiates it with the chain rule. The derivative
 * multiplies a copy of the factorial by a digamma approximation, which is built as text and parsed
 * back into an expression.
 */
package com.zenvotro.mathsolver.functions;

import numeric.Factorials;

import algebra.expr.NumericLiteral;
import algebra.expr.Expression2;
import algebra.expr.Group;
import algebra.expr.MathTerm;
import algebra.expr.Product;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FactorialFuncValue extends MathBaseFuncValue {

    public FactorialFuncValue() {
        super();
    }

    public FactorialFuncValue(List<Expression2> inputs) {
        super();
        getInputs().addAll(inputs);
    }

    @Override
    public String BaseValueLatex() {
        if (getInputs().size() == 0) {
            return "!";
        }
        // With no inputs only the bare "!" is returned, so an empty factorial never indexes the
        // list.
        return getInputs().get(0).render() + "!";
    }

    @Override
    public String BaseValueString() {
        if (getInputs().size() == 0) {
            return "!";
        }
        return getInputs().get(0).toString() + "!";
    }

    @Override
    public MathTerm BaseDerivative(String varName) {
        Expression2 x = getInputs().get(0);
        // Zero when the variable is absent. Otherwise d/dx x! = x!·ψ(x+1)·x', with ψ(x+1) ≈
        // log(x)+1/(2x)−1/(12x²); at x=10 that is 2.302585+0.05−0.000833 ≈ 2.351752.
        if (!x.getVariableNames().contains(varName)) {
            return new NumericLiteral(0.0);
        }
        Product outerPr = new Product();
        FactorialFuncValue fv = new FactorialFuncValue(new ArrayList<>(ObjectListWrapper.wrap(x.clone())));
        outerPr.terms.add(fv);

        //Digamma Function.
        String expStr = x.toString();
        // Every placeholder receives the same input text, parenthesised where it is divided or
        // squared so an input such as a+1 stays grouped.
        expStr = MessageFormat.format("log({0})+1/(2*({0}))-1/(12*({0})^(2))", expStr);
        Expression2 sgg = new Expression2(expStr);
        outerPr.terms.add(new Group(sgg));
        return new Group(new Expression2(outerPr).multiply(x.derivative(varName)));
    }

    @Override
    public double BaseToDouble() {
        return Factorials.factorial(getInputs().get(0).evaluate());
    }

    @Override
    public double BaseToDouble(Map<String, Double> assignments) {
        return Factorials.factorial(getInputs().get(0).evaluateWith(assignments));
    }

    public FactorialFuncValue(MathTerm term) {
        // The division flag moves from the term to the factorial: the term is cleared before
        // wrapping so the inner product holds it as a plain factor, and this term takes the flag.
        // The term passed in is changed.
        boolean division;
        division = term.IsDivision();
        term.IsDivision = false;
        Product n = new Product(term);
        getInputs().add(new Expression2(n));
        IsDivision = division;
    }
}
