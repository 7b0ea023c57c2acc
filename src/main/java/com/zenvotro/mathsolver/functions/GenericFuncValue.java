/*
 * Holds a function known only by its name, rendered as a LaTeX command or as name(inputs) text but
 * never evaluated. It reports itself as invalid and not convertible, and both evaluations return
 * NaN.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.LatexUtil;
import algebra.expr.MathTerm;

import java.util.List;
import java.util.Map;

public class GenericFuncValue extends MathBaseFuncValue {

    public GenericFuncValue() {
        super();
        Name = "";
    }

    /**
     * Function name, used as-is after a backslash in LaTeX and before the parentheses in plain
     * text; the no-argument constructor sets it to an empty string.
     */
    public String Name;

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        Name = value;
    }

    public GenericFuncValue(String name, List<Expression2> inputs) {
        Name = name;
        getInputs().addAll(inputs);
    }

    @Override
    public boolean IsBaseValid() {
        return false;
    }

    @Override
    public String BaseValueLatex() {
        String fName = "\\" + Name;
        return fName + "{(" + InputsToLatex() + ")}";
    }

    @Override
    public String BaseValueString() {
        return Name + "(" + InputsToString() + ")";
    }

    @Override
    public String ToLatex(int index) {
        String fName = "\\" + Name;
        // Subscript and then superscript follow the name, and with no inputs the bare command is
        // returned, so name f with subscript 1 gives \f_{1}.
        if (getSubscript() != null) {
            fName += "_{" + LatexUtil.stripOuterBrackets(getSubscript().render()) + "}";
        }
        if (getSuperscript() != null) {
            fName += "^{" + LatexUtil.stripOuterBrackets(getSuperscript().render()) + "}";
        }
        if (getInputs().isEmpty()) {
            return fName;
        }
        return fName + "{(" + InputsToLatex() + ")}";
    }

    @Override
    public boolean IsBaseConvertibleToDouble() {
        return false;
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
    public MathTerm BaseDerivative(String varName) {
        // Each input is differentiated and the name is kept, so the result is the same function
        // applied to the input derivatives.
        return new GenericFuncValue(Name, InputsDerivative(varName));
    }
}
