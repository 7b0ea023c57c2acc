/*
 * Represents a sum of Product terms, where each Product holds multiplied factors such as numbers,
 * constants, variables, bracketed groups, functions and symbols. parse reads LaTeX-like text left
 * to right, starting a new Product at each sign and handing token reads to LatexUtil. add,
 * subtract, multiply, divide and power combine term lists, cloning unless inPlace is set.
 * simplifyFully repeatedly flattens, simplifies each term, expands, merges like terms and
 * normalises divisions until the plain-string form stops changing. toString, render,
 * getVariableNames, evaluate and the is* predicates let Equation and Group inspect the result.
 */
package algebra.expr;

import app.screen.Callback;
import app.screen.CollectionUtils;

import com.zenvotro.mathsolver.functions.FactorialFuncValue;
import com.zenvotro.mathsolver.functions.GenericFuncValue;
import com.zenvotro.mathsolver.functions.MathBaseFuncValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class Expression2 implements Printable
{
    /**
     * The summands. This list is public and most operations mutate it in place. An empty list
     * evaluates to 0 and is treated as "nothing to apply" by divideInPlace and powerInPlace.
     */
    public List<Product> terms = new ArrayList<>();

    public Expression2()
    {
    }

    private static void resolveTerm(Product term)
    {
        term.normalizeDivisions();
    }

    /**
     * Reads a leading superscript and then a leading subscript into the term and returns the rest of the input.
     */
    public static String parseScripts(String remaining, MathTerm latexTerm)
    {
        if (remaining.startsWith("^"))
        {
            remaining = remaining.substring(1);
            if (remaining.length() > 0)
            {
                String[] tokens = LatexUtil.splitFirstToken(remaining);
                latexTerm.setSuperscript(new Expression2(LatexUtil.stripOuterBrackets(tokens[0])));
                remaining = tokens[1];
            }
        }
        if (remaining.startsWith("_"))
        {
            remaining = remaining.substring(1);
            if (remaining.length() > 0)
            {
                String[] tokens = LatexUtil.splitFirstToken(remaining);
                latexTerm.setSubscript(new Expression2(LatexUtil.stripOuterBrackets(tokens[0])));
                remaining = tokens[1];
            }
        }
        return remaining;
    }

    /**
     * Mutates this expression and returns it. Each term is simplified one depth level deeper than
     * the steps recorded here. The method recurses at the same depth until a pass leaves toString
     * unchanged.
     */
    public Expression2 simplifyFully(int maxDepth, StepRecorder recorder)
    {
        String originalString = toString();
        // Flattening first splits each term through its factor() result, so the steps below work
        // on the resulting terms.
        flatten();
        recorder.record(maxDepth);

        for (Product term : terms)
        {
            term.simplify(maxDepth + 1, recorder);
        }
        expand(maxDepth, recorder);

        // Merge like terms; only move on when nothing was merged into the current term
        for (int i = 0; i < terms.size() - 1; )
        {
            Product pCurrent = terms.get(i);
            // The size is captured before scanning. A merge shrinks the list, which keeps i on the
            // same term so further like terms can merge into it. For 2x, 3, 5x: 2x and 5x merge
            // into 7x at index 0, the next pass finds no match, i moves to 1, and the loop ends.
            int size = terms.size();
            for (int j = i + 1; j < size; j++)
            {
                // The j < terms.size() guard is needed because size is the count from before any
                // removal.
                if (j < terms.size() && pCurrent.hasSameNonNumericPart(terms.get(j)))
                {
                    Product added = pCurrent.add(terms.get(j));
                    terms.set(i, added);
                    terms.remove(j);
                    break;
                }
            }
            if (size == terms.size())
            {
                i++;
            }
        }

        // Every term normalises its divisions only after merging, so merged coefficients are
        // resolved together.
        forEachTerm(term -> resolveTerm((Product) term));
        recorder.record(maxDepth);

        // An unchanged string means a fixed point has been reached; any change triggers another
        // full pass.
        if (toString().equals(originalString))
        {
            return this;
        }
        else
        {
            return simplifyFully(maxDepth, recorder);
        }
    }

    public void substitute(Map map)
    {
        for (Product term : terms)
        {
            term.substituteVariables(map);
        }
    }

    public Expression2 subtract(Expression2 subtrahend)
    {
        return subtractInPlace(subtrahend, false);
    }

    /**
     * The subtrahend is cloned before negate, so the caller's expression is not flipped. Terms are
     * only appended, not merged: "x" minus "x+1" holds x, -x and -1 until simplified.
     */
    public Expression2 subtractInPlace(Expression2 subtrahend, boolean inPlace)
    {
        Expression2 result = inPlace ? this : clone();
        result.getTerms().addAll(subtrahend.clone().negate().getTerms());
        return result;
    }

    /**
     * Sum of term values; an empty expression gives 0.
     */
    public double evaluate()
    {
        double total = 0;
        for (Product term : terms)
        {
            total += term.evaluate();
        }
        return total;
    }

    public double evaluateWith(Map<String, Double> mapping)
    {
        double total = 0;
        for (Product term : terms)
        {
            total += term.evaluateWith(mapping);
        }
        return total;
    }

    /**
     * The cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
     */
    public int toInt()
    {
        return (int) evaluate();
    }

    /**
     * Replaces each term with the list its factor() returns. The size is read once, before the
     * list is rebuilt.
     */
    public void flatten()
    {
        List<Product> result = new ArrayList<>();
        int size = terms.size();
        for (int i = 0; i < size; i++)
        {
            result.addAll(terms.get(i).factor());
        }
        terms.clear();
        terms.addAll(result);
    }

    /**
     * Deduplicated and sorted, so callers such as Equation get names in a stable order.
     */
    public List getVariableNames()
    {
        List<String> result = new ArrayList<>();
        for (Product term : terms)
        {
            result.addAll(term.getVariableNames());
        }
        result = CollectionUtils.toUniqueList(result);
        Collections.sort(result);
        return result;
    }

    /**
     * Copies at the term level through Product.clone, so changes to the clone's term list do not
     * reach this expression.
     */
    @Override
    public Expression2 clone()
    {
        Expression2 result = new Expression2();
        for (Product term : terms)
        {
            result.getTerms().add(term.clone());
        }
        return result;
    }

    /**
     * Discards any previous terms. Each branch consumes a prefix of remaining, and the first
     * matching test wins, so the order of the tests decides how an ambiguous prefix is read.
     */
    public void parse(String remaining)
    {
        terms.clear();
        Product currentProduct = new Product();
        terms.add(currentProduct);

        remaining = LatexUtil.parseSign(remaining, currentProduct);
        while (remaining.length() > 0)
        {
            // In each factor branch, parseMulDiv first reads a leading multiply or divide marker
            // into the new factor, and then the token itself is read.
            if (LatexUtil.startsWithTimesConstant(remaining))
            {
                Constant constant = new Constant();
                currentProduct.getTerms().add(constant);
                String temp = LatexUtil.parseMulDiv(remaining, constant);
                remaining = LatexUtil.parseConstant(temp, constant);
            }
            else if (LatexUtil.startsWithTimesNumber(remaining))
            {
                NumericLiteral constant = new NumericLiteral();
                currentProduct.getTerms().add(constant);
                String temp = LatexUtil.parseMulDiv(remaining, constant);
                remaining = LatexUtil.parseNumber(temp, constant);
            }
            else if (LatexUtil.startsWithTimesLetter(remaining))
            {
                VariableTerm variableTerm = new VariableTerm();
                currentProduct.getTerms().add(variableTerm);
                String temp = LatexUtil.parseMulDiv(remaining, variableTerm);
                remaining = LatexUtil.parseName(temp, variableTerm);
            }
            else if (LatexUtil.startsWithBracket(remaining))
            {
                Group group = new Group();
                currentProduct.getTerms().add(group);
                String temp = LatexUtil.parseMulDiv(remaining, group);
                remaining = LatexUtil.parseOperand(temp, group);
            }
            else if (remaining.startsWith("^") || remaining.startsWith("_"))
            {
                // A script with no preceding factor is dropped by skipping just its marker
                // character; otherwise it attaches to the last factor of the current product.
                if (currentProduct.getTerms().isEmpty())
                {
                    remaining = remaining.substring(1);
                }
                else
                {
                    remaining = parseScripts(remaining, (MathTerm) currentProduct.getTerms().get(currentProduct.getTerms().size() - 1));
                }
            }
            else if (LatexUtil.startsWithPlusMinus(remaining))
            {
                // A plus or minus ends the current product and starts a new summand carrying that
                // sign.
                currentProduct = new Product();
                terms.add(currentProduct);
                remaining = LatexUtil.parseSign(remaining, currentProduct);
            }
            else if (LatexUtil.startsWithTimesCommand(remaining))
            {
                // This throwaway literal only records whether a division marker came before the
                // command; that flag is later copied onto the function through setDivision.
                NumericLiteral mulDiv = new NumericLiteral();
                remaining = LatexUtil.parseMulDiv(remaining, mulDiv);
                Matcher commandMatcher = LatexUtil.functionCommandPattern.matcher(remaining);
                commandMatcher.find();

                String functionName = commandMatcher.group(1);
                // Names that CreateInstance does not recognise fall back to a GenericFuncValue
                // with the same name.
                MathBaseFuncValue function = MathBaseFuncValue.CreateInstance(functionName, new ArrayList<>());
                if (function == null)
                {
                    function = new GenericFuncValue(functionName, new ArrayList<>());
                }

                String argString = commandMatcher.group(2);
                String parsed = parseScripts(argString, function);
                // Scripts are read repeatedly until a call consumes nothing, so every script
                // between the command and its argument is attached to the function.
                while (!argString.equals(parsed))
                {
                    argString = parsed;
                    parsed = parseScripts(argString, function);
                }
                // Names in operatorNames take the whole rest of the input as their argument. Other
                // functions take only the first token, and the remainder continues to be parsed as
                // further factors.
                String[] tokens = LatexUtil.operatorNames.contains(functionName) ? new String[]{argString, ""} : LatexUtil.splitFirstToken(argString);
                argString = tokens[0];
                argString = LatexUtil.stripOuterBrackets(argString);
                List<Expression2> args = new ArrayList<>();
                // Each comma-level argument from splitArgs is parsed recursively into its own
                // Expression2.
                for (String s : (List<String>) LatexUtil.splitArgs(argString))
                {
                    args.add(new Expression2(s));
                }
                function.getInputs().addAll(args);
                function.setDivision(mulDiv.IsDivision());
                currentProduct.getTerms().add(function);
                remaining = tokens[1];
            }
            else if (LatexUtil.commandPattern.matcher(remaining).find())
            {
                // Any other command becomes a Symbol in a product of its own. Regex group 2 gives
                // its text and group 3 the unparsed rest.
                if (!currentProduct.getTerms().isEmpty())
                {
                    currentProduct = new Product();
                    terms.add(currentProduct);
                }
                Symbol symbol = new Symbol();
                currentProduct.getTerms().add(symbol);
                remaining = LatexUtil.parseMulDiv(remaining, symbol);
                Matcher matcher = LatexUtil.commandPattern.matcher(remaining);
                matcher.find();
                symbol.setText(matcher.group(2));
                remaining = matcher.group(3);
            }
            else
            {
                String sym = remaining.charAt(0) + "";
                // "°" becomes the unit of the previous factor, and "!" replaces the previous
                // factor with its factorial wrapper.
                if (sym.equals("°") && !currentProduct.terms.isEmpty())
                {
                    ((MathTerm) currentProduct.getTerms().get(currentProduct.terms.size() - 1)).Unit = sym;
                    remaining = remaining.substring(1);
                }
                else if (sym.equals("!") && !currentProduct.terms.isEmpty())
                {
                    currentProduct.terms.set(currentProduct.terms.size() - 1, new FactorialFuncValue((MathTerm) currentProduct.terms.get(currentProduct.terms.size() - 1)));
                    remaining = remaining.substring(1);
                }
                else
                {
                    // Any other single character becomes a Symbol isolated in its own product,
                    // followed by a fresh empty product, so the factors after it are not
                    // multiplied with it. Input that ends on such a character leaves a trailing
                    // empty product.
                    if (!currentProduct.terms.isEmpty())
                    {
                        currentProduct = new Product();
                        terms.add(currentProduct);
                    }
                    currentProduct.terms.add(new Symbol(remaining.charAt(0) + ""));
                    currentProduct = new Product();
                    terms.add(currentProduct);
                    remaining = remaining.substring(1);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers that add to it change this expression.
     */
    public List getTerms()
    {
        return terms;
    }

    @Override
    public String render()
    {
        StringBuilder stringBuilder = new StringBuilder();
        int size = terms.size();
        for (int i = 0; i < size; i++)
        {
            // A term that follows a single-symbol term is printed with index 0, which formats it
            // as if it opened the expression.
            int index = i > 0 && terms.get(i - 1).isSingleSymbol() ? 0 : i;
            stringBuilder.append(terms.get(i).toLatexAt(index));
        }
        return LatexUtil.stripOuterBrackets(stringBuilder.toString());
    }

    public Expression2 add(Expression2 addend)
    {
        return addInPlace(addend, false);
    }

    /**
     * Concatenates the addend's cloned terms without merging like terms.
     */
    public Expression2 addInPlace(Expression2 addend, boolean inPlace)
    {
        Expression2 result = inPlace ? this : clone();
        result.getTerms().addAll(addend.clone().getTerms());
        return result;
    }

    public void forEachTerm(Callback callback)
    {
        for (Iterator it = terms.iterator(); it.hasNext(); )
        {
            callback.call((Product) it.next());
        }
    }

    /**
     * Compares terms as a multiset, ignoring order. Each term of this must remove one equal term
     * from a copy of the other list, so [x, x, y] versus [x, y, y] fails at the second x.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o != null && this.getClass() == o.getClass())
        {
            Expression2 aThat = (Expression2) o;
            if (terms.size() != aThat.getTerms().size())
            {
                return false;
            }
            List<Object> remainingTerms = new ArrayList<>(aThat.getTerms());
            int size = terms.size();
            for (int i = 0; i < size; i++)
            {
                if (!remainingTerms.remove((Object) terms.get(i)))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isUnitTerm()
    {
        // One term that is simple; Group relies on this to omit parentheses.
        return terms.size() == 1 && terms.get(0).isSimpleTerm();
    }

    /**
     * Applies the sum rule term by term; the result is not simplified.
     */
    public Expression2 derivative(String variable)
    {
        Expression2 derivative = new Expression2();
        for (Product term : terms)
        {
            derivative.terms.add(term.derivative(variable));
        }
        return derivative;
    }

    public Expression2 divide(Expression2 divisor)
    {
        return divideInPlace(divisor, false);
    }

    /**
     * An empty divisor returns the expression unchanged. A one-term divisor divides every term by
     * that product. A longer divisor is appended to each term as its own cloned division group, so
     * (a+b)/(c+d) becomes a÷(c+d) + b÷(c+d).
     */
    public Expression2 divideInPlace(Expression2 divisor, boolean inPlace)
    {
        Expression2 result = inPlace ? this : clone();
        if (divisor.getTerms().isEmpty())
        {
            return result;
        }
        if (divisor.getTerms().size() == 1)
        {
            for (Product term : (List<Product>) result.getTerms())
            {
                term.divide((Product) divisor.getTerms().get(0), true);
            }
        }
        else
        {
            for (Product term : (List<Product>) result.getTerms())
            {
                Group group = new Group(divisor.clone());
                group.setDivision(true);
                term.getTerms().add(group);
            }
        }
        return result;
    }

    /**
     * Replaces each term with the terms its expand returns, mutating this expression and returning
     * it.
     */
    public Expression2 expand(int maxDepth, StepRecorder recorder)
    {
        List<Product> result = new ArrayList<>();
        for (Product term : terms)
        {
            result.addAll(term.expand(maxDepth, recorder).getTerms());
        }
        terms.clear();
        terms.addAll(result);
        return this;
    }

    /**
     * Matches assignPattern against toString. Group 1 becomes the key and group 3 is parsed as the
     * value; with no match the map is empty, and it never holds more than one entry.
     */
    public Map toAssignmentMap()
    {
        Map<String, Expression2> assignmentMap = new HashMap<>();
        String assignmentString = toString();
        Matcher matcher = LatexUtil.assignPattern.matcher(assignmentString);
        if (matcher.find())
        {
            assignmentMap.put(matcher.group(1), new Expression2(matcher.group(3)));
        }
        return assignmentMap;
    }

    /**
     * Returns the first non-empty unit in term order, or "" when no term has one.
     */
    public String getUnit()
    {
        for (Product term : terms)
        {
            String unit = term.getUnit();
            if (unit != null && unit.length() != 0)
            {
                return unit;
            }
        }
        return "";
    }

    public boolean isNumeric()
    {
        // An empty expression is not numeric, even though evaluate gives 0 for it.
        if (terms.isEmpty())
        {
            return false;
        }
        for (Product term : terms)
        {
            if (!term.isAllNumeric())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires a single numeric term. 3.0 gives true and 2.5 gives false; values outside the int
     * range, such as 1e10, give false because the cast saturates.
     */
    public boolean isInteger()
    {
        if (!isSingleFactor())
        {
            return false;
        }

        return (int) evaluate() == evaluate();
    }

    public boolean isSingleFactor()
    {
        if (terms.size() != 1)
        {
            return false;
        }
        return terms.get(0).isNumber();
    }

    public boolean isOne()
    {
        return isSingleFactor() && evaluate() == 1;
    }

    /**
     * Zero and negatives are excluded; Group.splitPowers relies on this for its copy count.
     */
    public boolean isPositiveInteger()
    {
        if (!isInteger())
        {
            return false;
        }
        return evaluate() > 0;
    }

    /**
     * An empty expression counts as valid.
     */
    public boolean isValid()
    {
        for (Product term : terms)
        {
            if (!term.isValid())
            {
                return false;
            }
        }
        return true;
    }

    public boolean isSingleVariable()
    {
        if (terms.size() != 1)
        {
            return false;
        }
        return terms.get(0).isSingleVariable();
    }

    public Expression2 multiply(Expression2 multiplicand)
    {
        return multiplyInPlace(multiplicand, false);
    }

    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        int size = terms.size();
        for (int i = 0; i < size; i++)
        {
            int index = i > 0 && terms.get(i - 1).isSingleSymbol() ? 0 : i;
            stringBuilder.append(terms.get(i).toPlainString(index));
        }
        return LatexUtil.stripOuterBrackets(stringBuilder.toString());
    }

    /**
     * Multiplies every pair of terms, so (x+1)(x+2) yields four products before simplification. An
     * empty multiplicand empties the result.
     */
    public Expression2 multiplyInPlace(Expression2 multiplicand, boolean inPlace)
    {
        Expression2 result = inPlace ? this : clone();
        List<Product> list = new ArrayList<>();
        for (Product t1 : (List<Product>) result.getTerms())
        {
            for (Product t2 : (List<Product>) multiplicand.getTerms())
            {
                list.add(t1.multiplyBy(t2, false));
            }
        }

        result.getTerms().clear();
        result.getTerms().addAll(list);
        return result;
    }

    /**
     * Mutates this expression's terms and returns this, not a copy.
     */
    public Expression2 negate()
    {
        for (Product term : terms)
        {
            term.negate();
        }
        return this;
    }

    public Expression2 power(Expression2 exponent)
    {
        return powerInPlace(exponent, false);
    }

    /**
     * An empty exponent returns this or a clone. Otherwise a clone is wrapped in a Group with the
     * exponent as its superscript. With inPlace, this expression takes the result's single
     * product, but the returned object is the new expression sharing that product.
     */
    public Expression2 powerInPlace(Expression2 exponent, boolean inPlace)
    {
        if (exponent.getTerms().isEmpty())
        {
            return inPlace ? this : clone();
        }
        Group group = new Group(clone());
        group.setSuperscript(exponent.clone());
        Expression2 result = new Expression2();
        Product product = new Product();
        product.getTerms().add(group);
        result.getTerms().add(product);
        if (inPlace)
        {
            terms.clear();
            terms.addAll(result.getTerms());
        }
        return result;
    }

    /**
     * Starts at depth 0 with a new StepRecorder; the steps it records are not returned.
     */
    public Expression2 simplify()
    {
        return simplifyFully(0, new StepRecorder());
    }

    /**
     * Initializes a new Expression from LaTeX String.
     */
    public Expression2(String s)
    {
        parse(s);
    }

    /**
     * Instantiates a new Expression from an existing Product.
     */
    public Expression2(Product product)
    {
        terms.add(product.clone());
    }

    /**
     * Instantiates a new Expression from a List of Products.
     */
    public Expression2(List<Product> products)
    {
        for (Product product : products)
        {
            terms.add(product.clone());
        }
    }

    /**
     * Instantiates a new Expression from a Constant Value.
     */
    public Expression2(double value)
    {
        // The sign goes onto the Product and the literal keeps the magnitude, so -3 becomes a
        // negative product holding 3.
        Product product = new Product();
        if (value < 0)
        {
            product.setNegative();
        }
        product.getTerms().add(new NumericLiteral(Math.abs(value)));
        terms.add(product);
    }
}
