/*
 * Loads a course catalog from an encrypted text asset holding JSON keyed by course name, and
 * answers lookups that ignore case and spaces. The constructor decrypts and parses once, then
 * builds normalizedKeys from each squashed, lowercased name to the stored name. getCourse,
 * getCourseSummary and findOriginalName all go through that index. If decryption throws, both maps
 * are left empty, so every lookup returns an empty map or empty string instead of failing.
 */
package app.admission;

import app.core.AssetUtils;
import app.core.CryptoUtil;
import app.core.SpeechUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.iafsawii.qualera.AppController;

import java.util.HashMap;
import java.util.List;

public class CourseCatalog 
{

/**
 * Raw Gson result: course name to a LinkedTreeMap of text fields such as intro, fac and resp.
 */
HashMap courses; 
/**
 * Normalized name (all whitespace removed, lowercased) to the original key in courses.
 */
HashMap normalizedKeys;

public CourseCatalog()
{   
    String assetPath = InstitutionCatalog.assetDir + "ca.txt";
    String content = AssetUtils.readAssetText(AppController.getInstance().getApplicationContext(), assetPath, true);

    try 
    {
        content = CryptoUtil.decryptWithDefaultKey(content);
    } 
    catch (Exception ex) 
    {
        courses = new HashMap();
        normalizedKeys = new HashMap();
        return; 
    }
    
    // The Java literal yields the regex (\\r\\n)+, which matches the text sequences backslash-r
    // backslash-n rather than real line breaks, and turns each run of them into one newline.
    content = content.replaceAll("(\\\\r\\\\n)+", "\n");
    content = content.replaceAll("(\\\\r\\\\n\\s*\\\\r\\\\n)+", "\n");

    Gson gson = new Gson();
	
    courses = new HashMap();
	// Passing the class of a plain HashMap makes Gson use its default map types, so nested objects
	// arrive as LinkedTreeMap, which getCourse casts to.
	courses = gson.fromJson(content, courses.getClass());
	
    normalizedKeys = new HashMap();
    for(Object key: courses.keySet())
    {
        String norm = ((String)key).replaceAll("\\s+", "").toLowerCase();
        normalizedKeys.put(norm, (String)key);
    }
}

public List getCourseNames()
{
    return SpeechUtils.toArrayList(courses.keySet());
}

public LinkedTreeMap getCourse(String courseName)
{
    // Only plain spaces are removed here; e.g. "Computer Science" becomes "computerscience" and
    // must equal an index key.
    String normalized = courseName.replace(" ", "").toLowerCase();
    if (normalizedKeys.containsKey(normalized)) 
    {
        String original = (String) normalizedKeys.get(normalized);
        return (LinkedTreeMap) courses.get(original);
    }
    return new LinkedTreeMap();
}

public String getCourseSummary(String courseName)
{
    LinkedTreeMap info = getCourse(courseName);
    // An unknown name yields an empty map, so an empty summary marks a missing course.
    if(info.size() == 0) 
    {
        return "";
    }

    // All six fields must be present as strings; sections are then appended in a fixed order with
    // headings, skipping any that trimmed to empty.
    String intro = ((String)info.get("intro")).trim();
    String faculty = ((String)info.get("fac")).trim();
    String skills = ((String)info.get("skill")).trim();
    String employ = ((String)info.get("emp")).trim();
    String resp = ((String)info.get("resp")).trim();
    String quals = ((String)info.get("addq")).trim();
	 
    String summary = "";
    if(faculty.length() > 0) 
    {
        summary = summary + String.format("%s: %s", "FACULTY", faculty);
    }
    if(intro.length() > 0) 
    {
        summary = summary + String.format("\n\n%s\n\n%s", "INTRODUCTION", intro);
    }
    if(resp.length() > 0) 
    {
        summary = summary + String.format("\n\n%s\n\n%s", "RESPONSIBILITIES", resp);
    }
    if(skills.length() > 0) 
    {
        summary = summary + String.format("\n\n%s\n\n%s", "SKILLS YOU SHOULD HAVE", skills);
    }
    if(employ.length() > 0) 
    {
        summary = summary + String.format("\n\n%s\n\n%s", "EMPLOYMENT OPPORTUNITIES", employ);
    }
    if(quals.length() > 0) 
    {
        summary = summary + String.format("\n\n%s\n\n%s", "ADDITIONAL QUALIFICATIONS", quals);
    }
    
    // Trimming drops the leading break when faculty is empty, and a blank-line tail is always
    // added, so even an all-empty course gives "\n\n".
    summary = summary.trim() + "\n\n";
    return summary;
}

public String findOriginalName(String query)
{
    String normalized = query.replace(" ", "").toLowerCase();
    if (normalizedKeys.containsKey(normalized)) 
    {
        return (String) normalizedKeys.get(normalized);
    }
    return "";
}
}
