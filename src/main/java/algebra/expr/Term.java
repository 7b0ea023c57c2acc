/*
 * Pairs an operand with the relational operator that followed it in the input; Expression gives
 * the final term of a line an empty operator.
 */
package algebra.expr;

//Term: Operand operator
public class Term {
    public String operator;
    public Expression2 operand;

    public Term(Expression2 operand, String operator) {
        this.operator = "";
        this.operand = new Expression2();
        this.operand = operand;
        this.operator = operator;
    }

    /**
     * A non-numeric operand gives NaN, which formatNumber shows as NaN.
     */
    public double value() {
        if (this.operand.isNumeric()) {
            return this.operand.evaluate();
        }

        return Double.NaN;
    }

    /**
     * The " = " prefix is added only to a term that has no operator of its own.
     */
    public String getValueText() {
        String valueText = LatexUtil.formatNumber(this.value());

        if (this.hasOperator()) {
            return valueText;
        }

        return " = " + valueText;
    }

    public boolean hasOperator() {
        String op = this.operator;
        return op != null && op.length() > 0;
    }

    public boolean isEquals() {
        return this.operator.equals("=");
    }

    @Override
    public String toString() {
        return this.operand.toString() + this.operator;
    }
}
