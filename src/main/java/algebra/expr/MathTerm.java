package algebra.expr;

import app.screen.CollectionUtils;
import com.zenvotro.mathsolver.functions.LogFuncValue;
import com.zenvotro.mathsolver.functions.MathBaseFuncValue;
import com.zenvotro.mathsolver.functions.WrapFuncValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class MathTerm {
    //<editor-fold defaultstate="collapsed" desc="字段">
    //指数
    public Expression2 Superscript = null;
    //下标
    public Expression2 Subscript = null;
    //单位
    public String Unit = "";
    //是否是除法
    public boolean IsDivision = false;
    //</editor-fold>

    public void BaseExpand(int level, StepRecorder recorder) {
    }

    public void BaseSimplify(int level, StepRecorder recorder) {
    }

    //合并另一项的指数，除法时指数相减
    public void CombineSuperscript(MathTerm other) {
        // Each exponent defaults to 1 when absent. Same flags add the exponents. Mixed flags
        // subtract the divisor's exponent from the other one, so /x^2 combined with x^5 becomes
        // the non-division x^(5-2) with IsDivision cleared, and x^5 combined with /x^2 keeps this
        // term's flag.
        boolean division = IsDivision;
        if (division == other.IsDivision) {
            Superscript = GetOrCreateSuperscript().add(other.GetOrCreateSuperscript());
        } else if (division) {
            Superscript = other.GetOrCreateSuperscript().subtract(GetOrCreateSuperscript());
            IsDivision = false;
        } else {
            Superscript = GetOrCreateSuperscript().subtract(other.GetOrCreateSuperscript());
        }
    }

    public int Degree() {
        // Non-polynomial terms report -1. Numeric terms report 0. Otherwise the exponent is read
        // as an int, and a missing exponent gives 1.
        if (!IsPolynomial()) {
            return -1;
        }

        if (IsConvertibleToDouble()) {
            return 0;
        } else {
            return GetOrCreateSuperscript().toInt();
        }
    }

    public MathTerm Derivative(String var) {
        // With no exponent, differentiation is left entirely to the subclass base rule.
        if (!HasSuperscript()) {
            return BaseDerivative(var);
        }

        if (Superscript.getVariableNames().contains(var)) {
            if (BaseVariableNames().contains(var)) {
                //底数和指数都含变量时的求导

                var s1 = (new Product());
                // The division flag is cleared on the copy, so this factor is the bare power f^g.
                var tmp = clone();
                tmp.IsDivision = false;
                s1.terms.add(tmp);
                var factor1 = new Expression2(s1);
                //求导公式
                //(f^g)' = f^g[g(ln f)' + ln(f)g']
                var s = new Product(BaseClone());
                var factor2 = new LogFuncValue(new ArrayList<>(SingletonListWrapper.wrapInList(new Expression2(s))));

                Expression2 firstTerm = new Expression2();
                // Copies the terms of a clone, so the exponent held by this term is not the object
                // passed to multiplyInPlace.
                firstTerm.terms.addAll(Superscript.clone().terms);
                firstTerm = firstTerm.multiplyInPlace(new Expression2(new Product(factor2.Derivative(var))), true);

                Expression2 secondTerm = new Expression2();
                secondTerm.terms.add(new Product(factor2.clone()));
                secondTerm = secondTerm.multiplyInPlace(Superscript.derivative(var), true);

                //合并g(ln f)' + ln(f)g'
                Expression2 expression2 = factor1.multiply(firstTerm.add(secondTerm));
                // Wrapping in Group lets a whole expression stand where one term is expected.
                return new Group(expression2);
            }

            //底数不含变量时的求导
            var tmpProduct = new Product();
            {
                // The copy has its division flag cleared, as in the branch above.
                var tmp = clone();
                tmp.IsDivision = false;
                tmpProduct.terms.add(tmp);
            }
            //求导公式(a^g)' = a^g * ln(a) * g'
            var f = new Expression2(tmpProduct);
            var g = new LogFuncValue(new ArrayList<>(SingletonListUtil.wrapInList(new Expression2(new Product(BaseClone())))));
            Expression2 formula = new Expression2();
            formula.terms.add(new Product(g.clone()));
            var expression2 = f.multiply(formula.multiply(Superscript.derivative(var)));
            return new Group(expression2);
        }

        //指数不含变量时按幂的求导法则
        MathTerm baseDerivative = BaseDerivative(var);
        // Power rule: the base is raised to g-1, multiplied by the base derivative and then
        // scaled by g. For x^3 this gives 3*x^2.
        MathTerm powerBase = clone();
        // The copy keeps this term's unit, subscript and division flag, and only its exponent is
        // replaced by g-1.
        powerBase.Superscript = Superscript.clone().subtract(new Expression2(1.0));
        var powerProduct = new Product(powerBase);
        powerProduct.terms.add(baseDerivative);
        var result = Superscript.clone().multiply(new Expression2(powerProduct));
        return new Group(result);
    }

    public MathTerm Expand(int level,StepRecorder recorder){
        // Each stage is followed by recorder.record at the caller's level, and the exponent and
        // subscript are expanded one level deeper.
        BaseExpand(level,recorder);
        recorder.record(level);
        if(HasSuperscript()) {
            Superscript.expand(level+1,recorder);
            recorder.record(level);
        }
        if(HasSubscript()) {
            Subscript.expand(level+1,recorder);
            recorder.record(level);
        }
        //非包装函数时移除值为1的指数
        if(!((this instanceof WrapFuncValue))) {
            RemoveUnitSuperscript();
        }
        return this;
    }

    public Expression2 GetOrCreateSuperscript(){
        // Returns the stored object itself, not a copy, when an exponent exists. Otherwise it
        // returns a fresh constant 1 that is not stored on the term.
        if(HasSuperscript()) return Superscript;
        else return new Expression2(1.0);
    }

    public boolean HasSubscript(){
        return Subscript != null;
    }
    public boolean HasSubscriptOrSuperscript() {
        return  Subscript != null || Superscript != null;
    }
    public boolean HasSuperscript(){
        return  Superscript != null;
    }

    //<editor-fold defaultstate="collapsed" desc="判断">
    public boolean IsBaseValid(){
        return true;
    }

    public boolean IsBaseVariable(){
        return this instanceof VariableTerm;
    }

    public boolean IsConvertibleToDouble(){
        // True only when the base is numeric and each present exponent and subscript is numeric
        // too.
        if (!IsBaseConvertibleToDouble()) {
            return false;
        }
        if (HasSuperscript() && !Superscript.isNumeric()) {
            return false;
        }
        if (HasSubscript() && !Subscript.isNumeric()) {
            return false;
        }
        return true;
    }

    public boolean IsDivision() {
        return  IsDivision;
    }

    public boolean IsPolynomial() {
        // A numeric term counts as a polynomial even if it carries a subscript or a non-integer
        // exponent. For example, a constant with exponent 0.5 returns true here before the
        // exponent test.
        if (IsConvertibleToDouble()) {
            //常数的优先级更高
            return true;
        }

        // A missing exponent reads as 1 and passes this test, so x counts as a polynomial.
        if(!GetOrCreateSuperscript().isPositiveInteger()){
            return false;
        }

        //非常数时，对数和三角函数、反三角函数一律不考虑为多项式
        if(this instanceof MathBaseFuncValue) {
            return false;
        }

        //多项式不考虑下标
        if (HasSubscript()) {
            return false;
        }
        return true;
    }

    public boolean IsUnitDegree() {
        return Unit.equals("\u00b0");
    }

    public boolean IsValid(){
        // Absent parts count as valid, so only present ones are checked.
        return  IsBaseValid() &&
                (!HasSubscript() || Subscript.isValid()) &&
                (!HasSuperscript() || Superscript.isValid());
    }

    public boolean IsVariable(){
        // True only for a VariableTerm whose Degree() is 0.
        return (this instanceof VariableTerm) && (Degree() == 0);
    }

    public void RemoveUnitSuperscript() {
        if(!HasSuperscript()) {
            return;
        }
        // Exponent objects that report isOne are dropped, so a later HasSuperscript returns false.
        if(Superscript.isOne()) {
            Superscript = null;
        }
    }

    public MathTerm Simplify(int level,StepRecorder recorder) {
        // Mirrors Expand, but calls simplifyFully on the exponent and subscript and passes the
        // same level, not level+1.
        BaseSimplify(level,recorder);
        recorder.record(level);

        if(HasSuperscript()) {
            Superscript.simplifyFully(level,recorder);
            recorder.record(level);
        }
        if(HasSubscript()) {
            Subscript.simplifyFully(level,recorder);
            recorder.record(level);
        }
        return this;
    }

    public boolean SubscriptEquals(Expression2 rhs) {
        // A missing part and a part equal to 1 match each other, so x and x^1 compare equal here.
        // Otherwise Expression2.equals decides.
        return (Subscript == null || Subscript.isOne()) ? (rhs == null || rhs.isOne()) : Subscript.equals(rhs);
    }

    /**
     * Callers must use the returned term. A variable may be replaced by a new NumericLiteral or Group,
     * and a Group's inner expression is substituted in place.
     */
    public MathTerm SubstituteVariables(Map<String,Object> varValues){
        //本身是变量的场合
        MathTerm HeadTerm = this;
        // Only VariableTerm bases are swapped. The exponent and subscript of whichever term is
        // returned are then substituted as well.
        if (IsBaseVariable()) {
            var  varTerm =  (VariableTerm)this;
            String key = varTerm.getName();
            // Names missing from the map leave the variable unchanged.
            if(varValues.containsKey(key)) {
                Object val = varValues.get(key);
                //变量替换为另外的变量、项或子表达式
                HeadTerm = varTerm.toTerm(val);
            }
        } else if (this instanceof Group) {
             var  group =  (Group)this;
             group.getInner().substitute(varValues);
        }
        if (HeadTerm.HasSubscript()) {
             // After a swap the new term holds the same subscript and superscript objects as the
             // variable, so these substitutions act on those shared expressions.
             HeadTerm.getSubscript().substitute(varValues);
        }
        if (HeadTerm.HasSuperscript()) {
             HeadTerm.getSuperscript().substitute(varValues);
        }
        if(HeadTerm instanceof MathBaseFuncValue) {
            var baseFuncValue = (MathBaseFuncValue) HeadTerm;
            // Function values also substitute inside their input expressions.
            baseFuncValue.SubstituteInputVariables(varValues);
        }
        return HeadTerm;
    }

    public boolean SuperscriptEquals(Expression2 rhs) {
        return (Superscript == null || Superscript.isOne()) ? (rhs == null || rhs.isOne()) : Superscript.equals(rhs);
    }

    public double ToDouble() {
        // Computes base^exponent and takes the reciprocal for division terms. For example, base 2
        // with exponent 3 and IsDivision true gives 1/8 = 0.125.
        var result = BaseToDouble();
        if (Superscript != null) {
            result = Math.pow(result,Superscript.evaluate());
        }
        if (IsDivision) {
            result = 1.0 / result;
        }
        return result;
    }

    public String ToLatex() {
        return ToLatex(0);
    }

    public List<String> VariableNames() {
        // Collects names from the base, exponent and subscript, removes duplicates and sorts them,
        // so {y, x, y} becomes [x, y].
        var  allNames = BaseVariableNames();

        if(Superscript != null) {
            var  superscript = Superscript.getVariableNames();
            allNames.addAll(superscript);
        }

        if (HasSubscript()) {
            var  subscripts = Subscript.getVariableNames();
            allNames.addAll(subscripts);
        }

        //去重并排序
        List<String> variableNames = CollectionUtils.toUniqueList(allNames);
        Collections.sort(variableNames);
        return variableNames;
    }

    @Override
    public boolean equals(Object obj) {
        //第一步：比较主值是否相等
        if (!BaseEquals(obj)) {
            return false;
        }

        var  rhs =  (MathTerm)obj;

        //第二步：比较是不是同为除法
        if (IsDivision != rhs.IsDivision) {
            return false;
        }

        //第三步：比较指数是否相等
        if (!SuperscriptEquals(rhs.getSuperscript())) {
            return false;
        }

        //第四步：比较下标是否相等
        if (!SubscriptEquals(rhs.getSubscript())) {
            return false;
        }
        return true;
    }

    //<editor-fold defaultstate="collapsed" desc="子类实现">
    public abstract MathTerm BaseClone();
    public abstract MathTerm BaseDerivative(String var);
    public abstract  boolean BaseEquals(Object obj);
    public abstract  boolean IsBaseConvertibleToDouble();
    public abstract int BaseSortOrder();
    public abstract  double BaseToDouble();
    public abstract  double BaseToDouble(Map<String,Double> values);
    public abstract  String BaseValueLatex();
    public abstract  String BaseValueString();
    /**
     * VariableNames appends to the returned list, so implementations must return a modifiable
     * list.
     */
    public abstract  List BaseVariableNames();
    //</editor-fold>

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="get/set">
    public Expression2 getSubscript() {
        return Subscript;
    }

    public Expression2 getSuperscript() {
        return Superscript;
    }

    public void setDivision(boolean division) {
        // Setters store the given reference without copying it.
        IsDivision = division;
    }

    public void setSubscript(Expression2 subscript) {
        Subscript = subscript;
    }

    public void setSuperscript(Expression2 superscript) {
        Superscript = superscript;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="重写方法">
    @Override
    public String toString(){
        return toString(0);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="内部方法">
    public String ToLatex(int level) {
        // Unit text follows the base directly. The level argument is not used, and IsDivision does
        // not affect the LaTeX output.
        var result = BaseValueLatex() + Unit;
        RemoveUnitSuperscript();
        if (Superscript != null) {
            result += "^{" + Superscript.render() + "}";
        }
        if (Subscript != null) {
            result += "_{" + Subscript.render() + "}";
        }
        return result;
    }
    @Override
    public MathTerm clone() {
        // Base state comes from the subclass, and the exponent and subscript are cloned so the
        // copy shares neither expression.
        var  clone = BaseClone();
        clone.Unit = Unit;
        clone.setDivision(IsDivision);
        if (HasSubscript()) {
            clone.setSubscript(Subscript.clone());
        }
        if(HasSuperscript()) {
            clone.setSuperscript(Superscript.clone());
        }
        return clone;
    }

    public String toString(int level) {
        // A division term is prefixed with "/", and a non-division term gets "*" only when level >
        // 0. So x prints as "x" at level 0, "*x" at level 1 and "/x" as a divisor.
        var result = BaseValueString() + Unit;
        RemoveUnitSuperscript();
        if (Superscript != null) {
            result += "^(" + Superscript.toString() + ")";
        }
        if (Subscript != null) {
            result += "_(" + Subscript.toString() + ")";
        }

        if (!IsDivision) {
            if (level > 0) {
                result = "*" + result;
            }

        } else {
            result = "/" + result;
        }
        return result;
    }

    public double ToDouble(Map<String,Double> values) {
        var result = BaseToDouble(values);
        if (Superscript != null) {
            result = Math.pow(result,Superscript.evaluateWith(values));
        }
        if (IsDivision) {
            result = 1.0 / result;
        }
        return result;
    }
    //</editor-fold>
}
