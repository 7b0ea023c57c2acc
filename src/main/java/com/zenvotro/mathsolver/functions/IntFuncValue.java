/*
 * Definite integral of its first input from the subscript (lower bound) to the superscript (upper
 * bound), computed numerically by an Integrator. It is convertible only with exactly one input, at
 * most one variable and numeric bounds.
 */
package com.zenvotro.mathsolver.functions;

import calculus.Integrator;

import algebra.expr.Expression2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntFuncValue extends WrapFuncValue {

    public IntFuncValue() {
        super();
    }

    public IntFuncValue(List<Expression2> inputs) {
        super();
        getInputs().addAll(inputs);
    }

    @Override
    public double ToDouble() {
        return this.ToDouble(new HashMap<>());
    }

    @Override
    public double ToDouble(Map<String, Double> assignments) {
        // The input is cloned so that substituting the given values leaves this term unchanged.
        Expression2 y = getInputs().get(0).clone();
        Map<String, Object> dict = new HashMap<>(assignments);
        if (!dict.isEmpty()) {
            y.substitute(dict);
        }
        double min = Subscript.evaluateWith(assignments);
        double max = Superscript.evaluateWith(assignments);
        Integrator ig = new Integrator();
        List<String> varName = y.getVariableNames();
        Map<String, Double> ydict = new HashMap<>();
        // More than one assignment yields NaN; this check runs only after both bounds have been
        // evaluated.
        if (assignments.size() > 1) {
            return java.lang.Double.NaN;
        }
        // With exactly one variable left, each sample point is bound to it, otherwise to the empty
        // name. For example, ∫ x from 0 to 2 gives 2, or 0.5 when the term is a division.
        String str = varName.size() == 1 ? varName.get(0) : "";
        double result = ig.integrate(x -> {
            ydict.put(str, x);
            return y.evaluateWith(ydict);
        }, min, max);
        if (IsDivision()) {
            result = 1 / result;
        }
        return result;
    }

    @Override
    public boolean IsConvertibleToDouble() {
        int len = getInputs().size();
        if (len != 1) {
            return false;
        }
        Expression2 y = getInputs().get(0);
        List<String> varName = y.getVariableNames();
        int count = varName.size();
        if (count > 1) {
            return false;
        }
        if (count == 1) {
            Expression2 u = y.clone();
            Map<String, Object> dict = new HashMap<>();
            // Setting the single variable to 1 tests that the input reduces to a number once that
            // variable has a value.
            dict.put(varName.get(0), 1);
            u.substitute(dict);
            if (!u.isNumeric()) {
                return false;
            }
        } else {
            if (!y.isNumeric()) {
                return false;
            }
        }
        return HasSuperscript() && HasSubscript() && Superscript.isNumeric() && Subscript.isNumeric();
    }
}
