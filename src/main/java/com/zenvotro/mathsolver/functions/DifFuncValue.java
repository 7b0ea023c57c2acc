package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.MathTerm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DifFuncValue extends MathBaseFuncValue {

    /**
     * Holds the last y, its derivative and the order, so repeated convertibility checks on an
     * unchanged expression skip differentiation.
     */
    private Map<String, Object> cachedData = new HashMap<>();

    public DifFuncValue() {

    }

    @Override
    public double ToDouble() {
        return ToDouble(new HashMap<String, Double>());
    }

    @Override
    public double ToDouble(Map<String, Double> map) {
        Expression2 y = Inputs.get(0);
        // A constant expression has derivative 0.
        if (y.isNumeric()) return 0;
        List<String> vars = y.getVariableNames();
        Map<String, Object> inputSubs = new HashMap<>();
        String variable = "x";
        if (HasSubscript()) {
            inputSubs = Subscript.toAssignmentMap();
            if (Subscript.isSingleVariable()) variable = Subscript.toString();
            else {
                // With several assignments this is whichever key the HashMap's iteration yields
                // first.
                variable = inputSubs.isEmpty() ? "x" : inputSubs.keySet().iterator().next();
            }
        } else {
            if (vars.size() == 1)
                variable = vars.get(0);
        }
        // Order defaults to 1, and each further order differentiates and simplifies again.
        // Example: y = x^3 with superscript 2 goes to 3x^2, then to 6x.
        int diffNo = HasSuperscript() ? Superscript.toInt() : 1;
        Expression2 dy = y.derivative(variable).simplify();
        for (int i = 1; i < diffNo; i++)
            dy = dy.derivative(variable).simplify();
        if (HasSubscript()) {
            Map<String, Object> subs = new HashMap<>();
            if (inputSubs.isEmpty()) {
                // A subscript that is neither an assignment nor a lone variable is taken as the
                // point for the chosen variable. With no assignments that variable is x, so
                // subscript 2 turns 6x into 12.
                if (!Subscript.isSingleVariable())
                    subs.put(variable, Subscript.clone());
            } else
                subs.putAll(inputSubs);
            dy.substitute(subs);
        }
        double value = dy.evaluateWith(map);
        // When this term is a divisor the reciprocal is returned.
        return IsDivision ? 1.0 / value : value;
    }

    @Override
    public boolean IsConvertibleToDouble() {
        if (Inputs.isEmpty()) return false;
        Expression2 y = Inputs.get(0);
        List<String> vars = y.getVariableNames();
        if (y.isNumeric()) return true;
        // Only positive integer orders can be expanded into repeated derivatives.
        if (HasSuperscript() && !Superscript.isPositiveInteger()) return false;
        String variable = "x";
        Map<String, Object> inputSubs = new HashMap<>();
        if (HasSubscript()) {
            inputSubs = Subscript.toAssignmentMap();
            if (Subscript.isSingleVariable()) variable = Subscript.toString();
            else {
                variable = inputSubs.isEmpty() ? "x" : inputSubs.keySet().iterator().next();
            }
        } else {
            if (vars.size() == 1)
                variable = vars.get(0);
        }
        int diffNo = HasSuperscript() ? Superscript.toInt() : 1;
        Expression2 dy;
        // The cache is reused only when both y's text and the order match.
        if (cachedData.isEmpty() || !cachedData.get("y").toString().equals(y.toString()) || !cachedData.get("order").equals(diffNo)) {
            dy = y.derivative(variable).simplify();
            for (int i = 1; i < diffNo; i++)
                dy = dy.derivative(variable).simplify();
            cachedData.put("y", y.clone());
            cachedData.put("dy", dy.clone());
            cachedData.put("order", diffNo);
        } else {
            // A clone is taken because the substitution below changes dy in place.
            dy = ((Expression2) cachedData.get("dy")).clone();
        }
        if (HasSubscript()) {
            Map<String, Object> subs = new HashMap<>();
            if (inputSubs.isEmpty()) {
                if (!Subscript.isSingleVariable())
                    subs.put(variable, Subscript.clone());
            } else
                subs.putAll(inputSubs);
            dy.substitute(subs);
        }
        return dy.isNumeric();
    }

    @Override
    public double BaseToDouble() {
        return Double.NaN;
    }

    @Override
    public MathTerm SubstituteVariables(Map<String, Object> vars) {
        if (Inputs.isEmpty()) return this;
        Expression2 y = Inputs.get(0);
        List<String> varNames = y.getVariableNames();
        String variable = "x";
        Map<String, Object> inputSubs = new HashMap<>();
        if (HasSubscript()) {
            inputSubs = Subscript.toAssignmentMap();
            if (Subscript.isSingleVariable()) variable = Subscript.toString();
            else {
                variable = inputSubs.isEmpty() ? "x" : inputSubs.keySet().iterator().next();
            }
        } else {
            if (varNames.size() == 1)
                variable = varNames.get(0);
        }
        Map<String, Object> subs = new HashMap<>(vars);
        // A value for the differentiation variable becomes the subscript, as x=2, and is kept out
        // of y, which must keep the variable to be differentiated. Other values go into y, the
        // subscript and the superscript. Example: vars {x: 2, a: 5} with y = a*x^2 leaves y as
        // 5*x^2 with subscript x=2.
        if (vars.containsKey(variable)) {
            Subscript = new Expression2(variable + "=" + vars.get(variable).toString());
            subs.remove(variable);
        }
        y.substitute(subs);
        if (HasSubscript()) Subscript.substitute(subs);
        if (HasSuperscript()) Superscript.substitute(subs);
        // The term is changed in place and returned.
        return this;
    }

    @Override
    public double BaseToDouble(Map<String, Double> map) {
        return Double.NaN;
    }

    @Override
    public String BaseValueString() {
        String name = GetFuncName();
        if (Inputs.isEmpty()) return name;
        return name + InputsToString();
    }

    public DifFuncValue(List<Expression2> inputs) {
        Inputs.addAll(inputs);
    }


    @Override
    public MathTerm BaseDerivative(String variable) {
        // Differentiates the inputs and keeps the same order and evaluation point.
        DifFuncValue result = new DifFuncValue(InputsDerivative(variable));
        if (HasSuperscript()) result.Superscript = Superscript.clone();
        if (HasSubscript()) result.Subscript = Subscript.clone();
        return result;
    }

    @Override
    public MathTerm Derivative(String variable) {
        // Goes straight to BaseDerivative.
        return BaseDerivative(variable);
    }

    @Override
    public String BaseValueLatex() {
        String name = GetFuncName();
        if (Inputs.isEmpty()) return name;
        return name + "{" + InputsToLatex() + "}";
    }

    @Override
    public String toString(int index) {
        return SpecialToString(index);
    }

    @Override
    public String ToLatex(int index) {
        return SpecialToLatex(index);
    }
}
