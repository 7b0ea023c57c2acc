/*
 * Models a signed product of MathTerm factors, where a division flag on a term puts it in the
 * denominator. Algebra flows through it in place: simplify merges like bases, folds numeric
 * factors and sorts. Expand multiplies out grouped factors. Derivative applies the product,
 * quotient or reciprocal rule. Rendering to LaTeX or plain text first calls normalizeDivisions so
 * the leading factor is never a division. Most operations mutate the receiver, and clone is the
 * way to get an independent deep copy; multiplyBy and divide take a flag choosing between the two.
 */
package algebra.expr;

import app.screen.CollectionUtils;
import com.zenvotro.mathsolver.functions.MathBaseFuncValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Represents a product of algebraic terms.
 */
public class Product implements Printable {

    /**
     * Holds "+", "-" or "±"; an empty string is read as "+" by getSign, isPositive and
     * combineSign.
     */
    public String sign;

    /**
     * Factors in multiplication order; getTerms returns this same live list, so callers that add
     * to it change the product.
     */
    public List<MathTerm> terms;

    /**
     * Copies the given list into a fresh ArrayList, so later changes to the caller's list don't
     * affect this product, though the terms themselves are shared.
     */
    public Product(List<MathTerm> terms) {
        this.sign = "+";
        this.terms = new ArrayList();
        this.terms.addAll(terms);
    }

    public Product(MathTerm term) {
        this.sign = "+";
        this.terms = new ArrayList();
        this.terms.add(term);
    }

    /**
     * Prepends the plain factors as one Product, then multiplies the group expressions together
     * left to right, fully simplifying after each step. Callers pass at least one non-empty list,
     * since get(0) needs an element. The passed groupExpressions list is modified.
     */
    private Expression2 buildGroup(List<MathTerm> regularTerms, List<Expression2> groupExpressions) {
        if (!regularTerms.isEmpty()) {
            Product regularProduct = new Product();
            regularProduct.getTerms().addAll(regularTerms);
            groupExpressions.add(0, new Expression2(regularProduct));
        }

        Expression2 result = groupExpressions.get(0);
        for (int i = 1; i < groupExpressions.size(); i++) {
            result = result.multiply(groupExpressions.get(i));
            result.simplifyFully(0, new StepRecorder());
        }
        return result;
    }

    private static void normalize(Product product) {
        product.normalizeDivisions();
    }

    public Product() {
        this.sign = "+";
        this.terms = new ArrayList();
    }

    /**
     * Orders non-division factors before division factors (false sorts before true), then by
     * BaseSortOrder, then by degree when both are polynomials, and finally by string form; e.g.
     * [y/, 3, x] sorts with y/ last.
     */
    private static int compareTerms(MathTerm a, MathTerm b) {
        if (a.IsDivision() != b.IsDivision()) {
            return Boolean.compare(a.IsDivision(), b.IsDivision());
        }
        int sortOrderA = a.BaseSortOrder();
        int sortOrderB = b.BaseSortOrder();
        if (sortOrderA != sortOrderB) {
            return Integer.compare(sortOrderA, sortOrderB);
        }
        if (a.IsPolynomial() && b.IsPolynomial()) {
            return Integer.compare(a.Degree(), b.Degree());
        }
        return a.toString().compareTo(b.toString());
    }

    public static List<MathTerm> cloneTerms(List<MathTerm> terms) {
        List<MathTerm> clonedTerms = new ArrayList<>();
        for (MathTerm term : terms) {
            clonedTerms.add(term.clone());
        }
        return clonedTerms;
    }

    /**
     * Concatenates a clone of the other's factors and multiplies the signs; with mutate false the
     * receiver is left untouched and a clone is returned.
     */
    public Product multiplyBy(Product other, boolean mutate) {
        Product result;
        if (mutate) {
            result = this;
        } else {
            result = this.clone();
        }

        // Add all terms from other product
        result.terms.addAll(other.clone().terms);

        // Combine signs
        result.sign = result.combineSign(other.sign);

        return result;
    }

    /**
     * Multiplies signs: "±" on either side wins; equal signs give "+", unequal give "-". E.g. "-"
     * with "-" gives "+", "+" with "-" gives "-"; an empty otherSign counts as "+".
     */
    public String combineSign(String otherSign) {
        if (isPlusMinus() || otherSign.equals("±")) {
            return "±";
        }
        if ((otherSign.length() == 0 ? "+" : otherSign).equals(getSign())) {
            return "+";
        }
        return "-";
    }

