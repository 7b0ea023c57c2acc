/*
 * Splits a line of math input into relation-separated terms, then derives a numeric value and
 * variable bindings from them. parse normalizes the text through LatexUtil, cuts it at top-level
 * relational operators into Term objects, fills value when isAssignment holds and rebuilds
 * variables. setVariables later substitutes known values into the terms and repeats those last two
 * steps. The query methods all read the same terms list, so parse must have run first.
 */
package algebra.expr;

import app.screen.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Expression {
    /**
     * Each entry is a single character because parse compares one character at a time; normalize
     * must already have folded ">=" and "<=" into ≥ and ≤.
     */
    public static List operators = Arrays.asList("=", "<", ">", "\u2265", "\u2264");
    public List terms = new ArrayList();
    public Map variables = new HashMap();
    public double value = Double.NaN;
    private String previousText = "";

    public Expression() {
    }

    public void clear() {
        this.terms.clear();
        this.value = Double.NaN;
        this.variables.clear();
    }

    /**
     * Needs at least one term; with none, getLastTerm returns null and this throws
     * NullPointerException.
     */
    public double evaluate() {
        return this.getLastTerm().value();
    }

    public String getLastText() {
        return this.getLastTerm().getValueText();
    }

    /**
     * The left side and the relation come from the first term and the right side from the second;
     * in a chain such as a<b<c, any later terms are ignored.
     */
    public Equation getSides() {
        int length = this.terms.size();
        Equation eq = new Equation();

        if (length == 0)
            return eq;
        eq.left = ((Term) this.terms.get(0)).operand;
        eq.relation = ((Term) this.terms.get(0)).operator;

        if (length > 1)
            eq.right = ((Term)this.terms.get(1)).operand;

        return eq;
    }

    public Term getLastTerm() {
        int length = this.terms.size();

        if (length == 0)
            return null;

        return (Term)this.terms.get(length - 1);
    }

    public boolean hasTwoTerms() {
        return this.terms.size() == 2 && !this.getLastTerm().hasOperator();
    }

    public boolean hasOneTerm() {
        return this.terms.size() == 1 && !this.getLastTerm().hasOperator();
    }

    /**
     * Only the last term decides: it must end with "=" or with nothing, and its operand must be
     * numeric. parse records that term's text just before calling here, so during parse a
     * single-factor operand is rejected. Once the text no longer matches the recorded one, a
     * numeric single factor also counts.
     */
    public boolean isAssignment() {
        int length = this.terms.size();

        if (length == 0)
            return false;

        Term term = this.getLastTerm();

        if (term.hasOperator() && !term.isEquals()) {
            return false;
        }

        return ((!term.operand.isNumeric()) || this.previousText.equals(term.toString()) && term.operand.isSingleFactor()) ? false : true;
    }

    public boolean isFunctionEquation() {
        if (!this.hasTwoTerms())
            return false;

        Equation eq = this.getSides();
        return (eq.left.isSingleVariable() && eq.right.isSingleFactor()) ? true : false;
    }

    // Splits the normalized text into terms at relational operators outside brackets
    public void parse(String fullText) {
        // Differentials are converted first because normalize rewrites every \frac as a division,
        // after which the dy/dx form would no longer match.
        String text = LatexUtil.normalize(LatexUtil.convertDifferentials(fullText));
        this.terms.clear();
        this.variables.clear();
        this.value = Double.NaN;
        int bracketDepth = 0;
        String term = "";

        for (int i = 0; i < text.length(); i++) {
            String ch = "" + text.charAt(i);

            // An operator met while nothing has been collected yet stays in the term text, so a
            // leading = or < is not split off.
            if (operators.contains(ch) && bracketDepth == 0 && term.length() > 0) {
                this.terms.add(new Term(new Expression2(term), ch));
                term = "";
            } else {
                if (LatexUtil.openBrackets.contains(ch)) {
                    bracketDepth++;
                } else if (LatexUtil.closeBrackets.contains(ch)) {
                    bracketDepth--;
                }

                term = term + ch;
            }
        }

        if (term.length() > 0) {
            this.terms.add(new Term(new Expression2(term), ""));
        }

        // Empty text leaves no terms and records "". The text must be recorded before
        // isAssignment compares against it.
        this.previousText = this.terms.isEmpty() ? "" : this.getLastTerm().toString();

        if (this.isAssignment()) {
            this.value = this.evaluate();
        }

        this.updateVariables();
    }

    public void updateVariables() {
        this.variables = new HashMap();
        int length = this.terms.size();
        List newVariables = new ArrayList();
        Term term;
        double newValue = this.value;

        for (int i = 0; i < length; i++) {
            term = (Term) this.terms.get(i);

            // Only terms ending in "=" and the final term count. For x=y=3, where the first two
            // operands are single variables and the last is numeric, both names get 3. A term
            // followed by < or > is skipped.
            if (term.isEquals() || !term.hasOperator()) {
                if (term.operand.isNumeric()) {
                    newValue = term.operand.evaluate();
                } else if (term.operand.isSingleVariable()) {
                    newVariables.add(term.operand.toString());
                }
            }
        }

        List uniqueNames = CollectionUtils.toUniqueList(newVariables);

        // With no names, or with no numeric value found, the map stays empty.
        if (uniqueNames.size() == 0 || Double.isNaN(newValue))
            return;

        for (Iterator iter = uniqueNames.iterator(); iter.hasNext();) {
            this.variables.put((String)iter.next(), newValue);
        }
    }

    public void setVariables(Map newVariables) {
        int length = this.terms.size();
        Map variableCopy = new HashMap();

        for (Iterator iter = newVariables.keySet().iterator(); iter.hasNext();) {
            String name = (String)iter.next();
            variableCopy.put(name, newVariables.get(name));
        }

        for (int i = 0; i < length; i++) {
            Term term = (Term) this.terms.get(i);

            // The first operand is left alone when it is a single variable, so in x=y+1 the
            // assigned name on the left is not replaced.
            if (!term.operand.isSingleVariable() || i != 0)
                term.operand.substitute(variableCopy);
        }

        if (this.isAssignment())
            this.value = this.evaluate();

        this.updateVariables();
    }

    @Override
    public String toString() {
        String result = "";

        for (Iterator iter = this.terms.iterator(); iter.hasNext();) {
            result += ((Term)iter.next()).toString();
        }

        return result;
    }

    public Expression(String fullText) {
        this.parse(fullText);
    }

}
