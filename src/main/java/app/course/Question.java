/*
 * Holds one question's content (text, options, answer, solution, marks) together with the
 * learner's progress: chosen answer, views, attempts and time spent. A question is built either
 * from an XML element, where image sources are rewritten and options may be shuffled, or from a
 * saved map. The permutation kept in optionShuffle lets a saved session keep the same option
 * order. Scoring depends on the kind of question: multi-option answers compare option numbers,
 * single-option answers compare text loosely, and theory answers follow answerMode. Several map
 * views serve different needs: toFullMap carries everything, toStateMap only progress, and
 * toResultMap adds score and classification.
 */
package app.course;

import app.screen.CollectionUtils;

import app.core.AssetUtils;
import app.core.BitmapUtil;
import app.core.CommonUtils;
import app.core.MathTextConverter;
import app.screen.RegexReplacer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Question
{
    
    /**
     * Expected in a form like "objective>Category/Chapter/Leaf"; parseId splits it into category,
     * chapter and leaf.
     */
    public String id = "";
    public String note = "";
    public String fileNumber = "";
    private String userAnswer = "";
    private int viewCount = 0;
    private int attemptTime = 0;
    private int timeSpent = 0;
    private String comment = "";
    public String questionText = "";
    public String topic = "";
    public String[] options = {};
    public int optionCount = 0;
    /**
     * For multi-option questions, this is the 1-based option number as text, in the order
     * currently shown; for single-option questions, it is the option text itself.
     */
    public String answer = "";
    public String solution = "";
    public String picturePath = "";
    public int group = 0;
    public double marks = 1;
    public String gradingPolicy = "";
    public int answerMode = 0;//0->unset,1->FINAL,2->CLOSENESS
    private static String[] CORRECT_MESSAGES = new String[]{
        "You got this right!", "You are absolutely correct!", "Yes! That is correct!", "Great! That is correct!", "You are correct! Smart you!", "This is amazing - you got this right!", "Splendid! You are not incorrect!",
    };
    /**
     * Permutation of option numbers: position i holds the original number of the option now shown
     * at i+1. It is saved with the state so the order can be restored.
     */
    private Integer[] optionShuffle = {
    };
    private static String[] WRONG_MESSAGES = new String[]{
        "You missed it!", "You got this wrong.", "What an incorrect option!.", "You missed this one.", "You chose a wrong option.", "What a miss!", "You couldn't spot the answer.",
    };
    private static String[] UNATTEMPTED_MESSAGES = new String[]{
        "This question was not attempted.", "You could not crack this one.", "Unattempted! Trying do you no harm.",
    };
    private String category = "", chapter = "", leaf = "";
    public int questionNo;
    public int level = 0;
    private boolean isObjective = true;
    /**
     * Created on first use by getRandom and shared by all questions for reduceOptions.
     */
    private static Random sharedRandom = null;
    
    /**
     * Only 1 to 3 have names; 0 and any other value give "Unknown".
     */
    public static String levelName(int level)
    {
        if (level == 0)
            return "Unknown";
        if (level == 1)
            return "Basic";
        if (level == 2)
            return "Intermediate";
        if (level == 3)
            return "Advanced";
        return "Unknown";
    }
    
    public String getCategory()
    {
        return category;
    }
    
    public String getChapter()
    {
        return chapter;
    }
    
    /**
     * Replaces the text and options in place, so any holder of the options array sees the stripped
     * values.
     */
    public void stripFormatting(boolean includeSolution)
    {
        questionText = MathTextConverter.stripHtml(questionText);
        for (int x = 0; x < options.length; x++)
            options[x] = MathTextConverter.stripHtml(options[x]);
        if (includeSolution)
            solution = MathTextConverter.stripHtml(solution);
    }
    
    private static Random getRandom()
    {
        if (sharedRandom == null)
            sharedRandom = new Random();
        return sharedRandom;
    }
    
    // true when there is no styled div, or when its content still holds markup
    private boolean isPlainText(String html)
    {
        // <br> tags become spaces before the comparison, so line breaks alone do not count as
        // markup; only a change in length after stripping does.
        Matcher mat = Pattern.compile("<div\\s+style\\=\".+\"\\s*>(.+)</div>").matcher(html);
        if (!mat.find())
            return true;
        String contents = mat.group(1).replace("<br>", " ").replace("<br/>", " ");
        String stripped = MathTextConverter.stripHtml(contents);
        return contents.trim().length() != stripped.trim().length();
    }
    
    /**
     * Restores a question from a saved map. Options come in their saved order, which is already
     * the shown order, so the stored permutation is kept but not applied again.
     */
    public Question(Map data,boolean isObjective)
    {
        this.isObjective=isObjective;
        questionText = data.get("que").toString();
        options = CollectionUtils.toStringArray((List<String>) data.get("opt"));
        solution = data.get("sol").toString();
        topic = data.get("top").toString();
        answer = data.get("ans").toString();
        id = data.get("id").toString();
        isObjective = (Boolean) data.get("isobj");
        questionNo = CollectionUtils.toInt(data.get("no"));
        userAnswer = data.get("uans").toString();
        viewCount = CollectionUtils.toInt(data.get("view"));
        attemptTime = CollectionUtils.toInt(data.get("attime"));
        timeSpent = CollectionUtils.toInt(data.get("time"));
        comment = data.get("comment").toString();
        answerMode = CollectionUtils.toInt(data.get("ansmode"));
        fileNumber = data.get("fno").toString();
        optionCount = options.length;
        // The level goes through Double, so a saved value such as "2.0" still becomes 2.
        if (((Map) data).containsKey("lvl"))
            level = ((Double) Double.valueOf(((Map) data).get("lvl").toString())).intValue();
        // The saved permutation is read as a list of Double. Without one, a single option gets [1]
        // and several options get CommonUtils.range(1, optionCount).
        if (((Map) data).containsKey("optshuffle") && optionCount >= 1)
            optionShuffle = CollectionUtils.toIntegerArray(CollectionUtils.toIntArray((List<Double>) ((Map) data).get("optshuffle")));
        else if (optionCount == 1)
            optionShuffle = new Integer[]{
                1,
            };
        else if (optionCount > 1)
            optionShuffle = CollectionUtils.toIntegerArray(CommonUtils.range(1, optionCount));
        parseId();
    }
    
    /**
     * Multi-option answers need exact equality of the option number strings; for single-option
     * questions, the stripped first option is compared ignoring case and punctuation.
     */
    public double getScore()
    {
        if (isMultiOption())
        {
            if (userAnswer.equals(answer))
                return marks;
            return 0;
        }
        if (isSingleOption())
        {
            if (equalsIgnoringPunctuation(getFirstOption(), userAnswer))
                return marks;
            return 0;
        }
        return computeScore();
    }
    
    public boolean isMultiOption()
    {
        return isObjective && options.length > 1;
    }
    
    public boolean isSingleOption()
    {
        return isObjective && options.length == 1;
    }
    
    public Question(Element element, boolean isObjective,boolean shuffle,String source,String fileNumber,boolean embed)
    {
        this.isObjective=isObjective;
        init(element, isObjective,shuffle,source,fileNumber,embed,null);
    }
    
    /**
     * Lowercases both sides, turns each run of non-word characters into one space, and trims; for
     * example, "The Sun!" and " the  sun" compare equal.
     */
    private static boolean equalsIgnoringPunctuation(String left, String right)
    {
        String one = left.toLowerCase();
        String two = right.toLowerCase().trim();
        one = one.replaceAll("\\W+", " ").trim();
        two = two.replaceAll("\\W+", " ").trim();
        return two.equals(one);
    }
    
    /**
     * Reads the XML form. The "mrk" text is parsed as a number, so a missing or non-numeric value
     * throws. Theory questions return after reading their grading policy, so their option fields
     * keep their defaults.
     */
    private void init(Element element, boolean isObjective,boolean shuffle,String sourceDir,String fileNumber,boolean toEmbed,Integer[] shuffleArray)
    {
        this.isObjective=isObjective;
        id = CommonUtils.getNodeAttribute(element, "id").trim();
        questionText = fixImagePaths(CommonUtils.getChildText(element, "que"), sourceDir, toEmbed);
        answer = CommonUtils.getChildText(element, "ans");
        solution = fixImagePaths(CommonUtils.getChildText(element, "sol").trim(), sourceDir, toEmbed);
        marks = Double.valueOf(CommonUtils.getChildText(element, "mrk").trim());
        topic = CommonUtils.getChildText(element, "top").trim();
        if (element.hasAttribute("lvl"))
            level = Double.valueOf(element.getAttribute("lvl").trim()).intValue();
        parseId();
        if (!isObjective)
        {
            gradingPolicy = CommonUtils.getChildText(element, "gpn");
            // FINAL compares the answer with "ans", CLOSENESS compares it with the solution, and
            // any other policy leaves answerMode 0, which scores nothing.
            if (gradingPolicy.equals("FINAL"))
                answerMode = 1;
            else if (gradingPolicy.equals("CLOSENESS"))
                answerMode = 2;
            else
                answerMode = 0;
            note = CommonUtils.getNodeAttribute(element, "ntxt").trim();
            this.fileNumber = fileNumber;
            userAnswer = "";
            return;
        }
        optionCount = Integer.valueOf(CommonUtils.getNodeAttribute(element, "nopt").trim());
        group = Integer.valueOf(CommonUtils.getNodeAttribute(element, "grp").trim());
        options = new String[optionCount];
        NodeList nodeList = element.getElementsByTagName("opt");
        // A single option is the answer text itself, so it is copied into answer, shown at the
        // head of the solution, and given the trivial permutation [1].
        if (optionCount == 1)
        {
            options[0] = nodeList.item(0).getTextContent();
            userAnswer = "";
            answer = options[0];
            solution = "Answer: " + answer + "<br>" + solution;
            optionShuffle = new Integer[1];
            optionShuffle[0] = 1;
            return;
        }
        for (int x = 0; x < optionCount; x++)
        {
            String value = nodeList.item(x).getTextContent();
            options[x] = fixImagePaths(value, sourceDir, toEmbed);
        }
        optionShuffle = shuffleArray;
        // A saved permutation is reused only when its length matches the option count; otherwise a
        // new one is built and applied only if shuffling is requested. The public constructor
        // always passes null.
        if (shuffleArray != null && shuffleArray.length == optionCount)
        {
            applyShuffle();
        }
        else
        {
            optionShuffle = CollectionUtils.toIntegerArray(CommonUtils.range(optionCount));
            if (shuffle)
            {
                optionShuffle = (Integer[]) CommonUtils.shuffleArray(optionShuffle, 0);
                applyShuffle();
            }
        }
    }
    
    /**
     * Rewrites each src="..." path made of word characters, slashes, backslashes, spaces and
     * hyphens with an extension. Backslashes become slashes and the path is joined onto sourceDir.
     */
    public static String fixImagePaths(String htmlString, final String sourceDir,final boolean toEmbed)
    {
        RegexReplacer repl = new RegexReplacer("(?<=src\\=\")([\\w/\\\\\\s\\-]+\\.\\w+)?(?=\")")
        {
            @Override
            public String replacement()
            {
                String relPath = group(1).replace("\\", "/");
                String absPath = CommonUtils.joinPath(new String[]{sourceDir, relPath});
                // Embedded or "/data/user/0" paths become data URIs from the loaded bitmap; if
                // loading fails, the src is left empty.
                if (toEmbed || absPath.startsWith("/data/user/0"))
                {
                    try
                    {
                        return BitmapUtil.bitmapToDataUri(AssetUtils.loadBitmap(absPath), true);
                    }
                    catch (Exception e)
                    {
                        return "";
                    }
                }
                return absPath;
            }
        };
        String out = repl.replaceIn(htmlString);
        return out;
    }
    
    /**
     * The type prefix is removed and the rest split on any run of \, / or >. For example,
     * "objective>Math/Algebra/12" gives category "Math", chapter "Algebra" and leaf "12". Ids with
     * fewer than three parts leave all three fields empty.
     */
    private void parseId()
    {
        String[] parts = {};
        if (!isTheory())
        {
            String tmp = id;
            if (id.startsWith("objective>"))
                tmp = id.substring(10);
            parts = tmp.split("[\\\\/>]+");
            if (parts.length < 3)
                return;
            chapter = parts[1];
            category = parts[0];
            // Everything after the chapter is joined with backslashes, so "a/b/c/d" gives the leaf
            // "c\d".
            leaf = String.join("\\", Arrays.copyOfRange(parts, 2, parts.length));
        }
        else
        {
            String tmp = id;
            if (id.startsWith("theory>"))
                tmp = id.substring(7);
            parts = tmp.split("[\\\\/>]+");
            if (parts.length < 3)
                return;
            chapter = parts[1];
            category = parts[0];
            leaf = String.join("\\", Arrays.copyOfRange(parts, 2, parts.length));
        }
    }
    
    /**
     * Only theory questions are scored here; objective questions reaching this point score 0.
     */
    private double computeScore()
    {
        if (!isTheory())
            return 0;
        if (isFinalGraded())
        {
            if (equalsIgnoringPunctuation(answer, userAnswer))
                return marks;
            return 0;
        }
        if (isClosenessGraded())
        {
            if (equalsIgnoringPunctuation(solution, userAnswer))
                return marks;
            return 0;
        }
        return 0;
    }
    
    /**
     * Adds score and classification to the progress fields; "subject", "season" and "origquesno"
     * come from the parsed id.
     */
    public Map toResultMap()
    {
        Map map = toStateMap();
        map.put("score", getScore());
        map.put("mrk", marks);
        map.put("subject", getCategory());
        map.put("season", getChapter());
        map.put("top", topic);
        map.put("lvl", level);
        map.put("origquesno", getLeaf());
        return map;
    }
    
    /**
     * Keeps count options, always including the correct one, which is placed at a random slot; the
     * rest fill the other slots in original order. For example, with options A to E, answer "4"
     * (D), count 3 and slot 1, the result is [A, D, B] and the answer becomes "2". It returns
     * false and changes nothing when count is not below the option count.
     */
    public boolean reduceOptions(int count)
    {
        if (count >= options.length)
            return false;
        String[] updated = new String[count];
        String answerText = options[getAnswerIndex() - 1];
        int ind = getRandom().nextInt(count);
        String ansAt = Integer.toString(ind + 1);
        updated[ind] = answerText;
        int a = getAnswerIndex();
        int upIndex = -1;
        for (int x = 0; x < options.length; x++)
        {
            if (x == a - 1)
            {
                if (x == count - 1)
                {
                    break;
                }
                continue;
            }
            upIndex += 1;
            // The slot already given to the answer is skipped.
            if (upIndex == ind)
                upIndex += 1;
            if (upIndex >= count)
            {
                break;
            }
            updated[upIndex] = options[x];
        }
        options = updated;
        answer = ansAt;
        return true;
    }
    
    /**
     * Options are included only for multi-option questions, and topic and answer only when they
     * are non-empty.
     */
    public Map toMap()
    {
        Map map = new HashMap();
        map.put("que", questionText);
        if (isMultiOption())
            map.put("opt", options);
        map.put("sol", solution);
        if (topic != null && !topic.isEmpty())
            map.put("top", topic);
        if (answer != null && !answer.isEmpty())
            map.put("ans", answer);
        return map;
    }
    
    public Map toFullMap(boolean showAnswer)
    {
        Map map = new HashMap();
        map.put("que", questionText);
        map.put("opt", options);
        map.put("sol", showAnswer ? solution : "");
        map.put("top", topic);
        // When answers are hidden, a multi-option question reports "0" as its answer, which
        // matches no option number.
        map.put("ans", showAnswer ? answer : (isMultiOption() ? "0" : ""));
        map.put("id", id);
        map.put("isobj", isObjective);
        map.put("no", questionNo);
        map.put("fno", fileNumber);
        map.put("uans", userAnswer);
        map.put("gotit", showAnswer ? isCorrect() : false);
        map.put("view", viewCount);
        map.put("attime", attemptTime);
        map.put("time", getTime());
        map.put("score", showAnswer ? getScore() : 0);
        map.put("comment", comment);
        map.put("ansmode", getAnswerMode());
        map.put("lvl", level);
        // The permutation is saved so a reload shows options in the same order.
        map.put("optshuffle", optionShuffle);
        return map;
    }
    
    public Map toStateMap()
    {
        Map map = new HashMap();
        map.put("id", id);
        map.put("uans", userAnswer);
        map.put("view", viewCount);
        map.put("attime", attemptTime);
        map.put("time", getTime());
        map.put("optshuffle", optionShuffle);
        map.put("ansmode", getAnswerMode());
        return map;
    }
    
    public int getTime()
    {
        return timeSpent;
    }
    
    public void incrementTimeSpent()
    {
        timeSpent += 1;
    }
    
    /**
     * With recalcShuffle true, the saved permutation is applied to the current options. This suits
     * options freshly read in original order, since applying it to already shuffled options would
     * reorder them again.
     */
    public void restoreState(Map data, boolean recalcShuffle)
    {
        id = data.get("id").toString();
        userAnswer = data.get("uans").toString();
        viewCount = Integer.parseInt(data.get("view").toString());
        attemptTime = CollectionUtils.toInt(data.get("attime").toString());
        timeSpent = Integer.parseInt(data.get("time").toString());
        if (data.containsKey("optshuffle") && optionCount >= 1)
        {
            optionShuffle = CollectionUtils.toIntegerArray(CollectionUtils.toIntArray((List<Double>) data.get("optshuffle")));
            if (recalcShuffle)
                applyShuffle();
        }
    }
    
    public void incrementView()
    {
        viewCount += 1;
    }
    
    public String getUserAnswer()
    {
        return userAnswer;
    }
    
    /**
     * Each call counts as an attempt, even when it sets the same answer again.
     */
    public void setUserAnswer(String answer)
    {
        userAnswer = answer;
        attemptTime += 1;
    }
    
    public int getViewCount()
    {
        return viewCount;
    }
    
    public String getFirstOption()
    {
        return MathTextConverter.stripHtml(options[0]);
    }
    
    public boolean isCorrect()
    {
        return getScore() > 0;
    }
    
    public int getAnswerMode()
    {
        return answerMode;
    }
    
    public boolean isAnswered()
    {
        if (userAnswer == null || userAnswer.length() == 0)
            return false;
        // A multi-option answer counts only when it parses to a positive option number.
        if (isMultiOption())
            return CollectionUtils.toInt(userAnswer) > 0;
        return userAnswer.length() > 0;
    }
    
    public boolean hasLevel()
    {
        return level > 0;
    }
    
    public String getLevelName()
    {
        return levelName(level);
    }
    
    public String toPrintText()
    {
        String text = "QUESTION <hr/>" + questionText + "<br>";
        int c = 65;
        for (String option : options)
        {
            text += "<h3>" + Character.toString((char) c) + "</h3>";
            text += option;
            c += 1;
        }
        if (!isTheory())
        {
            int answerInt = CollectionUtils.toInt(answer);
            // 64 plus the answer number gives its letter, for example "3" gives 'C'.
            text += "<br>ANSWER: " + Character.toString((char) (64 + answerInt)) + "<br>";
        }
        text += "<br>EXPLANATION <hr/>" + solution;
        if (topic != null && topic.length() > 0)
            text += "<br>TOPIC: " + topic;
        if (hasLevel())
            text += "<br>DIFFICULTY LEVEL: " + getLevelName();
        return text;
    }
    
    public boolean hasExplanation()
    {
        String text = MathTextConverter.stripHtml(solution).trim();
        return text.length() > 0 && !text.contains("No explanation is provided");
    }
    
    public String toFormattedText(String delim)
    {
        String text = "Question" + delim + questionText;
        int optCount = options.length;
        // A single option is not listed, because it is the answer itself.
        if (optCount > 1)
        {
            text += delim;
            for (int x = 0; x < optCount; x++)
            {
                text += "Option " + Character.toString((char) (65 + x)) + delim;
                text += options[x] + delim;
            }
        }
        return text;
    }
    
    public int getAnswerIndex()
    {
        return CollectionUtils.toInt(answer);
    }
    
    /**
     * Unparseable answer text is treated as 0, meaning no option.
     */
    public int getUserAnswerIndex()
    {
        try
        {
            return CollectionUtils.toInt(getUserAnswer());
        }
        catch (Exception e)
        {
            return 0;
        }
    }
    
    public boolean isClosenessGraded()
    {
        return answerMode == 2;
    }
    
    public boolean isFinalGraded()
    {
        return answerMode == 1;
    }
    
    public boolean isTheory()
    {
        return !isObjective;
    }
    
    public String getOption(int i)
    {
        return options[i];
    }
    
    /**
     * Moves each option x to the position where optionShuffle holds x+1, and renumbers the answer
     * the same way. For example, with permutation [3,1,2] and options [A,B,C], the result is
     * [C,A,B], and answer "1" becomes "2", still pointing at A.
     */
    public void applyShuffle()
    {
        if (optionCount > 1)
        {
            answer = Integer.toString(Arrays.asList(optionShuffle).indexOf(Integer.parseInt(answer)) + 1);
        }
        // A copy is read from while writing into this.options, because writing in place would
        // overwrite options not yet moved.
        List options = new ArrayList(Arrays.asList(this.options));
        for (int x = 0; x < options.size(); x++)
        {
            String val = (String) options.get(x);
            int ind = Arrays.asList(optionShuffle).indexOf(x + 1);
            this.options[ind] = val;
        }
    }
    
    public String getLeaf()
    {
        return leaf;
    }
    
    /**
     * Accepts only questions with at least four options, with markup in the question and in every
     * option, and with stripped lengths within the limits; the topic "introduction" is always
     * rejected.
     */
    public boolean isSuitable(int maxQueLength, int maxOptionLength)
    {
        if (topic.toLowerCase().equals("introduction"))
            return false;
        if (isPlainText(questionText))
            return false;
        if (options.length < 4)
            return false;
        if (MathTextConverter.stripHtml(questionText).trim().length() > maxQueLength)
            return false;
        for (String option : options)
        {
            if (isPlainText(option))
                return false;
            if (MathTextConverter.stripHtml(option).length() > maxOptionLength)
                return false;
        }
        return true;
    }
    
}