    /**
     * Flips "+" and "-" in place; "±" stays as it is.
     */
    public Product negate() {
        if (isPositive()) {
            setNegative();
        } else if (isNegative()) {
            setPositive();
        }
        return this;
    }

    public void setNegative() {
        this.sign = "-";
    }

    public void setPositive() {
        this.sign = "+";
    }

    /**
     * Simplifies each factor, merges factors with equal base and subscript, simplifies their
     * scripts, sorts, then folds all numeric factors into one leading literal. Returns this same
     * object.
     */
    public Product simplify(int depth, StepRecorder steps) {
        // Simplify all terms
        for (MathTerm term : terms) {
            term.Simplify(depth, steps);
        }
        steps.record(depth);

        // Combine like terms
        List<MathTerm> combinedTerms = new ArrayList<>();
        List<MathTerm> remainingTerms = new ArrayList<>(terms);

        // Group terms that can be combined
        while (!remainingTerms.isEmpty()) {
            // Takes the head factor and absorbs every later factor with the same base and
            // subscript into its superscript; the rest become the next round's pool, so each
            // factor is merged at most once.
            MathTerm currentTerm = remainingTerms.remove(0);
            int remainingSize = remainingTerms.size();

            List<MathTerm> nonCombinable = new ArrayList<>();

            // Check which terms can be combined with the current term
            for (int index = 0; index < remainingSize; ++index) {
                MathTerm otherTerm = remainingTerms.get(index);
                if (otherTerm.BaseEquals(currentTerm) &&
                        currentTerm.SubscriptEquals(otherTerm.getSubscript())) {
                    currentTerm.CombineSuperscript(otherTerm);
                } else {
                    nonCombinable.add(otherTerm);
                }
            }

            steps.record(depth);
            combinedTerms.add(currentTerm);
            remainingTerms = nonCombinable;
        }

        this.terms.clear();
        this.terms.addAll(combinedTerms);

        // Simplify subscripts and superscripts
        for (MathTerm term : this.terms) {
            if (term.HasSubscript()) {
                term.getSubscript().simplifyFully(depth + 1, steps);
            }

            if (term.HasSuperscript()) {
                term.getSuperscript().simplifyFully(depth + 1, steps);
            }

            term.Simplify(depth + 1, steps);
        }

        // Sort terms
        this.sortTerms();

        // Evaluate numeric terms
        steps.record(depth);
        double product = 1.0D;
        List<MathTerm> nonNumericTerms = new ArrayList<>();

        for (MathTerm term : this.terms) {
            if (term.IsConvertibleToDouble()) {
                product *= term.ToDouble();
            } else {
                nonNumericTerms.add(term);
            }
        }

        // Numeric factors are multiplied together; e.g. [2, x, 3] becomes [6, x]. A product of
        // exactly 1 is dropped when other factors remain ([1, x] becomes [x]), but kept when
        // nothing else is left so the product never ends up empty. A negative result flips the
        // sign and stores the absolute value.
        if (product != 1.0D || nonNumericTerms.isEmpty()) {
            if (product < 0.0D) {
                this.negate();
            }
            nonNumericTerms.add(0, new NumericLiteral(Math.abs(product)));
        }

        this.terms.clear();
        this.terms.addAll(nonNumericTerms);

        steps.record(depth);
        return this;
    }

    public void sortTerms() {
        Collections.sort(this.terms, (a, b) -> compareTerms(a, b));
    }

    /**
     * Replaces each variable factor whose name is a key with a term built from the mapped value,
     * and pushes substitution into group interiors, subscripts, superscripts and function values.
     * The scripts of a replaced term are those of the new term.
     */
    public void substituteVariables(Map substitutions) {
        List<MathTerm> processedTerms = new ArrayList<>();

        for (MathTerm term : this.terms) {
            if (term.IsBaseVariable()) {
                VariableTerm variableTerm = (VariableTerm) term;
                String variableName = variableTerm.getName();
                if (substitutions.containsKey(variableName)) {
                    term = variableTerm.toTerm(substitutions.get(variableName));
                }
            } else if (term instanceof Group) {
                ((Group) term).getInner().substitute(substitutions);
            }

            if (term.HasSubscript()) {
                term.getSubscript().substitute(substitutions);
            }

            if (term.HasSuperscript()) {
                term.getSuperscript().substitute(substitutions);
            }

            if (term instanceof MathBaseFuncValue) {
                ((MathBaseFuncValue) term).SubstituteVariables(substitutions);
            }

            processedTerms.add(term);
        }

        this.terms.clear();
        this.terms.addAll(processedTerms);
    }

