/*
 * Represents literal text inside an expression that carries no number. It evaluates to NaN with or
 * without variables, reports itself neither convertible to a double nor valid, lists no variables
 * and sorts with order 5.
 */
package algebra.expr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Symbol extends MathTerm {
    public String text;

    public Symbol() {
        text = "";
    }

    public Symbol(String text1) {
        text = text1;
    }

    public void setText(String text1) {
        text = text1;
    }

    @Override
    public double BaseToDouble() {
        return Double.NaN;
    }

    @Override
    public String BaseValueString() {
        return text;
    }

    @Override
    public String BaseValueLatex() {
        return text;
    }

    @Override
    public List BaseVariableNames() {
        return new ArrayList();
    }

    @Override
    public double BaseToDouble(Map varMap) {
        return Double.NaN;
    }

    /**
     * Differentiating yields a copy with the same text rather than zero.
     */
    @Override
    public MathTerm BaseDerivative(String withRespectTo) {
        return new Symbol(text);

    }

    @Override
    public MathTerm BaseClone() {
        return new Symbol(text);
    }

    /**
     * Two symbols are equal only when their classes and their texts match exactly.
     */
    @Override
    public boolean BaseEquals(Object obj) {

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            Symbol symbol1 = (Symbol) obj;
            return text.equals(symbol1.text);
        }
    }

    @Override
    public boolean IsBaseConvertibleToDouble() {
        return false;
    }

    @Override
    public boolean IsBaseValid() {
        return false;
    }
    @Override
    public int BaseSortOrder() {
        return 5;
    }

}
