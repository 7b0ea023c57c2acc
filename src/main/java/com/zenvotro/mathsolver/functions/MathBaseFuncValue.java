/*
 * Base class for function terms. It keeps the arguments as a list of expressions and supplies the
 * shared equality, cloning, expansion, simplification, variable collection, validity and
 * rendering. Concrete classes are reached by reflection both when created from a name and when
 * cloned, so each needs a public constructor taking a List. Subclasses supply evaluation and
 * derivatives, while the rendering helpers build on GetFuncName, which derives the printed name
 * from the class name.
 */
package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.LatexUtil;
import algebra.expr.MathTerm;
import algebra.expr.StepRecorder;

import app.screen.CollectionUtils;
import app.screen.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class MathBaseFuncValue extends MathTerm {

    /**
     * Function arguments in order; the constructor creates the list empty and subclass
     * constructors fill it.
     */
    public List<Expression2> Inputs;

    public List<Expression2> getInputs() {
        return Inputs;
    }

    public void setInputs(List<Expression2> value) {
        this.Inputs = value;
    }

    public MathBaseFuncValue() {
        super();
        Inputs = new ArrayList<>();
    }

    @Override
    public boolean BaseEquals(Object other) {
        // Only the class and the inputs, compared pairwise in order, decide equality here, so
        // sin(x) and cos(x) differ by class alone.
        if (other == null || this.getClass() != other.getClass()) {
            return false;
        }
        MathBaseFuncValue fx = (MathBaseFuncValue) other;
        if (Inputs.size() != fx.Inputs.size()) {
            return false;
        }
        for (int i = 0; i < Inputs.size(); i++) {
            if (!Inputs.get(i).equals(fx.Inputs.get(i))) {
                return false;
            }
        }
        return true;
    }

    public static MathBaseFuncValue CreateInstance(String name, List<Expression2> inputs) {
        // The class name is this package, then the name after StringUtils.capitalizeWords, then
        // "FuncValue"; if that gives Sqrt, SqrtFuncValue is loaded. A missing class, a class
        // outside this hierarchy, or a missing or failing List constructor all yield null.
        String className = MathBaseFuncValue.class.getPackage().getName() + "." + StringUtils.capitalizeWords(name) + "FuncValue";
        try {
            Class<MathBaseFuncValue> base = MathBaseFuncValue.class;
            Class myClass = Class.forName(className);
            if (base.isAssignableFrom(myClass)) {
                return (MathBaseFuncValue) myClass.getConstructor(List.class).newInstance(inputs);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public MathTerm BaseClone() {
        // Each input is cloned and passed to the runtime class's List constructor; the result is
        // null if that constructor is missing or throws.
        List<Expression2> list = new ArrayList<>();
        for (Expression2 inp : Inputs) {
            list.add(inp.clone());
        }
        try {
            return (MathBaseFuncValue) getClass().getConstructor(List.class).newInstance(list);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void BaseExpand(int level, StepRecorder sr) {
        // Expansion and simplification act on each input in place, keeping this same term object.
        for (Expression2 x : Inputs) {
            x.expand(level, sr);
        }
    }

    @Override
    public void BaseSimplify(int level, StepRecorder sr) {
        for (Expression2 x : Inputs) {
            x.simplifyFully(level, sr);
        }
    }

    protected String InputsToLatex() {
        // Joins the rendered inputs with commas and no spaces: inputs x and y give "x,y", and no
        // inputs give an empty string.
        String iptLatex = "";
        for (Expression2 x : Inputs) {
            if (iptLatex.length() > 0) {
                iptLatex += "," + x.render();
            } else {
                iptLatex = x.render();
            }
        }
        return iptLatex;
    }

    protected String InputsToString() {
        String iptLatex = "";
        for (Expression2 x : Inputs) {
            if (iptLatex.length() > 0) {
                iptLatex += "," + x.toString();
            } else {
                iptLatex = x.toString();
            }
        }
        return iptLatex;
    }

    @Override
    public boolean IsBaseValid() {
        // Valid only with at least one input, and every input must be valid.
        if (Inputs.size() == 0) {
            return false;
        }
        for (Expression2 x : Inputs) {
            if (!x.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the inputs are laid out as a matrix's: positive row and column counts, then the
     * elements.
     */
    protected boolean startsWithCounts() {
        // Needs at least three inputs whose first two are positive integers, as in 2, 1, a, b for
        // two rows and one column.
        return getInputs().size() >= 3 && getInputs().get(0).isPositiveInteger() && getInputs().get(1).isPositiveInteger();
    }

    public List<Expression2> InputsDerivative(String varName) {
        List<Expression2> derivatives = new ArrayList<>();
        for (Expression2 inp : Inputs) {
            derivatives.add(inp.derivative(varName));
        }
        return derivatives;
    }

    @Override
    public int BaseSortOrder() {
        // Fixed sort rank for function terms that don't override it.
        return 3;
    }

    @Override
    public List<String> BaseVariableNames() {
        // Collects the variables of every input, removes duplicates and sorts them, so f(y, x·y)
        // yields [x, y].
        List<String> varNames = new ArrayList<>();
        for (Expression2 inp : Inputs) {
            varNames.addAll(inp.getVariableNames());
        }
        //Sort
        List<String> list = CollectionUtils.toUniqueList(varNames);
        Collections.sort(list);
        return list;
    }

    @Override
    public boolean IsBaseConvertibleToDouble() {
        // Convertible only with at least one input and every input numeric, so an empty function
        // is never convertible.
        if (Inputs.isEmpty()) {
            return false;
        }
        for (Expression2 x : Inputs) {
            if (!x.isNumeric()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String BaseValueLatex() {
        // Name, then the inputs in parentheses inside braces with no backslash, e.g. sinh{(x)};
        // with no inputs the bare name is returned.
        String result = GetFuncName();
        if (Inputs.isEmpty()) {
            return result;
        }
        return result + "{(" + InputsToLatex() + ")}";
    }

    @Override
    public String BaseValueString() {
        String result = GetFuncName();
        if (Inputs.isEmpty()) {
            return result;
        }
        return result + "(" + InputsToString() + ")";
    }

    public String GetFuncName() {
        // Lowercases the simple class name and drops its last nine characters, the length of
        // "funcvalue", so SinhFuncValue becomes "sinh".
        String n = getClass().getSimpleName().toLowerCase();
        return n.substring(0, n.length() - 9);
    }

    protected String SpecialToLatex(int index) {
        // Like ToLatex, except the inputs go in braces without parentheses.
        String result = "\\" + GetFuncName();
        if (Subscript != null) {
            result += "_{" + LatexUtil.stripOuterBrackets(Subscript.render()) + "}";
        }
        if (Superscript != null) {
            result += "^{" + LatexUtil.stripOuterBrackets(Superscript.render()) + "}";
        }
        if (Inputs.size() == 0) {
            return result;
        }
        result += "{" + InputsToLatex() + "}";
        return result;
    }

    public MathTerm SubstituteInputVariables(Map<String, Object> assignments) {
        // Substitutes into each input in place and returns this same term.
        for (Expression2 inpEx : Inputs) {
            inpEx.substitute(assignments);
        }
        return this;
    }

    protected String SpecialToString(int index) {
        String result = GetFuncName();
        // In the text form the superscript comes before the subscript. A division always gets a
        // "/" prefix, and a multiplied term gets "*" only when it is not first (index above 0).
        if (Superscript != null) {
            result += "^(" + Superscript.toString() + ")";
        }
        if (Subscript != null) {
            result += "_(" + Subscript.toString() + ")";
        }
        if (Inputs.size() > 0) {
            result += "(" + InputsToString() + ")";
        }
        if (!IsDivision()) {
            if (index > 0) {
                result = "*" + result;
            }
        } else {
            result = "/" + result;
        }
        return result;
    }

    @Override
    public String ToLatex(int index) {
        // Backslash and name, then the optional subscript and superscript without outer brackets,
        // then the inputs in parentheses inside braces, e.g. \sinh{(x)}.
        String result = "\\" + GetFuncName();

        if (getSubscript() != null) {
            result += "_{" + LatexUtil.stripOuterBrackets(getSubscript().render()) + "}";
        }
        if (getSuperscript() != null) {
            result += "^{" + LatexUtil.stripOuterBrackets(getSuperscript().render()) + "}";
        }
        if (!getInputs().isEmpty()) {
            result += "{(" + InputsToLatex() + ")}";
        }
        return result;
    }
}
