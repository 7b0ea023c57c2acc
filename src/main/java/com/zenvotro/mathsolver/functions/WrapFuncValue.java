/*
 * Abstract term that carries a list of input expressions but has no numeric value of its own: both
 * evaluation methods return NaN, and rendering defers to SpecialToLatex and SpecialToString. Its
 * derivative is a Group holding a clone of the first input.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.Group;
import algebra.expr.MathTerm;

import java.util.List;
import java.util.Map;

public abstract class WrapFuncValue extends MathBaseFuncValue {
    public WrapFuncValue()
    {

    }

    @Override
    public MathTerm BaseDerivative(String var)
    {
        // Needs at least one input; the first input is cloned, not differentiated.
        return new Group(Inputs.get(0).clone());
    }
    @Override
    public double BaseToDouble()
    {
        return Double.NaN;
    }
    @Override
    public String BaseValueLatex()
    {
        String funcName = GetFuncName();
        if(Inputs.size() == 0)
            return funcName;
        else
            return funcName + "{" + InputsToLatex() + "}";
    }
    @Override
    public String BaseValueString()
    {
        // Unlike the LaTeX form, the plain string appends the inputs to the name without braces.
        String funcName = GetFuncName();
        if(Inputs.size() == 0)
            return funcName;
        else
            return funcName + InputsToString();
    }
    @Override
    public MathTerm Derivative(String var) {
        return BaseDerivative(var);
    }
    @Override
    public String ToLatex(int depth)
    {
        return SpecialToLatex(depth);
    }
    @Override
    public String toString(int depth)
    {
        return SpecialToString(depth);
    }
    public WrapFuncValue(List<Expression2> exprs)
    {
        Inputs.addAll(exprs);
    }
    @Override
    public double BaseToDouble(Map<String, Double> vars)
    {
        return Double.NaN;
    }
}
