/*
 * Reads one requirement element: its "no" attribute becomes number and its trimmed text, split on
 * commas, becomes subjects.
 */
package app.admission;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import app.core.SpeechUtils;

public class RequirementGroup {
    public int number = 1;
    public List subjects = new ArrayList();

    public RequirementGroup(Element node){
        // A missing or non-numeric "no" attribute makes Integer.valueOf throw
        // NumberFormatException.
        number = Integer.valueOf(node.getAttribute("no"));
        String text = node.getTextContent().trim();
        // Only the whole text is trimmed, so "Maths, Physics" yields "Maths" and " Physics".
        subjects = SpeechUtils.asList(text.split(","));
    }
}
