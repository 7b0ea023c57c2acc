/*
 * Holds one leaderboard row and formats it for display and search. One constructor reads a locally
 * stored result for a given course, the other a row from a server response map. Both default
 * score, percent, aggregate and time to zero and parse numbers through their string form. The
 * remaining methods derive display text, a lowercase search key, an icon, a region and an ordered
 * detail map from these fields.
 */
package app.quiz;

import app.core.SpeechUtils;
import app.screen.StringUtils;
import app.screen.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.iafsawii.qualera.R;
import com.qualera.db.StudentResult;
import com.qualera.db.User;

import java.util.LinkedHashMap;
import java.util.Map;

public class RankEntry {
  public String username;
  public String fullName;
  public String state;
  public String country;
  public Double score;
  public String timeSpent;
  public Integer timeSeconds;
  public String platform;
  public String school;
  public Double aggregate;
  public Double percent;
  public int rank;
  public String subjectCombo;

  public RankEntry (int position, StudentResult result, String course) {
    username = "";
    state = "";
    score = 0.0;
    percent = 0.0;
    timeSeconds = 0;
    aggregate = 0.0;
    subjectCombo = "";
    school = "";
    // If the result has no entry for the course, the object keeps its defaults, with rank 0 and
    // name, country and platform left null.
    if (!result.getResultsMap().containsKey(course)) {
      return;
    }
    rank = position;
    username = result.username;
    fullName = StringUtils.capitalizeWords(result.name);
    state = result.state;
    country = result.country;
    Map<String, Object> scoreMap = (Map)(result.getResultsMap().get(course));
    score = Double.valueOf(scoreMap.get("score").toString());
    // Time is parsed as a double and truncated, so 93.7 gives 93 seconds.
    timeSeconds = Double.valueOf(scoreMap.get("time").toString()).intValue();
    timeSpent = SpeechUtils.formatClock(timeSeconds.intValue());
    platform = result.platform;
    school = result.school;
    if (scoreMap.containsKey("aggregate")) {
      aggregate = Double.valueOf(scoreMap.get("aggregate").toString());
    }
    if (scoreMap.containsKey("percent")) {
      percent = Double.valueOf(scoreMap.get("percent").toString());
    }
    return;
  }

  public RankEntry (int position, LinkedTreeMap data) {
    username = "";
    state = "";
    score = 0.0;
    percent = 0.0;
    timeSeconds = 0;
    aggregate = 0.0;
    subjectCombo = "";
    school = "";
    rank = position;
    username = data.get("username").toString();
    fullName = StringUtils.capitalizeWords(data.get("name").toString());
    state = data.get("state").toString();
    country = data.get("country").toString();
    score = Double.valueOf(data.get("score").toString());
    timeSeconds = Double.valueOf(data.get("time").toString()).intValue();
    timeSpent = SpeechUtils.formatClock(timeSeconds.intValue());
    platform = data.get("platform").toString();
    school = data.get("school").toString();
    // aggregate and percent are optional in the row and stay 0.0 when absent.
    if (data.containsKey("aggregate")) {
      aggregate = Double.valueOf(data.get("aggregate").toString());
    }
    if (data.containsKey("percent")) {
      percent = Double.valueOf(data.get("percent").toString());
    }
    return;
  }

  public String displayName () {
    if (isCurrentUser()) {
      return "You";
    }
    return username;
  }

  public String scoreText (boolean isAgg) {
    if (isAgg) {
      // With percent set, the total is the value divided by percent, rounded: a score of 45 with
      // percent 0.75 shows 45/60; with percent 0 only the rounded value is shown.
      if (percent == 0) {
        return ""+SpeechUtils.roundTo(aggregate, 0).intValue();
      }
      else {
        Double total = SpeechUtils.roundTo(aggregate/percent, 0);
        return ""+SpeechUtils.roundTo(aggregate, 0).intValue()+"/"+total.intValue();
      }
    }
    else if (percent == 0) {
      return ""+SpeechUtils.roundTo(score, 0).intValue();
    }
    else {
      Double total = SpeechUtils.roundTo(score/percent, 0);
      return ""+SpeechUtils.roundTo(score, 0).intValue()+"/"+total.intValue();
    }
  }

  public String searchKey () {
    // Joins full name, username, school and state, lowercased, as the text matchesSearch looks in.
    return String.format("%s %s %s %s", fullName, username, school, state).toLowerCase();
  }

  public boolean isCurrentUser () {
    // Compared case-insensitively with the signed-in user's username; displayName shows You for
    // that row.
    return username.equalsIgnoreCase(User.getInstance().username);
  }

  public boolean matchesSearch (String query) {
    return TextUtils.wordsMatch(query, searchKey(), false, true);
  }

  public int getIconRes () {
    return platform.equals("ANDROID") || platform.equalsIgnoreCase("IPHONE") ? R.drawable.mobile : R.drawable.personal;
  }

  public String getRegion () {
    // Rows from Nigeria show their state; all others show the country.
    return country.equalsIgnoreCase("Nigeria") ? state : country;
  }

  public double getScoreValue (boolean isAgg) {
    return isAgg ? aggregate : score;
  }

  public double getScoreNumber (boolean isAgg) {
    return isAgg ? aggregate : score;
  }

  public Map toDetailMap (boolean isAgg) {
    Map details = new LinkedHashMap();
    details.put("Username", username);
    details.put("Rank", ""+rank);
    details.put("Score", scoreText(isAgg));
    details.put("Time Spent", timeSpent);
    details.put("Name", fullName);
    details.put("Country", country);
    // Keys keep insertion order; state, subject combo and school are added only when non-empty.
    if (state != null && state.length() > 0) {
      details.put("State", state);
    }
    if (subjectCombo != null && subjectCombo.length() > 0) {
      details.put("Subject Combo", subjectCombo);
    }
    if (school != null && school.length() > 0) {
      details.put("School", school);
    }
    return details;
  }

}