    /**
     * Multiplies every factor's value; any sign other than "+" or empty, including "±", negates
     * the result.
     */
    public double evaluate() {
        double product = 1.0D;
        for (MathTerm term : this.terms) {
            product *= term.ToDouble();
        }
        return isPositive() ? product : -1.0D * product;
    }

    /**
     * Same as evaluate but each factor is evaluated with the given variable values.
     */
    public double evaluateWith(Map<String, Double> variables) {
        double product = 1.0D;
        for (MathTerm term : this.terms) {
            product *= term.ToDouble(variables);
        }
        return isPositive() ? product : -1.0D * product;
    }

    /**
     * Builds LaTeX left to right; a division factor after the first wraps everything built so far
     * as the numerator, e.g. [x, y/] gives \frac{x}{y}. A negative or "±" sign is always prefixed,
     * and "+" only when depth is above 0 and the product is not a lone Symbol.
     */
    public String toLatexAt(int depth) {
        normalizeDivisions();

        StringBuilder latex = new StringBuilder();

        for (int i = 0; i < this.terms.size(); ++i) {
            String termLatex = this.terms.get(i).ToLatex(i);
            // An explicit \times is inserted only when the last character so far and the new
            // term's first character both match numberPattern, so two adjacent numbers stay
            // distinguishable.
            if (i <= 0 || !this.terms.get(i).IsDivision()) {
                // Add multiplication symbol if needed
                latex.append(latex.length() > 0 && termLatex.length() > 0 &&
                        LatexUtil.numberPattern.matcher(Character.toString(latex.charAt(latex.length() - 1))).matches() &&
                        LatexUtil.numberPattern.matcher(Character.toString(termLatex.charAt(0))).matches() ? "\\times" : "");
                latex.append(termLatex);
            } else {
                // Handle division
                termLatex = "\\frac{" + LatexUtil.stripOuterBrackets(latex.toString()) +
                        "}{" + LatexUtil.stripOuterBrackets(termLatex) + "}";
                latex.setLength(0);
                latex.append(termLatex);
            }
        }

        String result = LatexUtil.stripOuterBrackets(latex.toString());
        if (isPositive()) {
            if (depth > 0 && !isSingleSymbol()) {
                result = sign + result;
            }
        } else {
            result = sign + result;
        }

        return result;
    }

    /**
     * Only a product holding exactly one undecorated, non-division Group is unpacked into the
     * group's inner terms, with the product's negative sign pushed inside. Every other shape is
     * handed whole to a list helper.
     */
    public List factor() {
        if (terms.size() != 1) {
            return new ArrayList<>(ObjectListWrapper.toList(this));
        }

        MathTerm firstTerm = terms.get(0);
        if (firstTerm.IsDivision()) {
            return new ArrayList<>(ObjectListUtil.toList(this));
        }

        if (firstTerm.HasSubscriptOrSuperscript()) {
            return new ArrayList<>(ObjectListFactory.toList(this));
        }

        if (!(firstTerm instanceof Group)) {
            return new ArrayList<>(ObjectListBuilder.toList(this));
        }

        // The inner expression is cloned before negate and flatten so the original Group isn't
        // changed.
        Expression2 inner = ((Group) firstTerm).getInner().clone();
        if (isNegative()) {
            inner.negate();
        }
        inner.flatten();

        return inner.getTerms();
    }


    /**
     * Collects variable names from all factors, removes duplicates and returns them sorted.
     */
    public List getVariableNames() {
        List variables = new ArrayList<>();
        for (MathTerm term : this.terms) {
            variables.addAll(term.VariableNames());
        }
        List uniqueList = CollectionUtils.toUniqueList(variables);
        Collections.sort(uniqueList);
        return uniqueList;
    }

    /**
     * Deep copy: sign is copied and every factor is cloned.
     */
    @Override
    public Product clone() {
        Product clone = new Product();
        clone.sign = this.sign;
        for (MathTerm term : terms) {
            clone.terms.add(term.clone());
        }
        return clone;
    }

