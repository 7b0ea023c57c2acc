package com.zenvotro.mathsolver.functions;

import algebra.expr.Expression2;
import algebra.expr.LatexUtil;
import algebra.expr.MathTerm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SumFuncValue extends MathBaseFuncValue {
    public SumFuncValue() {

    }

    @Override
    public MathTerm BaseDerivative(String var) {
        // Differentiates term by term: the new sum wraps whatever list InputsDerivative(var)
        // returns.
        return new SumFuncValue(InputsDerivative(var));
    }

    @Override
    public double BaseToDouble() {
        // The base evaluation has no limits to work with, so it always reports NaN.
        return Double.NaN;
    }

    @Override
    public String BaseValueLatex() {
        String funcName = GetFuncName();
        if (Inputs.isEmpty()) {
            return funcName;
        } else {
            return funcName + "{" + InputsToLatex() + "}";
        }
    }

    @Override
    public String BaseValueString() {
        String funcName = GetFuncName();
        if (Inputs.isEmpty()) {
            return funcName;
        } else {
            return funcName + "{" + InputsToString() + "}";
        }
    }

    @Override
    public MathTerm Derivative(String var) {
        return BaseDerivative(var);
    }

    @Override
    public boolean IsBaseConvertibleToDouble() {
        return false;
    }

    @Override
    public boolean IsConvertibleToDouble() {
        // Requires exactly one input. With no variables the term is convertible only if the
        // summand is numeric. With one variable, substituting 1 checks that the summand has no
        // other unknowns. Then both limits must exist, the superscript must be numeric, and the
        // subscript must bind that same variable to a numeric value.
        if (Inputs.size() != 1) {
            return false;
        } else {
            Expression2 expr = Inputs.get(0);
            List<String> varNames = expr.getVariableNames();
            if (varNames.size() > 1) {
                return false;
            } else if (varNames.size() == 1) {
                // Works on a clone so the substitution leaves the stored input unchanged.
                Expression2 expr1 = expr.clone();
                Map<String, Object> assigmap = new HashMap<>();
                assigmap.put(varNames.get(0), 1);
                expr1.substitute(assigmap);
                if (!expr1.isNumeric()) {
                    return false;
                } else {
                    if (HasSuperscript() && HasSubscript()) {
                        if (!Superscript.isNumeric()) {
                            return false;
                        }
                        Map<String, Expression2> assignments = Subscript.toAssignmentMap();
                        // A bare numeric subscript such as 1 is taken as the lower bound of the
                        // summand's only variable.
                        if (assignments.isEmpty() && Subscript.isNumeric()) {
                            assignments.put(varNames.get(0), Subscript.clone());
                        }

                        if (assignments.isEmpty()) {
                            return false;
                        } else if (!assignments.keySet().iterator().next().equals(varNames.get(0))) {
                            return false;
                        } else if (!assignments.values().iterator().next().isNumeric()) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                if (!expr.isNumeric()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    @Override
    public double ToDouble() {
        // Evaluates with an empty variable map, so the summation index is the only variable that
        // gets a value.
        return ToDouble(new HashMap<>());
    }

    @Override
    public String ToLatex(int depth) {
        // Renders as a backslash command with the subscript before the superscript, each stripped
        // of outer brackets and wrapped in braces.
        String text = "\\" + GetFuncName();
        if (Subscript != null) {
            text += "_{" + LatexUtil.stripOuterBrackets(Subscript.render()) + "}";
        }
        if (Superscript != null) {
            text += "^{" + LatexUtil.stripOuterBrackets(Superscript.render()) + "}";
        }
        if (Inputs.isEmpty()) {
            return text;
        } else {
            return text + "{" + InputsToLatex() + "}";
        }
    }

    @Override
    public String toString(int depth) {
        String text = GetFuncName();
        if (Superscript != null) {
            text += "^(" + Superscript.toString() + ")";
        }
        if (Subscript != null) {
            text += "_(" + Subscript.toString() + ")";
        }
        if (!Inputs.isEmpty()) {
            text += "(" + InputsToString() + ")";
        }

        // Non-division terms get a leading * only when nested (depth above 0); division terms
        // always get a leading /.
        if (!IsDivision()) {
            if (depth > 0) {
                text = "*" + text;
            }
        } else {
            text = "/" + text;
        }

        return text;
    }

    public SumFuncValue(List<Expression2> inputs) {
        getInputs().addAll(inputs);
    }

    @Override
    public double BaseToDouble(Map<String, Double> vars) {
        return Double.NaN;
    }

    @Override
    public double ToDouble(Map<String, Double> vars) {
        // Needs at least one input. A numeric summand is returned directly, or as its reciprocal
        // for a division term, without consulting the limits.
        Expression2 expr = Inputs.get(0);
        if (expr.isNumeric()) {
            return IsDivision ? 1 / expr.evaluate() : expr.evaluate();
        } else {
            List<String> varNames = expr.getVariableNames();
            Map<String, Expression2> assignments = Subscript.toAssignmentMap();
            if (assignments.isEmpty() && Subscript.isNumeric()) {
                assignments.put(varNames.get(0), Subscript.clone());
            }

            String sum_varname = null;
            if (assignments.isEmpty()) {
                return Double.NaN;
            } else {
                sum_varname = assignments.keySet().iterator().next();
            }

            // Sum from the subscript's lower limit up to the superscript, capped at one million terms
            int lowerLimit = (int) assignments.values().iterator().next().evaluateWith(vars);
            // The lower bound is truncated to int. For example, with summand k^2, a subscript
            // giving k = 1 and superscript 3, the loop runs j = 1..3 and sums 1 + 4 + 9 = 14, or
            // 1/14 for a division term. An upper bound below the lower bound leaves the loop unrun
            // and the sum at 0.
            int upperLimit = Math.min(1000000, Superscript.toInt());
            double result = 0;
            // Copies vars so the index assignment stays out of the caller's map.
            Map<String, Double> map2 = new HashMap<>(vars);
            for (int j = lowerLimit; j <= upperLimit; j++) {
                map2.put(sum_varname, (double) j);
                result += expr.evaluateWith(map2);
            }

            if (IsDivision) {
                result = 1 / result;
            }
            return result;
        }
    }
}
