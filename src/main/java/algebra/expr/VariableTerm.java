/*
 * Represents a named variable as a term base. Its derivative is 1 or 0, and its value comes from a
 * name-to-number map or is NaN without one. toTerm turns a substitution value into a replacement
 * term that carries over the variable's division flag, subscript and superscript.
 */
package algebra.expr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 变量项
 */
public class VariableTerm extends MathTerm{
    public String name;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VariableTerm(){
        name = "";
    }

    public VariableTerm(String name){
        this.name = name;
    }

    @Override
    public MathTerm BaseClone() {
        return new VariableTerm(name);
    }

    @Override
    public MathTerm BaseDerivative(String var) {
        // Only the base is handled here. Exponents are dealt with by MathTerm.Derivative, so d/dx
        // of x is 1 and d/dy of x is 0.
        if(var.equals(name)) {
            return new NumericLiteral(1.0);
        }else {
            return new NumericLiteral(0.0);
        }
    }

    @Override
    public boolean BaseEquals(Object other) {
        // The exact class must match, so a subclass instance never equals a plain VariableTerm.
        if(other == null || getClass() != other.getClass()) return  false;
        var  rhs = (VariableTerm) other;
        return name.equals(rhs.getName());
    }

    @Override
    public boolean IsBaseConvertibleToDouble() {
        return  false;
    }

    @Override
    public int BaseSortOrder() {
        return  2;
    }

    @Override
    public double BaseToDouble() {
        return Double.NaN;
    }

    @Override
    public double BaseToDouble(Map<String, Double> values) {
        if(values.containsKey(name)) return values.get(name);
        else
            return Double.NaN;
    }

    @Override
    public String BaseValueLatex() {
        return name;
    }

    @Override
    public String BaseValueString() {
        return name;
    }

    @Override
    public List BaseVariableNames() {
        // Wrapped in ArrayList because MathTerm.VariableNames adds to this list.
        return new ArrayList<>(ListHelper.toList(name));
    }

    public MathTerm toTerm(Object value){
        //这里有三种情况，常数，变量，表达式
        //常数用Const2取代，变量还是自己，表达式用组表示
        MathTerm result = null;
        // Expressions are cloned into a Group, so later changes to the caller's expression don't
        // reach the term.
        if (value instanceof Expression2){
            result = new Group(((Expression2)value).clone());
        }else if(value instanceof String){
            // A string renames this variable in place, so " y " becomes y and this same object is
            // returned.
            name = ((String)value).trim();
            //变量的场合不做修改
            result = this;
        }else if(value instanceof Number){
            double number = ((Number)value).doubleValue();
            // Negative numbers become a Group instead of a NumericLiteral.
            if(number >= 0){
                result = new NumericLiteral(number);
            }else {
                //负数做表达式处理
                result = new Group(new Expression2(number));
            }
        }
        // The replacement inherits the division flag and shares, not copies, this variable's
        // subscript and superscript objects.
        if(result != null) {
            result.setDivision(IsDivision());
            if(HasSubscript()) {
                result.setSubscript(getSubscript());
            }
            if(HasSuperscript()) {
                result.setSuperscript(getSuperscript());
            }
        }
        return  result;
    }
}