    public String getSign() {
        if (this.sign.length() == 0) {
            return "+";
        }
        return this.sign;
    }

    /**
     * Returns the backing list, not a copy.
     */
    public List getTerms() {
        return this.terms;
    }

    public void setSign(String newSign) {
        this.sign = newSign;
    }

    /**
     * Plain-text counterpart of toLatexAt, with the same sign-prefix rule; each term is printed
     * with its position index.
     */
    public String toPlainString(int depth) {
        normalizeDivisions();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < terms.size(); ++i) {
            result.append(terms.get(i).toString(i));
        }

        String str = result.toString();
        if (isPositive()) {
            if (depth > 0 && !isSingleSymbol()) {
                str = sign + str;
            }
        } else {
            str = sign + str;
        }

        return str;
    }

    @Override
    public String render() {
        return toLatexAt(0);
    }

    /**
     * Adds two products. Two plain numbers are summed numerically, e.g. 2 + 3 gives a product for
     * 5. Matching non-numeric parts are factored out, e.g. 2x + 3x becomes (2 + 3)·x with each
     * numeric part carrying its own sign. Otherwise both are wrapped as groups in a new product.
     */
    public Product add(Product other) {
        // If both products are numbers, add them numerically
        if (this.isNumber() && other.isNumber()) {
            double thisValue = evaluate();
            double otherValue = other.evaluate();
            // Builds an Expression2 from the sum and casts its first term to a Product.
            return (Product) new Expression2(thisValue + otherValue).getTerms().get(0);
        }

        // Group terms with the same non-numeric part
        if (hasSameNonNumericPart(other)) {
            Product clonedThis = clone();
            Product nonNumericPart = clonedThis.getNonNumericPart();
            Product thisNumericPart = getNumericPart(true);
            thisNumericPart.setSign(this.sign);
            Product otherNumericPart = other.getNumericPart(true);
            otherNumericPart.setSign(other.sign);
            Group combined = new Group(new Expression2(Arrays.asList(thisNumericPart, otherNumericPart)));
            nonNumericPart.getTerms().add(0, combined);
            return nonNumericPart;
        }

        // Otherwise, create a new group containing both products
        Expression2 thisExpression = new Expression2(this);
        Expression2 otherExpression = new Expression2(other);
        Product result = new Product();
        result.getTerms().add(new Group(thisExpression));
        result.getTerms().add(new Group(otherExpression));
        return result;
    }

    /**
     * Product rule: for each factor, emits its derivative times clones of all other factors with
     * their division flags cleared, and sums these. A single factor returns its derivative
     * directly.
     */
    protected MathTerm derivativeOfTerms(List<MathTerm> terms, String variable) {
        // If there's only one term, return its derivative
        if (terms.size() == 1) {
            return terms.get(0).Derivative(variable);
        }

        // Use the product rule for multiple terms
        Expression2 result = new Expression2();
        for (MathTerm term : terms) {
            Product subProduct = new Product();
            subProduct.terms.add(term.Derivative(variable));

            // Add all other terms to the subproduct
            for (MathTerm otherTerm : terms) {
                // Uses reference comparison, so the skipped factor is exactly the one being
                // differentiated.
                if (otherTerm != term) {
                    MathTerm clonedOther = otherTerm.clone();
                    clonedOther.IsDivision = false;
                    subProduct.terms.add(clonedOther);
                }
            }

            result.terms.add(subProduct);
        }

        return new Group(result);
    }

    /**
     * Compares size and normalised sign, then multiset contents: each factor must occur equally
     * often in both lists, so factor order does not matter.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Product other = (Product) obj;
        if (this.terms.size() != other.terms.size()) {
            return false;
        }

        if (!getSign().equals(other.getSign())) {
            return false;
        }

        // Check that every term in this product occurs as often in the other product
        for (int i = 0; i < this.terms.size(); ++i) {
            MathTerm term = this.terms.get(i);
            if (Collections.frequency(this.terms, term) != Collections.frequency(other.terms, term)) {
                return false;
            }

            if (!this.terms.contains(other.terms.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Quotient rule: (den·num' − num·den') / den², where den holds the division factors with their
     * flags already cleared.
     */
    protected MathTerm quotientRuleDerivative(List<MathTerm> numeratorTerms, List<MathTerm> denominatorTerms, String variable) {
        // Clone the terms
        Product numerator = new Product(cloneTerms(numeratorTerms));
        Product denominator = new Product(cloneTerms(denominatorTerms));

        // First part: (denominator * d/dx(numerator))
        Expression2 firstPart = new Expression2();
        Product dNumeratorTimesDenominator = new Product();
        dNumeratorTimesDenominator.terms.addAll(denominator.clone().terms);
        dNumeratorTimesDenominator.terms.add(derivativeOfTerms(numeratorTerms, variable));
        firstPart.terms.add(dNumeratorTimesDenominator);

        // Second part: -(numerator * d/dx(denominator))
        Product dDenominatorTimesNumerator = new Product();
        dDenominatorTimesNumerator.sign = "-";
        dDenominatorTimesNumerator.terms.addAll(numerator.clone().terms);
        dDenominatorTimesNumerator.terms.add(derivativeOfTerms(denominatorTerms, variable));
        firstPart.terms.add(dDenominatorTimesNumerator);

        // Denominator: (denominator)^2
        Product squaredDenominator = new Product(
                new Group(new Expression2(denominator.clone()).power(new Expression2(2.0D)))
        );

        // Result: (numerator' * denominator - numerator * denominator') / (denominator^2)
        Expression2 quotient = firstPart.divideInPlace(new Expression2(squaredDenominator), true);
        return new Group(quotient);
    }


    public boolean isSimpleTerm() {
        if (terms.size() != 1) {
            return false;
        }

        MathTerm term = terms.get(0);
        return term instanceof NumericLiteral ||
                term instanceof VariableTerm ||
                term instanceof MathBaseFuncValue;
    }

    /**
     * Moves a non-division factor to the front, or inserts a literal 1 when every factor is a
     * division, so renderers always have a numerator to start from.
     */
    public void normalizeDivisions() {
        if (this.terms.isEmpty()) return;

        // Check if the first term is a division
        if (!this.terms.get(0).IsDivision()) return;

        // Try to swap with a non-division term to make the first term not a division
        for (int i = 1; i < this.terms.size(); ++i) {
            if (!this.terms.get(i).IsDivision()) {
                // Swap the first term with this non-division term
                MathTerm temp = this.terms.get(i);
                this.terms.set(i, this.terms.get(0));
                this.terms.set(0, temp);
            }
        }

        // If still the first term is a division, we need to insert a 1 at the beginning
        if (!this.terms.get(0).IsDivision()) return;

        this.terms.add(0, new NumericLiteral(1.0D));
    }

    /**
     * Splits the factors into those free of the variable (kept as constant multipliers), division
     * factors (flag cleared, forming the denominator) and the rest (the numerator). The sign is
     * preserved. E.g. 3·x/y with respect to x keeps [3, y/] and differentiates [x].
     */
    public Product derivative(String variable) {
        List<MathTerm> constantTerms = new ArrayList<>();
        List<MathTerm> numeratorTerms = new ArrayList<>();
        List<MathTerm> denominatorTerms = new ArrayList<>();

        // Categorize terms
        for (MathTerm term : terms) {
            if (!term.VariableNames().contains(variable)) {
                constantTerms.add(term.clone());
                continue;
            }

            if (term.IsDivision) {
                MathTerm clonedTerm = term.clone();
                clonedTerm.IsDivision = false;
                denominatorTerms.add(clonedTerm);
            } else {
                numeratorTerms.add(term.clone());
            }
        }

        // If no terms include the variable, return zero
        if (numeratorTerms.size() == 0 && denominatorTerms.size() == 0) {
            // No factor depends on the variable, so the derivative is a literal 0.
            return new Product(new NumericLiteral(0.0D));
        }

        // Assemble the result
        Product result = new Product();
        result.sign = sign;
        result.terms.addAll(constantTerms);

        // Apply the appropriate calculus rule
        if (denominatorTerms.size() == 0) {
            // Simple derivative
            result.terms.add(derivativeOfTerms(numeratorTerms, variable));
        } else if (numeratorTerms.size() == 0) {
            // Only denominator
            result.terms.add(reciprocalDerivative(denominatorTerms, variable));
        } else {
            // Quotient rule
            result.terms.add(quotientRuleDerivative(numeratorTerms, denominatorTerms, variable));
        }

        return result;
    }

    /**
     * Derivative of 1/den: builds −1·den' over den², using the same division construction as the
     * quotient rule.
     */
    protected MathTerm reciprocalDerivative(List<MathTerm> terms, String variable) {
        // Get the original denominator
        Product product = new Product(cloneTerms(terms));

        // First part: -(d/dx(denominator))
        Expression2 numerator = new Expression2();
        Product negativeDenominatorDerivative = new Product(new NumericLiteral(1.0D));
        negativeDenominatorDerivative.sign = "-";
        negativeDenominatorDerivative.terms.add(derivativeOfTerms(terms, variable));
        numerator.terms.add(negativeDenominatorDerivative);

        // Denominator: (original denominator)^2
        Product squaredDenominator = new Product(
                new Group(new Expression2(product.clone()).power(new Expression2(2.0D)))
        );

        // Result: -d/dx(denominator) / (denominator^2)
        Expression2 result = numerator.divideInPlace(new Expression2(squaredDenominator), true);
        return new Group(result);
    }

    /**
     * Division is encoded by toggling each divisor factor's division flag, on a clone, and
     * appending. E.g. a ÷ (b/c) gives [a, b/, c]. Signs combine as in multiplyBy.
     */
    public Product divide(Product other, boolean mutate) {
        Product result;

        if (mutate) {
            result = this;
        } else {
            result = this.clone();
        }

        // Flip the division flag of all terms in the other product
        Product clonedOther = other.clone();
        for (MathTerm term : clonedOther.terms) {
            term.setDivision(!term.IsDivision());
        }

        // Add all terms to the result
        result.terms.addAll(clonedOther.terms);

        // Combine signs
        result.sign = result.combineSign(other.sign);

        return result;
    }

    /**
     * Multiplies out grouped factors into a sum. Groups are first split by splitPowers, and each
     * factor is expanded in place, so the receiver changes even on the early returns. Plain and
     * grouped factors are collected separately for numerator and denominator. A group with a
     * subscript or superscript is treated as a plain factor.
     */
    public Expression2 expand(int depth, StepRecorder steps) {
        // First, replace each group by the terms it yields
        List<MathTerm> expandedTerms = new ArrayList<>();
        for (MathTerm term : terms) {
            if (term instanceof Group) {
                expandedTerms.addAll(((Group) term).splitPowers());
            } else {
                expandedTerms.add(term);
            }
        }
        terms.clear();
        terms.addAll(expandedTerms);
        steps.record(depth);

        // Categories of terms
        List<MathTerm> regularTerms = new ArrayList<>();
        List<MathTerm> divisionTerms = new ArrayList<>();
        List<Expression2> groupTerms = new ArrayList<>();
        List<Expression2> divisionGroupTerms = new ArrayList<>();

        // Categorize terms
        for (MathTerm term : terms) {
            term.Expand(depth, steps);

            if (term.IsDivision()) {
                if (term instanceof Group && !term.HasSubscript() && !term.HasSuperscript()) {
                    divisionGroupTerms.add(((Group) term).getInner());
                } else {
                    // Division factors are cloned with the flag cleared so the denominator is
                    // built from positive factors without touching the originals.
                    MathTerm clonedTerm = term.clone();
                    clonedTerm.setDivision(false);
                    divisionTerms.add(clonedTerm);
                }
            } else {
                if (term instanceof Group && !term.HasSubscript() && !term.HasSuperscript()) {
                    groupTerms.add(((Group) term).getInner());
                } else {
                    regularTerms.add(term);
                }
            }
        }

        // If there's only one term, nothing to expand
        if (terms.size() <= 1) {
            return new Expression2(this);
        }

        // If no groups found, nothing to expand
        if (groupTerms.isEmpty() && divisionGroupTerms.isEmpty()) {
            return new Expression2(this);
        }

        // Build the numerator and denominator
        Expression2 numerator = new Expression2();
        if (!regularTerms.isEmpty() || !groupTerms.isEmpty()) {
            numerator = buildGroup(regularTerms, groupTerms);
        }

        Expression2 denominator = new Expression2();
        if (!divisionTerms.isEmpty() || !divisionGroupTerms.isEmpty()) {
            denominator = buildGroup(divisionTerms, divisionGroupTerms);
        }

        // Combine numerator and denominator
        Expression2 result = new Expression2();
        if (!numerator.getTerms().isEmpty()) {
            result.getTerms().addAll(numerator.getTerms());
        } else {
            // With an empty numerator, e.g. 1/(x+1), a literal 1 is used so the division has a
            // left operand.
            result = new Expression2(1.0D);
        }

        if (!denominator.getTerms().isEmpty()) {
            result = result.divide(denominator);
        }

        // Apply sign
        if (isNegative()) {
            result = result.negate();
        }

        // Normalize the result
        result.forEachTerm(term -> normalize((Product) term));

        return result;
    }

    /**
     * Collects the factors convertible to double; with none found, the returned product is empty.
     */
    public Product getNumericPart(boolean includeAllNumeric) {
        List<MathTerm> numericTerms = new ArrayList<>();
        for (MathTerm term : terms) {
            if (term.IsConvertibleToDouble()) {
                numericTerms.add(term);
            }
        }

        if (includeAllNumeric && numericTerms.isEmpty()) {
            NumericLiteral one = new NumericLiteral(1.0);
            Product onePart = new Product(one);
        }

        return new Product(numericTerms);
    }

    public Product getNonNumericPart() {
        List<MathTerm> nonNumericTerms = new ArrayList<>();
        for (MathTerm term : terms) {
            if (!term.IsConvertibleToDouble()) {
                nonNumericTerms.add(term);
            }
        }
        return new Product(nonNumericTerms);
    }

    /**
     * Returns the first non-empty unit among the factors, or an empty string.
     */
    public String getUnit() {
        for (MathTerm term : terms) {
            String unit = term.Unit;
            if (unit != null && unit.length() != 0) {
                return term.Unit;
            }
        }
        return "";
    }

    /**
     * True for exactly one factor that is a NumericLiteral or Constant; scripts are not checked
     * here, unlike isNumber.
     */
    public boolean isConstant() {
        if (terms.size() != 1) {
            return false;
        }

        MathTerm term = terms.get(0);
        return term instanceof NumericLiteral || term instanceof Constant;
    }

    public boolean isSingleSymbol() {
        return terms.size() == 1 && terms.get(0) instanceof Symbol;
    }

    /**
     * An empty product returns false, so a purely numeric result needs at least one factor.
     */
    public boolean isAllNumeric() {
        if (terms.isEmpty()) {
            return false;
        }

        for (MathTerm term : terms) {
            if (!term.IsConvertibleToDouble()) {
                return false;
            }
        }

        return true;
    }

    /**
     * The size check is a shortcut; equals performs the full comparison, including sign. Both
     * sides here are built with the default "+".
     */
    public boolean hasSameNonNumericPart(Product other) {
        // Get the non-numeric parts of both products and check if they're equal
        Product nonNumericA = getNonNumericPart();
        Product nonNumericB = other.getNonNumericPart();

        // If both have no non-numeric parts, they have the same non-numeric part
        if (nonNumericA.getTerms().isEmpty() && nonNumericB.getTerms().isEmpty()) {
            return true;
        }

        // If they have different numbers of terms, they don't have the same non-numeric part
        if (nonNumericA.getTerms().size() != nonNumericB.getTerms().size()) {
            return false;
        }

        // Compare the non-numeric parts
        return nonNumericA.equals(nonNumericB);
    }

    @Override
    public String toString() {
        return toPlainString(0);
    }

    /**
     * A single NumericLiteral or Constant, with no subscript or superscript.
     */
    public boolean isNumber() {
        if (terms.size() != 1) {
            return false;
        }

        MathTerm term = terms.get(0);
        return isConstant() && !term.HasSubscriptOrSuperscript();
    }

    public boolean isNegative() {
        return this.sign.equals("-");
    }

    public boolean isPositive() {
        // Empty sign counts as positive, matching getSign.
        return this.sign.length() == 0 || this.sign.equals("+");
    }

    public boolean isPlusMinus() {
        return this.sign.equals("±");
    }

    /**
     * False as soon as any factor reports invalid; an empty product is valid.
     */
    public boolean isValid() {
        for (MathTerm term : terms) {
            if (!term.IsValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for a lone VariableTerm without subscript or superscript.
     */
    public boolean isSingleVariable() {
        if (terms.size() != 1) {
            return false;
        }

        MathTerm term = terms.get(0);
        return term instanceof VariableTerm && !term.HasSubscriptOrSuperscript();
    }
}
