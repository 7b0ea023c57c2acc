/*
 * Models one course at one school, filled from an XML element whose short attributes and child
 * tags carry cutoff statistics, a rating, requirement rules and requirement texts. Its render
 * methods turn the same fields into an HTML competitiveness page, an HTML requirements page and
 * plain-text versions. The HTML pages are wrapped in the theme's colors, and every render replaces
 * its content with an activation notice when AppConfig.isActivated() is false. cutoffScore chooses
 * which top-N score range is shown, through the shared thresholds in buildScoreRange and
 * getCutoffValue. The two Question fields are what CourseFinder matches a candidate against.
 */
package app.admission;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.SpeechUtils;
import app.core.ThemeUtil;
import app.ui2.ViewFactory;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CourseDetail
{

public String name = "";
/**
 * Value of the t attribute; it drives the over-20, over-50 and over-100 thresholds that choose the
 * score range, and getCutoffBand buckets it.
 */
public int cutoffScore = 0;
public int cutoffOne = 0;
public int cutoffTwo = 0;
public int cutoffThree = 0;
public int cutoffFour = 0;
public int minScore = 0;
public int maxScore = 0;
public int meanScore = 0;
public int medianScore = 0;
/**
 * Lower bounds of the top-50, top-20 and top-100 score ranges; each range ends at maxScore.
 */
public int score50 = 0;
public int score20 = 0;
public int score100 = 0;
/**
 * Rating from 1 to 5 that indexes the CompetitionText tables; 0 means the r attribute was absent.
 */
public int competitiveLevel = 0;
public String subjectCombination = "";
public String oLevelRequirement = "";
public String utmeSpecialRequirement = "";
public String directEntryRequirement = "";
public String directEntrySpecialRequirement = "";
public String faculty = "";
/**
 * Subjects from the pas tag; EligibilityRules accepts one of these from the candidate without a
 * credit grade.
 */
public List passSubjects = new ArrayList();
public Question utmeRequirement = null;
public Question directEntryRequirementRule = null;
/**
 * Owning school, read for its name, contact details, state, ownership and catchment.
 */
public School school;

public CourseDetail(Element element, School parentSchool)
{
    school = parentSchool;
    name = element.getAttribute("n");
    // t is required; with DOM a missing attribute reads as an empty string, and Integer.valueOf
    // then throws NumberFormatException.
    cutoffScore = Integer.valueOf(element.getAttribute("t")).intValue();

    // The presence of c1 is taken to mean c2 to c4 exist too; without it all four stay 0.
    if(element.hasAttribute("c1"))
    {
        cutoffOne = Integer.valueOf(element.getAttribute("c1")).intValue();
        cutoffTwo = Integer.valueOf(element.getAttribute("c2")).intValue();
        cutoffThree = Integer.valueOf(element.getAttribute("c3")).intValue();
        cutoffFour = Integer.valueOf(element.getAttribute("c4")).intValue();
    }

    // min likewise signals that max, mean, median, s20, s50, s100 and r are all present; without
    // it they stay 0 and hasCompetitiveLevel returns false.
    if(element.hasAttribute("min"))
    {
        minScore = Integer.valueOf(element.getAttribute("min")).intValue();
        maxScore = Integer.valueOf(element.getAttribute("max")).intValue();
        meanScore = Integer.valueOf(element.getAttribute("mean")).intValue();
        medianScore = Integer.valueOf(element.getAttribute("median")).intValue();
        score20 = Integer.valueOf(element.getAttribute("s20")).intValue();
        score50 = Integer.valueOf(element.getAttribute("s50")).intValue();
        score100 = Integer.valueOf(element.getAttribute("s100")).intValue();
        competitiveLevel = Integer.valueOf(element.getAttribute("r")).intValue();
    }

    if(element.hasAttribute("fac"))
    {
        faculty = element.getAttribute("fac").trim();
    }

    // getElementsByTagName searches all descendants, not only direct children.
    NodeList reqNodes = element.getElementsByTagName("sreq");
    int count = reqNodes.getLength();
    for(int i = 0; i < count; i++)
    {
        Element node = (Element) reqNodes.item(i);
        Question rule = new Question(node);

        // A rule whose number is 4 becomes the UTME rule; every other rule becomes
        // directEntryRequirementRule, which CourseFinder uses as the O-level rule. With several of
        // a kind, the last in document order wins.
        if(rule.number == 4)
        {
            utmeRequirement = rule;
        }
        else 
        {
            directEntryRequirementRule = rule;
        }
    }

    NodeList passNodes = element.getElementsByTagName("pas");
    if(passNodes.getLength() > 0)
    {
        // Only the first pas tag is read; its text is split on commas without trimming, so
        // "Physics, Chemistry" keeps a leading space on the second name.
        Element node = (Element) passNodes.item(0);
        String text = node.getTextContent().trim();
        passSubjects = SpeechUtils.asList(text.split(","));
    }

    directEntryRequirement = CommonUtils.getChildText(element, "dr").trim();
    oLevelRequirement = CommonUtils.getChildText(element, "ur").trim();
    // English Language is always prefixed, so the combination is never empty even when us is
    // blank.
    subjectCombination = "English Language, " + CommonUtils.getChildText(element, "us").trim();
    directEntrySpecialRequirement = CommonUtils.getChildText(element, "dc").trim();
    utmeSpecialRequirement = CommonUtils.getChildText(element, "uc").trim();
}

/**
 * Chooses the range by cutoffScore: above 100 shows score100 to maxScore, above 50 score50, above
 * 20 score20, otherwise minScore. E.g. cutoffScore 75 gives the top-50 title and score50 -
 * maxScore; exactly 100 also falls in the top-50 branch because the tests are strict.
 */
private Map buildScoreRange()
{
    Map displayData = new HashMap();
    String note = CompetitionText.getRangeNote(name, school.name);
    getRangeIndex();
    String rangeText;
    String title;

    if(cutoffScore > 100)
    {
        rangeText = score100 + " - " + maxScore;
        title = "UTME Score Range of Top 100 Candidates";
    }
    else if(cutoffScore > 50)
    {
        rangeText = score50 + " - " + maxScore;
        title = "UTME Score Range of Top 50 Candidates";
    }
    else if(cutoffScore > 20)
    {
        rangeText = score20 + " - " + maxScore;
        title = "UTME Score Range of Top 20 Candidates";
    }
    else 
    {
        rangeText = minScore + " - " + maxScore;
        title = "UTME Score Range of All Candidates";
    }

    displayData.put("title", title);
    displayData.put("range", rangeText);
    displayData.put("note", note);
    return displayData;
}

public String getStudyTitle()
{
    return String.format("Below are the requirements to study %s", name) + " in " + school.name;
}

/**
 * Lower bounds are inclusive: 49 gives "0-50", 50 gives "50-100", 5000 gives "2000-5000", 5001
 * gives "Above 5000"; only 0 gives "Unknown".
 */
public String getCutoffBand()
{
    String v;
    if(cutoffScore == 0) v = "Unknown";
    else if(cutoffScore < 50) v = "0-50";
    else if(cutoffScore < 100) v = "50-100";
    else if(cutoffScore < 500) v = "100-500";
    else if(cutoffScore < 1000) v = "500-1000";
    else if(cutoffScore < 2000) v = "1000-2000";
    else if(cutoffScore <= 5000) v = "2000-5000";
    else v = "Above 5000";
    return v;
}

/**
 * Returns the lower end of the range buildScoreRange shows, using the same thresholds; e.g.
 * cutoffScore 150 returns score100.
 */
public int getCutoffValue()
{
    if(cutoffScore > 100) return score100;
    else if(cutoffScore > 50) return score50;
    else if(cutoffScore > 20) return score20;
    else return minScore;
}

public String toHtmlSummary()
{
    String body = String.format("<h2 style='text-align:center' >%1$s</h2><h3 style='text-align:center' >%2$s</h3>", name, school.name) + "<hr>";
    
    // Indexes by competitiveLevel - 1, so competitiveLevel must be between 1 and 5 here.
    String level = CompetitionText.levelLabels[competitiveLevel - 1];
    String colour = CompetitionText.levelColors[competitiveLevel - 1];
    String desc = CompetitionText.getCompetitionNote(competitiveLevel, name, school.name);
    
    // Outer format arguments are not parsed, so width:100% passes through unchanged; the inner
    // style string is itself a pattern, so its percent is written %% to print one %.
    body = body + String.format("<div><h3 %1$s>Competitive Level</h3><p %2$s>%3$s</p><p>%4$s</p></div>", " style='width:100%;' ", String.format(" style='width:100%%;color:#000000;background-color:%1$s;padding:6px;font-size:16px;font-style:bold;' ", colour), level, desc);
    
    Map rangeMap = buildScoreRange();
    body = body + String.format("<div><h3 %1$s>%2$s</h3><p %3$s>%4$s</p><p>%5$s</p></div>", " style='width:100%;' ", rangeMap.get("title"), " style='color:#388E3C;font-weight:bold;font-size:16px;' ", rangeMap.get("range"), rangeMap.get("note"));
    
    // Checked after the page is built: without activation the whole body becomes the notice, which
    // still gets the themed wrapper.
    if(!AppConfig.isActivated())
    {
        body = "You need to activate this app to view requirement or competitiveness.";
    }

    return String.format("<html><body style='background-color:%s;color:%s;font-family:verdana;font-size:14;margin:2px;padding:20px;'><div style='margin:0;padding:0;'>%s</div></body></html>", ThemeUtil.getBackgroundColor(), ThemeUtil.getTextColor(), body);
}

public String toHtmlDetail()
{
    String ownership = school.ownership;
    String email = school.email;
    String state = school.state;
    String phone = school.phone;
    String website = school.website;
    String abbr = school.abbreviation.toUpperCase();
    String directReq = directEntryRequirement;
    String oLevelReq = oLevelRequirement;
    String dirSpecial = directEntrySpecialRequirement;
    String utmeSpecial = utmeSpecialRequirement;

    // Pattern.quote makes | literal, since split takes a regex where a bare | matches the empty
    // string. An empty dirSpecial yields one empty item, but the section is only added when the
    // text is longer than one character.
    String[] parts = dirSpecial.split(Pattern.quote("|"));
    String dirList = "";
    for (String part : parts) 
    {
        dirList = dirList + String.format("<li>%s</li>", new Object[] {part});
    }
    String dirListHtml = String.format("<ul %s >%s</ul>", " style='margin-left:16px;padding:0;' ", dirList);    
    parts = utmeSpecial.split(Pattern.quote("|"));
    String utmeList = "";
    for (String part : parts) 
   {
        // Blank items are skipped in the UTME list, unlike the direct-entry list above.
        if(part.trim().length() == 0) continue;
        utmeList = utmeList + String.format("<li>%s</li>", new Object[] {part});
    }
    String utmeListHtml = String.format("<ul %s >%s</ul>", " style='margin-left:16px;padding:0;' ", utmeList);
    
    String body = String.format("<h2 style='text-align:center' >%s</h2><h3 style='text-align:center' >%s</h3>", name, school.name) + "<hr>";
    
    String abbrHtml = String.format("<p><span %s >Abbreviation: %s</span></p>", " style='position:relative;top:-5px;left:2px;' ", school.abbreviation);
    String ownerHtml = String.format("<p><img src='%1$s' width='%2$s' height='%2$s' /><span %4$s >%3$s institution</span></p>", CommonUtils.joinPath("app", "building.png"), "20px", ownership, " style='position:relative;top:-5px;left:2px;' ");
    String stateHtml = String.format("<p><img src='%1$s' width='%2$s' height='%2$s' /><span %4$s >%3$s state</span></p>", CommonUtils.joinPath("app", "place.png"), "20px", state, " style='position:relative;top:-5px;left:2px;' ");
    String emailHtml = String.format("<p><img src='%1$s' width='%2$s' height='%2$s' /><span %4$s >%3$s</span></p>", CommonUtils.joinPath("app", "email.png"), "20px", email, " style='position:relative;top:-5px;left:2px;' ");
    String phoneHtml = String.format("<p><img src='%1$s' width='%2$s' height='%2$s' /><span %4$s >%3$s</span></p>", CommonUtils.joinPath("app", "phone.png"), "20px", phone, " style='position:relative;top:-5px;left:2px;' ");
    String webHtml = String.format("<p><img src='%1$s' width='%2$s' height='%2$s' /><span %4$s >%3$s</span></p>", CommonUtils.joinPath("app", "web.png"), "20px", website, " style='position:relative;top:-5px;left:2px;' ");
    
    String infoBlock = abbrHtml;
    // Length over 1 is the test for a present value, so single-character fields are dropped like
    // empty ones; the abbreviation line is always kept.
    if(ownership.length() > 1) infoBlock = infoBlock + ownerHtml;
    if(state.length() > 1) infoBlock = infoBlock + stateHtml;
    if(email.length() > 1) infoBlock = infoBlock + emailHtml;
    if(website.length() > 1) infoBlock = infoBlock + webHtml;
    if(phone.length() > 1) infoBlock = infoBlock + phoneHtml;
    infoBlock = String.format("<div><h3 %s >School Info</h3>%s</div>", " style='width:100%;' ", infoBlock);
    
    String subHtml = String.format("<div><h3 %s >UTME Subject Combination</h3>%s</div>", " style='width:100%;' ", subjectCombination);
    String oLevelHtml = String.format("<div><h3 %s >UTME O-Level Requirement</h3>%s</div>", " style='width:100%;' ", oLevelReq);
    String utmeHtml = String.format("<div><h3 %s >%s Special Requirement For UTME Candidates</h3>%s</div>", " style='width:100%;' ", abbr, utmeListHtml);
    String dirHtml = String.format("<div><h3 %s >Direct Entry Requirement</h3>%s</div>", " style='width:100%;' ", directReq);
    String dirSpecHtml = String.format("<div><h3 %s >%s Special Requirement For Direct Entry Candidates</h3>%s</div>", " style='width:100%;' ", abbr, dirListHtml);
    String catHtml = String.format("<div><h3 %s >Catchment Area</h3>%s</div>", " style='width:100%;' ", school.categoryText);
    
    // Sections appear in this fixed order; infoBlock always passes its test because it is already
    // wrapped in a div with a heading.
    if(subjectCombination.length() > 1) body = body + subHtml;
    if(oLevelReq.length() > 1) body = body + oLevelHtml;
    if(utmeSpecial.length() > 1) body = body + utmeHtml;
    if(directReq.length() > 1) body = body + dirHtml;
    if(dirSpecial.length() > 1) body = body + dirSpecHtml;
    if(school.categoryText.length() > 1) body = body + catHtml;
    if(infoBlock.length() > 1) body = body + infoBlock;

    if(!AppConfig.isActivated())
    {
        body = "You need to activate this app to view requirement or competitiveness.";
    }
    
    return String.format("<html><body style='background-color:%s;color:%s;font-family:verdana;font-size:14;margin:2px;padding:20px;'><div style='margin:0;padding:0;'>%s</div></body></html>", ThemeUtil.getBackgroundColor(), ThemeUtil.getTextColor(), body);
}

/**
 * True only when a rating was loaded and cutoffScore is above 1; the renders that index the rating
 * tables rely on a positive level.
 */
public boolean hasCompetitiveLevel()
{
    return competitiveLevel > 0 && cutoffScore > 1;
}

// Plain-text competitiveness summary, optionally with the share footer
public String toShareText(boolean includeFooter)
{
    // Checked first here, so nothing is built without activation.
    if(!AppConfig.isActivated())
    {
        return "You need to activate this app to view requirement or competitiveness.";
    }

    String body = name + "\n" + school.name + "\n\n";
    String label = CompetitionText.levelLabels[competitiveLevel - 1];
    String desc = CompetitionText.getCompetitionNote(competitiveLevel, name, school.name);
    body = body + "Competitive Level: " + label + "\n" + desc + "\n\n";

    Map rangeMap = buildScoreRange();
    body = body + rangeMap.get("title") + "\n" + rangeMap.get("range") + "\n" + rangeMap.get("note");

    if(includeFooter) body = body + AppConfig.replacePlaceholders("\n____________\nGenerated By [ProductName] App\n[DownLoadLink]");
    // The bold tags come from the CompetitionText notes; removing them leaves plain text for
    // sharing.
    body = body.replace("<b>", "").replace("</b>", "");
    return body;
}

public String toPlainText()
{
    return buildPlainText(true, true);
}

/**
 * includeSchool adds "in the" and the school name to the title plus the School Info block;
 * includeFooter appends the footer after AppConfig fills its placeholders. Pipes in special
 * requirements become line breaks.
 */
public String buildPlainText(boolean includeSchool, boolean includeFooter)
{
    if(!AppConfig.isActivated())
    {
        return "You need to activate this app to view requirement or competitiveness.";
    }

    String title = String.format("Below are the requirements to study %s", name);
    if(includeSchool) title = title + " in the " + school.name;

    String body = title + "\n\nUTME Subjects:\n" + subjectCombination;
    body = body + "\n\nO-Level Requirement:\n" + oLevelRequirement;
    if(utmeSpecialRequirement.length() > 0)
    {
        body = body + "\n\nUTME Special Consideration:\n" + utmeSpecialRequirement.replace("|", "\n");
    }
    body = body + "\n\nDirect Entry Requirement:\n" + directEntryRequirement;
    if(directEntrySpecialRequirement.length() > 0)
    {
        body = body + "\n\nDirect Entry Special Consideration:\n" + directEntrySpecialRequirement.replace("|", "\n");
    }
    if(school.categoryText.length() > 0)
    {
        body = body + "\n\nCatchment Area:\n" + school.categoryText;
    }

    if(includeSchool)
    {
        body = body + "\n\nSchool Info:";
        body = body + "\nAbbreviation: " + school.abbreviation;
        // Owned By is always written, even when ownership is empty, unlike the optional lines
        // below.
        body = body + "\nOwned By: " + school.ownership;
        if(school.state.length() > 0) body = body + "\nState: " + school.state;
        if(school.website.length() > 0) body = body + "\nWebsite: " + school.website;
        if(school.email.length() > 0) body = body + "\nEmail Address: " + school.email;
        if(school.phone.length() > 0) body = body + "\nPhone Number: " + school.phone;
    }

    if(includeFooter) body = body + AppConfig.replacePlaceholders("\n____________\nGenerated By [ProductName] App\n[DownLoadLink]");
    return body;
}
public String getStudyHeading()
{
	return String.format("Below are the requirements to study %s", name) + " in " + school.name;	
}

/**
 * Same boundaries as getCutoffBand mapped to 1 through 7, except that 0 falls into 1 rather than a
 * separate unknown value; e.g. 750 gives 4.
 */
public int getRangeIndex()
{
    if(cutoffScore < 50) return 1;
    if(cutoffScore < 100) return 2;
    if(cutoffScore < 500) return 3;
    if(cutoffScore < 1000) return 4;
    if(cutoffScore < 2000) return 5;
    if(cutoffScore <= 5000) return 6;
    return 7;
}

// Returns a WebView loaded with the given HTML content
public View createInfoView(Context ctx, String html)
{
    WebView wv = new WebView(ctx);
    ViewFactory.loadHtml(wv, html);
    return wv;
}

}
