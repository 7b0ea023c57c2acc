package algebra.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The maths engine as FormulaEntry drives it (parse, setVariables, isAssignment, getLastText)
 * and the Expression2 algebra under it, with the mended atan-derivative and log-base slips.
 */
public class ExpressionTest {

    private static String result(String formula, Map variables) {
        Expression solver = new Expression();
        solver.parse(formula);
        if (variables != null) solver.setVariables(variables);
        assertTrue(formula, solver.isAssignment());
        return solver.getLastText();
    }

    @Test
    public void engineEvaluatesSubstitutesDifferentiatesExpandsAndSolves() {
        assertEquals("14", result("2+3*4=", null));
        assertEquals("0.5", result(LatexUtil.fixDegrees("\\sin(30^{0})="), null));
        assertEquals("14", result("\\sum_{i=1}^{3}{i^2}=", null));
        assertEquals("120", result("5!=", null));
        assertEquals("0.33333", result("\\int_{0}^{1}{x^2}=", null));
        assertEquals("12", result("\\dif_{x=2}(x^3)=", null));
        // atan'(1) = +1/2, and log without a base is ln in every path.
        assertEquals("0.5", result("\\dif_{x=1}(\\atan(x))=", null));
        assertEquals("1", result("\\dif_{x=1}(\\log(x))=", null));
        assertEquals("2", result("\\log_{10}(100)=", null));
        // |x| falls with x below zero; step functions are flat.
        assertEquals("-1", result("\\dif_{x=-1}(\\abs(x))=", null));
        assertEquals("0", result("\\dif_{x=1}(\\ceil(x))=", null));
        assertEquals("0", result("\\dif_{x=1}(\\floor(x))=", null));
        assertEquals("0", result("\\dif_{x=1}(\\round(x))=", null));

        Expression row = new Expression("a=2");
        assertFalse(row.isAssignment());
        assertEquals(2.0, (Double) row.variables.get("a"), 0);
        assertEquals("6", result("a*3=", row.variables));

        // Recognised whitespace leaves an empty row instead of throwing.
        Expression empty = new Expression(" ");
        assertFalse(empty.isAssignment());

        Map<String, Double> at = new HashMap<>();
        at.put("x", 1.0);
        assertEquals("3*x^(2)", new Expression2("x^3").derivative("x").simplify().toString());
        // A 2x2 determinant or matrix keeps its counts; the determinant differentiates row by row.
        assertEquals("det(2,2,1,0,3,x)+det(2,2,x,2,0,1)", new Expression2("\\det(2,2,x,2,3,x)").derivative("x").toString());
        assertEquals("matrix(2,2,1,0,0,1)", new Expression2("\\matrix(2,2,x,2,3,x)").derivative("x").toString());
        // The power rule keeps the base and applies the chain rule: 2(x+1) at x=1.
        assertEquals(4.0, new Expression2("(x+1)^2").derivative("x").evaluateWith(at), 1e-9);
        // A whole number ending in zeros keeps them.
        assertEquals("100000", result("10^5=", null));
        assertEquals(0.5, new Expression2("\\atan(x)").derivative("x").evaluateWith(at), 1e-9);
        assertEquals(1 / Math.log(10), new Expression2("\\log_{10}(x)").derivative("x").evaluateWith(at), 1e-9);
        at.put("x", 100.0);
        assertEquals(new Expression2("\\log(100)").evaluate(), new Expression2("\\log(x)").evaluateWith(at), 1e-9);
        assertEquals(Math.log(100), new Expression2("\\log(100)").evaluate(), 1e-9);

        assertEquals("a^(2)+2*a*b+b^(2)", new Expression2("(a+b)^2").simplify().toString());
        Expression2 sub = new Expression2("x^2+1");
        Map with = new HashMap();
        with.put("x", new Expression2("y+1"));
        sub.substitute(with);
        assertEquals("(y+1)^(2)+1", sub.toString());

        Equation line = new Expression("y=2x+1").getSides();
        assertTrue(line.isSolvableForY());
        at.put("x", 1.0);
        assertEquals(3.0, line.findOppositeSide("y").evaluateWith(at), 1e-9);
    }
}
