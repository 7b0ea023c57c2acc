/*
 * Holds a candidate's filters and grades and decides whether a course's requirements are met.
 * Empty filter lists and an empty catchment state mean no restriction. The subject checks build a
 * candidate subject list and hand it to meetsRequirementGroups, which tests it against a
 * Question's mandatory subjects and option groups. validationMessage and isValid apply the same
 * two input rules, one returning text and the other a boolean.
 */
package app.admission;

import app.core.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class EligibilityRules
{

/**
 * Subject name to raw grade text, classified by GradeUtils.classifyGrade when matching.
 */
public LinkedHashMap oLevelSubjects = new LinkedHashMap();
/**
 * Empty means no UTME subjects were given, which skips the UTME check; one or two are rejected by
 * the validators.
 */
public List utmeSubjects = new ArrayList();
public List allowedFaculties = new ArrayList();
public List allowedStates = new ArrayList();
public List allowedOwnerships = new ArrayList();
public String catchmentState = "";
public int maxCompetitiveLevel = 5;

public String validationMessage()
{
    if(oLevelSubjects.size() < 5)
    {
        return "You must provide at least 5 O-Level subjects";
    }
    // Zero UTME subjects is allowed, so only a count of 1 or 2 fails.
    if(utmeSubjects.size() > 0 && utmeSubjects.size() < 3)
    {
        return "You must provide at least 3 UTME subjects";
    }
    return "";
}

public boolean meetsCatchment(List catchmentStates)
{
    if(CommonUtils.isNullOrEmpty(catchmentState))
    {
        return true;
    }
    return CommonUtils.containsString(catchmentStates, catchmentState, true);
}

/**
 * True when level is at most maxCompetitiveLevel; for example, a limit of 5 with a level of 3 passes.
 */
public boolean meetsCompetitiveLevel(int level)
{
    return maxCompetitiveLevel >= level;
}

public boolean meetsFaculty(String faculty)
{
    if(allowedFaculties.size() == 0)
    {
        return true;
    }
    return CommonUtils.containsString(allowedFaculties, faculty, true);
}

public boolean meetsState(String state)
{
    if(allowedStates.size() == 0)
    {
        return true;
    }
    return CommonUtils.containsString(allowedStates, state, true);
}

public boolean meetsUtmeRequirement(Question requirement)
{
    if(utmeSubjects.size() == 0)
    {
        return true;
    }
    List items = new ArrayList();
    // English Language is added first; e.g. three chosen subjects give four items to match.
    items.add("English Language");
    items.addAll(utmeSubjects);
    return meetsRequirementGroups(items, requirement);
}

public boolean meetsOLevelRequirement(Question requirement, List requiredSubjects)
{
    List validItems = new ArrayList();
    // Allows one non-credit subject from the required list: with pass list [Mathematics] and a
    // non-credit Mathematics grade, Mathematics is counted, while a second listed subject without
    // a credit is not.
    boolean pending = requiredSubjects != null && requiredSubjects.size() > 0;
    Iterator iterator = oLevelSubjects.keySet().iterator();
    while(iterator.hasNext())
    {
        String subject = (String) iterator.next();
        String grade = GradeUtils.classifyGrade((String) oLevelSubjects.get(subject));
        if(grade.equals("Credit"))
        {
            validItems.add(subject);
        }
        else if(pending && requiredSubjects.contains(subject))
        {
            validItems.add(subject);
            pending = false;
        }
    }
    return meetsRequirementGroups(validItems, requirement);
}

public boolean meetsOwnership(String ownership)
{
    // A course with no ownership value passes any ownership filter.
    if(allowedOwnerships.size() == 0 || CommonUtils.isNullOrEmpty(ownership))
    {
        return true;
    }
    return CommonUtils.containsString(allowedOwnerships, ownership, true);
}

/**
 * Rejects a null rule or fewer values than requirement.number. Every subject in comments is
 * mandatory; if those alone reach the number it passes. Otherwise each option group must supply
 * exactly group.number subjects, skipping any listed under an earlier matched subject in
 * mutualGroupMap. Example: number 4, comments [English Language], one group needing 3 of Physics,
 * Chemistry, Mathematics, Biology; values English Language, Physics, Chemistry, Mathematics
 * collect 1, the group adds 3, total 4, so it passes.
 */
public boolean meetsRequirementGroups(List values, Question requirement)
{
    if(requirement == null)
    {
        return false;
    }
    if(values.size() < requirement.number)
    {
        return false;
    }
    List collected = new ArrayList();
    Iterator iterator = requirement.comments.iterator();
    while(iterator.hasNext())
    {
        String value = (String) iterator.next();
        if(!values.contains(value))
        {
            return false;
        }
        collected.add(value);
    }
    if(collected.size() >= requirement.number)
    {
        return true;
    }
    LinkedHashMap groupMap = requirement.mutualGroupMap();
    List used = new ArrayList();
    for(RequirementGroup group : (List<RequirementGroup>) requirement.options)
    {
        int matches = 0;
        for(String value : (List<String>) group.subjects)
        {
            if(used.contains(value)) continue;
            if(values.contains(value))
            {
                collected.add(value);
                matches++;
                if(groupMap.containsKey(value)) used.addAll((Collection) groupMap.get(value));
            }
            // Stops at group.number so extra matches in one group do not count toward the total.
            if(matches == group.number) break;
        }
        if(matches != group.number) return false;
    }
    return collected.size() >= requirement.number;
}

public boolean isValid()
{
    if(oLevelSubjects.size() < 5)
    {
        return false;
    }
    if(utmeSubjects.size() > 0 && utmeSubjects.size() < 3)
    {
        return false;
    }
    return true;
}

}
