/*
 * Shared base for trigonometric terms that adds degree detection from the first input's unit and a
 * LaTeX renderer deriving the function name from the runtime class.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.LatexUtil;

import java.util.List;

public abstract class TrigBaseFuncValue extends MathBaseFuncValue{
    public TrigBaseFuncValue(){

    }
    public boolean IsAngleDegree(){
        // Returns false when there are no inputs; otherwise returns true only when the first
        // input's unit equals the degree sign.
        return Inputs.size()>0 && Inputs.get(0).getUnit().equals("°");
    }
    @Override
    public String ToLatex(int depth) {
        // Example: a TanFuncValue instance yields tanfuncvalue, and cutting the nine-character
        // suffix leaves tan. No backslash is added, and inputs are wrapped as {(...)}.
        String[] names = this.getClass().getName().split("\\.");
        String name = names[names.length -1].toLowerCase();
        name = name.substring(0, name.length() - "FuncValue".length());

        if (getSubscript() != null) {
            name += "_{" + LatexUtil.stripOuterBrackets(getSubscript().render()) + "}";
        }
        if (getSuperscript() != null) {
            name += "^{" + LatexUtil.stripOuterBrackets(getSuperscript().render()) + "}";
        }
        if (getInputs().isEmpty()) {
            return name;
        } else {
            return name + "{(" + InputsToLatex() + ")}";
        }
    }
    public TrigBaseFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }
}
