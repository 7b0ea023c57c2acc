/*
 * Holds a relation between two expression sides, keeping the relation as a symbol string that
 * symbolFor and getComparison translate to and from RelationType. A null side means that side is
 * absent, and an empty relation means no relation. The predicates look at the variable names each
 * side reports to decide whether the equation reads as y in terms of x, as x equal to an
 * expression free of x and y, or as a bare expression. ensureEquals turns a left-only expression
 * that mentions both x and y into "expr = 0". Calling it first lets checks that need a right side,
 * such as involvesXAndY and isSolvableForX, see one.
 */
package algebra.expr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class Equation
{
    public Expression2 left = null;
    public Expression2 right = null;
    public String relation = "";

    /**
     * Inverse of getComparison for the six listed relations; any other value, including
     * RelationType.None, yields the caller's fallback string.
     */
    public static String symbolFor(RelationType relation, String fallback)
    {
        if (relation.equals(RelationType.Equal))
        {
            return "=";
        }
        if (relation.equals(RelationType.GreaterThan))
        {
            return ">";
        }
        if (relation.equals(RelationType.LessThan))
        {
            return "<";
        }
        if (relation.equals(RelationType.NotEqual))
        {
            return "≠";
        }
        if (relation.equals(RelationType.LessThanOrEqual))
        {
            return "≤";
        }
        if (relation.equals(RelationType.GreaterThanOrEqual))
        {
            return "≥";
        }
        return fallback;
    }

    /**
     * Acts only on a left-only equation. An equation that already has a right side, or has no left
     * side, is left untouched.
     */
    public void ensureEquals()
    {
        if (left == null)
        {
            return;
        }
        if (right != null)
        {
            return;
        }

        // Both x and y must appear. For example, left "x+y" becomes "x+y=0", while left "x+1"
        // stays a bare expression.
        List<String> containedVariables = (List<String>) left.getVariableNames().stream().distinct().collect(Collectors.toList());
        if(containedVariables.contains("y") && containedVariables.contains("x"))
        {
            relation = "=";
            right = new Expression2(0);
        }
    }

    /**
     * Finds the opposite side of the equation. (accepts a variable and returns the expession of the opposite side)
     */
    public Expression2 findOppositeSide(String variableName)
    {
        if (left.isSingleVariable())
        {
            if (left.toString().equals(variableName))
            {
                return right;
            }
        }
        if (right.isSingleVariable())
        {
            if (right.toString().equals(variableName))
            {
                return left;
            }
        }
        return null;
    }

    /**
     * Any relation string outside the six symbols, including the empty string, maps to
     * RelationType.None.
     */
    public RelationType getComparison()
    {
        switch (relation)
        {
            case "=":
                return RelationType.Equal;
            case ">":
                return RelationType.GreaterThan;
            case "<":
                return RelationType.LessThan;
            case "≠":
                return RelationType.NotEqual;
            case "≤":
                return RelationType.LessThanOrEqual;
            case "≥":
                return RelationType.GreaterThanOrEqual;
            default:
                return RelationType.None;
        }
    }

    public boolean hasRelation()
    {
        return (relation != null) && !relation.isEmpty();
    }

    /**
     * True when one side is exactly y and the other side has no y. With no right side, a left side
     * that has variables but no y counts as solvable: "2x+1" gives true, "y+1" gives false. "2y=x"
     * gives false because neither side is exactly y.
     */
    public boolean isSolvableForY()
    {
        if (left == null)
        {
            return false;
        }

        List<String> leftVariables = left.getVariableNames();
        if (right == null)
        {
            return (!leftVariables.contains("y") && !leftVariables.isEmpty());
        }
        List<String> rightVariables = right.getVariableNames();
        if (left.isSingleVariable() && left.toString().equals("y"))
        {
            return !rightVariables.contains("y");
        }
        if (right.isSingleVariable() && right.toString().equals("y"))
        {
            return !leftVariables.contains("y");
        }
        return false;
    }

    /**
     * Both sides are required. One side must be exactly x and the other must contain neither x nor
     * y, so "x=3" gives true while "x=y" and "x=x+1" give false.
     */
    public boolean isSolvableForX()
    {
        if (left == null || right == null)
        {
            return false;
        }

        List<String> leftVariables = left.getVariableNames();
        List<String> rightVariables = right.getVariableNames();

        if (left.isSingleVariable() && left.toString().equals("x"))
        {
            return !rightVariables.contains("y") && !rightVariables.contains("x");
        }
        if (right.isSingleVariable() && right.toString().equals("x"))
        {
            return !leftVariables.contains("y") && !leftVariables.contains("x");
        }
        return false;
    }

    /**
     * Applies the same tests as isSolvableForY: a lone left side must have at least one variable
     * and no y, and otherwise one side must be exactly y with no y on the other side.
     */
    public boolean isSolvableForYLoose()
    {
        if (left == null)
        {
            return false;
        }

        List<String> leftVariables = left.getVariableNames();
        if (right == null)
        {
            return (!leftVariables.contains("y") && leftVariables.size() > 0);
        }
        List<String> rightVariables = right.getVariableNames();
        if (left.isSingleVariable() && left.toString().equals("y"))
        {
            return !rightVariables.contains("y");
        }
        if (right.isSingleVariable() && right.toString().equals("y"))
        {
            return !leftVariables.contains("y");
        }
        return false;
    }

    /**
     * Applies the same tests as isSolvableForX: both sides must be present, one side exactly x,
     * and the other free of both x and y.
     */
    public boolean isSolvableForXLoose()
    {
        if (left == null || right == null)
        {
            return false;
        }

        List<String> leftVariables = left.getVariableNames();
        List<String> rightVariables = right.getVariableNames();

        if (left.isSingleVariable() && left.toString().equals("x"))
        {
            return !rightVariables.contains("y") && !rightVariables.contains("x");
        }
        if (right.isSingleVariable() && right.toString().equals("x"))
        {
            return (!leftVariables.contains("y") && !leftVariables.contains("x"));
        }
        return false;
    }

    /**
     * True only for a left expression with no relation and no right side, which is the shape
     * ensureEquals may convert.
     */
    public boolean isSingleSided()
    {
        return (left != null && !hasRelation() && right == null);
    }

    /**
     * Pools the variable names of both sides, so "x=y" gives true. A left-only "x+y" gives false
     * until ensureEquals adds a right side.
     */
    public boolean involvesXAndY()
    {
        if (left == null || right == null)
        {
            return false;
        }
        List<String> leftVariables = left.getVariableNames();
        List<String> rightVariables = right.getVariableNames();
        Set<String> allVariables = new HashSet<String>(leftVariables);
        allVariables.addAll(rightVariables);

        if (allVariables.contains("y") && allVariables.contains("x"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Union of both sides' names built through a HashSet, so duplicates are removed but the order
     * is not sorted.
     */
    public List getVariableNames()
    {
        Set<String> resultSet = new HashSet<>();
        if (left != null)
        {
            resultSet.addAll(left.getVariableNames());
        }
        if (right != null)
        {
            resultSet.addAll(right.getVariableNames());
        }

        return new ArrayList<String>(resultSet);
    }

    /**
     * Joins the sides and the relation with no spaces, for example "y=2x"; an absent side is
     * simply omitted.
     */
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        if (left != null)
        {
            stringBuilder.append(left.toString());
        }
        stringBuilder.append(relation);
        if (right != null)
        {
            stringBuilder.append(right.toString());
        }
        return stringBuilder.toString();
    }
}
