package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.MathTerm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LimFuncValue extends MathBaseFuncValue {

    public LimFuncValue() {
        super();
    }

    public LimFuncValue(List<Expression2> inputs) {
        super();
        getInputs().addAll(inputs);
    }

    @Override
    public MathTerm BaseDerivative(String varName) {
        // Returns a limit whose inputs are the derivatives of these inputs.
        return new LimFuncValue(InputsDerivative(varName));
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
    public String BaseValueLatex() {
        String result = GetFuncName();
        if (getInputs().isEmpty()) {
            return result;
        }
        return result + "{" + InputsToLatex() + "}";
    }

    @Override
    public String BaseValueString() {
        String result = GetFuncName();
        if (getInputs().isEmpty()) {
            return result;
        }
        return result + "{" + InputsToString() + "}";
    }

    @Override
    public String ToLatex(int index) {
        return SpecialToLatex(index);
    }

    @Override
    public String toString(int index) {
        return SpecialToString(index);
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
        // With one variable, all of these must hold: the input becomes numeric once the variable
        // is set to 1, a subscript exists and no superscript does, and the subscript's first
        // assignment names that same variable with a numeric target.
        if (count == 1) {
            Expression2 u = y.clone();
            Map<String, Object> dict = new HashMap<>();
            dict.put(varName.get(0), 1);
            u.substitute(dict);
            if (!u.isNumeric()) {
                return false;
            }
            if (HasSuperscript() || (!HasSubscript())) {
                return false;
            }
            Map<String, Object> assignments = Subscript.toAssignmentMap();
            if (assignments.isEmpty()) {
                return false;
            }
            // Only the first entry of the assignment map is used, in whatever order
            // Subscript.toAssignmentMap returns.
            String var0 = assignments.keySet().iterator().next();
            if (!var0.equals(varName.get(0))) {
                return false;
            }
            Expression2 base = (Expression2) assignments.values().iterator().next();
            return base.isNumeric();
        } else {
            return y.isNumeric();
        }
    }

    @Override
    public double ToDouble() {
        return ToDouble(new HashMap<>());
    }

    @Override
    public double ToDouble(Map<String, Double> assignments) {
        Expression2 x = getInputs().get(0);
        // A numeric input needs no limit, so its value is returned directly, or its reciprocal
        // when the term is a division.
        if (x.isNumeric()) {
            return IsDivision() ? 1 / x.evaluate() : x.evaluate();
        }
        Map<String, Object> assignments2 = Subscript.toAssignmentMap();
        if (assignments2.isEmpty()) {
            return java.lang.Double.NaN;
        }
        String varName = assignments2.keySet().iterator().next();
        // The target value b may itself depend on the caller's assignments.
        double b = ((Expression2) assignments2.values().iterator().next()).evaluateWith(assignments);
        Map<String, Double> assignments3 = new HashMap<>(assignments);
        // Samples are taken at b−1e-8 and b+1e-8 on a copy of the assignments, so the caller's map
        // is left unchanged.
        double lowerLimit = b - 0.00000001;
        assignments3.put(varName, lowerLimit);
        lowerLimit = x.evaluateWith(assignments3);
        double upperLimit = b + 0.00000001;
        assignments3.put(varName, upperLimit);
        upperLimit = x.evaluateWith(assignments3);
        // A non-finite left sample is replaced by the right one, which may also be non-finite;
        // when both are finite their mean is used. For x² at b=3 the samples are about 9−6e-8 and
        // 9+6e-8, with mean 9.
        if (java.lang.Double.isNaN(lowerLimit) || java.lang.Double.isInfinite(lowerLimit)) {
            lowerLimit = upperLimit;
        } else {
            if (!(java.lang.Double.isNaN(upperLimit) || java.lang.Double.isInfinite(upperLimit))) {
                lowerLimit = (lowerLimit + upperLimit) / 2;
            }
        }
        return IsDivision() ? 1 / lowerLimit : lowerLimit;
    }
}
