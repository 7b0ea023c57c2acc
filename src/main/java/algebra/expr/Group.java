/*
 * A bracketed factor that wraps an inner Expression2 and hands cloning, differentiation,
 * expansion, simplification, evaluation and variable lookup to it. Printing adds parentheses
 * unless the inner expression is a unit term. ToLatex also drops the brackets for a single
 * positive term with no scripts, then appends the superscript and subscript. splitPowers turns a
 * group raised to a positive integer, such as (a+b)^3, into that many copies of the group without
 * the exponent.
 */
package algebra.expr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Group extends MathTerm
{
    /**
     * Stored by reference; the constructor and setInner do not copy it.
     */
    public Expression2 inner = null;

    @Override
    public MathTerm BaseClone()
    {
        return new Group(inner.clone());
    }

    @Override
    public MathTerm BaseDerivative(String variable)
    {
        return new Group(inner.derivative(variable));
    }

    @Override
    public boolean BaseEquals(Object o)
    {
        if (o != null && getClass() == o.getClass())
        {
            Group that = (Group) o;
            return inner.equals(that.getInner());
        }
        else
        {
            return false;
        }
    }

    @Override
    public void BaseExpand(int maxDepth, StepRecorder recorder)
    {
        inner.expand(maxDepth, recorder);
    }

    @Override
    public void BaseSimplify(int maxDepth, StepRecorder recorder)
    {
        inner.simplifyFully(maxDepth, recorder);
    }

    @Override
    public int BaseSortOrder()
    {
        // Relative sort rank among factor kinds: NumericLiteral reports 0, and groups report 4.
        return 4;
    }

    @Override
    public double BaseToDouble()
    {
        return inner.evaluate();
    }

    @Override
    public double BaseToDouble(Map context)
    {
        return inner.evaluateWith(context);
    }

    @Override
    public String BaseValueLatex()
    {
        String latex;
        if (inner.isUnitTerm())
        {
            latex = inner.render();
        }
        else
        {
            latex = "(" + inner.render() + ")";
        }
        return latex;
    }

    @Override
    public String BaseValueString()
    {
        String string;
        if (inner.isUnitTerm())
        {
            string = inner.toString();
        }
        else
        {
            string = "(" + inner.toString() + ")";
        }
        return string;
    }

    @Override
    public List BaseVariableNames()
    {
        return inner.getVariableNames();
    }

    @Override
    public boolean IsBaseConvertibleToDouble()
    {
        return inner.isNumeric();
    }

    @Override
    public String ToLatex(int depth)
    {
        String value = BaseValueLatex();
        // The unit superscript is removed before the superscript is read below, so it is not
        // rendered as an exponent.
        RemoveUnitSuperscript();
        // A lone positive inner term with no scripts needs no brackets. A negative term or any
        // script keeps them, so (-x)^2 prints as written.
        if (inner.getTerms().size() == 1 && ((Product) inner.getTerms().get(0)).isPositive() && !HasSubscriptOrSuperscript())
        {
            value = LatexUtil.stripOuterBrackets(value);
        }
        if (getSuperscript() != null)
        {
            value = value + "^{" + getSuperscript().render() + "}";
        }
        if (getSubscript() != null)
        {
            value = value + "_{" + getSubscript().render() + "}";
        }

        return value;
    }

    /**
     * Splits a group raised to a positive integer power into that many copies without the exponent.
     */
    public List splitPowers()
    {
        // The exponent is cleared on this group as well as on each copy. With ^3 the result is
        // three exponent-free copies, while ^0 or ^x returns a one-element fixed-size list
        // containing this group with its exponent kept.
        if (HasSuperscript() && getSuperscript().isPositiveInteger())
        {
            List<Group> result = new ArrayList();
            int power = getSuperscript().toInt();
            setSuperscript(null);
            for (int i = 0; i < power; i++)
            {
                Group copy = (Group) clone();
                copy.setSuperscript(null);
                result.add(copy);
            }
            return result;
        }
        else
        {
            return Arrays.asList(new Group[]{this});
        }
    }

    public Expression2 getInner()
    {
        return inner;
    }

    public void setInner(Expression2 inner)
    {
        this.inner = inner;
    }

    /**
     * Default Constructor.
     */
    public Group()
    {
    }

    /**
     * Instantiates a new Latex Term containing a given Expression.
     */
    public Group(Expression2 inner)
    {
        this.inner = inner;
    }
}
