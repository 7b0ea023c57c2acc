/*
 * Holds a named constant as an expression term and takes its numeric value from
 * LatexUtil.namedConstants by name. It evaluates to that stored value whatever variables are
 * supplied, lists no variable names, differentiates to a zero NumericLiteral and clones itself by
 * looking the name up again.
 */
package algebra.expr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Constant extends MathTerm {
    public double value;
    public String name = "";

    public Constant() {
    }

    /**
     * The name must be a key of namedConstants; for any other name get returns null and unboxing
     * it throws NullPointerException.
     */
    public void setName(String name1) {
        name = name1;
        value = ((Double) LatexUtil.namedConstants.get(name1)).doubleValue();
    }

    @Override
    public double BaseToDouble() {
        return value;
    }

    @Override
    public String BaseValueString() {
        return name;
    }

    @Override
    public String BaseValueLatex() {
        return name;
    }

    @Override
    public List BaseVariableNames() {
        return new ArrayList();
    }

    @Override
    public double BaseToDouble(Map varMap) {
        return value;
    }

    public Constant(String text) {
        setName(text);
    }

    @Override
    public MathTerm BaseDerivative(String withRespectTo) {
        return new NumericLiteral(0.0);
    }

    @Override
    public MathTerm BaseClone() {
        return new Constant(name);
    }

    /**
     * Only the numeric values are compared, through Double.compare, so two constants with
     * different names but equal values count as equal.
     */
    @Override
    public boolean BaseEquals(Object obj) {
        boolean result = false;
        if (obj != null && getClass() == obj.getClass()) {
            Constant c = (Constant) obj;
            if (Double.compare(value, c.value) == 0) result = true;
        }
        return result;
    }

    @Override
    public boolean IsBaseConvertibleToDouble() {
        return true;
    }


    @Override
    public int BaseSortOrder() {
        return 1;
    }

}
