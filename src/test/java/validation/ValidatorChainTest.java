package validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The chain GraphEditor builds for the axis limits: required, trimmed, exclusive range. */
public class ValidatorChainTest {

    private static ValidatorChain axisLimit() {
        return new ValidatorChain("Value", false, true)
                .addValidator(new RangeValidator(-1000000000.0, 1000000000.0, false, ""));
    }

    @Test
    public void acceptsTrimmedNumbersInsideTheOpenRange() {
        ValidatorChain chain = axisLimit();
        assertTrue(chain.validate(" -2.5 "));
        assertEquals("", chain.errorMessage);
    }

    @Test
    public void rejectsEmptyTextNumbersAndBoundsWithTheChainLabel() {
        ValidatorChain chain = axisLimit();
        assertFalse(chain.validate(""));
        assertEquals("Value must be a number", chain.errorMessage);
        assertFalse(chain.validate("abc"));
        assertFalse(chain.validate("1000000000"));
        assertEquals("Value should be > -1.0E9 and < 1.0E9", chain.errorMessage);
        assertFalse(chain.validate(null));
        assertEquals("Invalid input", chain.errorMessage);
    }
}
