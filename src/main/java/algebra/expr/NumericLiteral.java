/*
 * A plain numeric factor holding a double that stays NaN until set, which makes
 * IsBaseConvertibleToDouble false. It evaluates to its value with or without variable bindings,
 * differentiates to 0, and prints through LatexUtil.formatNumber with the argument 8. Simplify
 * folds a numeric superscript into the value.
 */
package algebra.expr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NumericLiteral extends MathTerm
{
    public double value = Double.NaN;

    @Override
    public MathTerm BaseClone()
    {
        return new NumericLiteral(value);
    }

    @Override
    public MathTerm BaseDerivative(String variable)
    {
        return new NumericLiteral(0);
    }

    @Override
    public boolean BaseEquals(Object o)
    {
        if (o != null && getClass() == o.getClass())
        {
            NumericLiteral that = (NumericLiteral) o;
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
            return Double.compare(value, that.value) == 0;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int BaseSortOrder()
    {
        return 0;
    }

    @Override
    public double BaseToDouble()
    {
        return value;
    }

    @Override
    public double BaseToDouble(Map context)
    {
        return value;
    }

    @Override
    public String BaseValueLatex()
    {
        return LatexUtil.formatNumber(value, 8);
    }

    @Override
    public String BaseValueString()
    {
        return LatexUtil.formatNumber(value, 8);
    }

    @Override
    public List BaseVariableNames()
    {
        return new ArrayList();
    }

    @Override
    public boolean IsBaseConvertibleToDouble()
    {
        // NaN, including the unset default, and infinities cannot be used as numbers.
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /**
     * The scripts are simplified one level deeper first. A numeric superscript with no subscript
     * is then folded in: 2 with ^3 becomes 8 and the superscript is removed. When a subscript is
     * present, the exponent is kept.
     */
    @Override
    public MathTerm Simplify(int maxDepth, StepRecorder recorder)
    {
        BaseSimplify(maxDepth, recorder);
        recorder.record(maxDepth);

        if (HasSuperscript())
        {
            getSuperscript().simplifyFully(maxDepth + 1, recorder);
            recorder.record(maxDepth);
        }

        if (HasSubscript())
        {
            getSubscript().simplifyFully(maxDepth + 1, recorder);
            recorder.record(maxDepth);
        }

        if (HasSuperscript() && !HasSubscript() && getSuperscript().isNumeric())
        {
            value = Math.pow(value, getSuperscript().evaluate());
            setSuperscript(null);
        }
        return this;
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    /**
     * Initializes an empty Constant.
     */
    public NumericLiteral()
    {
    }

    /**
     * Instantiates an Constant from Value.
     */
    public NumericLiteral(double value)
    {
        super();
        this.value = value;
    }
}
