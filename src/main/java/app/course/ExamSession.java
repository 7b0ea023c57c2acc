/*
 * Tracks one exam sitting across several subjects: which subject and question is current, how much
 * of the time allowance is used, and whether the exam has been submitted. Each subject is held
 * once in a name-keyed map, and the order of subjects is kept in a separate list; navigation walks
 * that list and then the current subject's own question index. A session is built either from
 * subject data with a mode and a time allowance, or from a map written by toMap, which restores
 * the same fields. Scoring and pass checks are done through ExamResult and each subject's
 * computeTotals, which run when submit is called.
 */
package app.course;

import app.core.SpeechUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExamSession
{
    
    /**
     * Percentage threshold that isPassed compares against; it is only set from a saved "pass_mark"
     * entry, so it otherwise stays 0.
     */
    public int passMark;
    /**
     * Set only by submit: true for practice sessions and for PASS sessions that meet the pass
     * mark.
     */
    public boolean showResult;
    /**
     * toMap writes this flag, but the map constructor does not read it back; a restored session
     * gets it again only through the submit call made when "done" is true.
     */
    private boolean submitted = false;
    private boolean done = false;
    /**
     * remainingTime is totalTime minus usedTime, and recordView adds one to usedTime per call, so
     * both values count recordView ticks.
     */
    private int totalTime = 0;
    private int usedTime = 0;
    private String mode = "";
    /**
     * Both collections must name the same subjects: the map supplies the subject object and the
     * list supplies the order for navigation and for toMap.
     */
    private Map subjectMap = new LinkedHashMap();
    private List subjectOrder = new ArrayList();
    private String currentSubject = "";
    private String userName = "";
    private String path = "";
    private String title = "";
    private String code = "";
    /**
     * Epoch seconds, where 0 means not yet submitted; submit fills it in only once.
     */
    private int startTime = 0;
    private boolean loaded = false;
    private String[] explanationPrefixes = new String[]{
        " Here is an explanation.", " Here is the reason.", " Let me walk you through the explanation", " Please pay attention as I explain the answer.",
    };
    private String examName = "";
    /**
     * Built on the first isPassed call after the exam is done and reused afterwards, so answers
     * changed later are not reflected in it.
     */
    private ExamResult cachedStats = null;
    
    /**
     * Adds one tick to the session and to the current question, but stops once the allowance is
     * used up; for example, with totalTime 60 and usedTime 60, nothing changes.
     */
    public void recordView()
    {
        if (remainingTime() <= 0)
            return;
        usedTime += 1;
        getCurrentSubjectData().getCurrentQuestion().incrementTimeSpent();
    }
    
    /**
     * Fills the order list and the map from ready-made QuizSubject objects. If a name appears
     * twice, the list holds it twice but the map keeps only the later object.
     */
    private void initSubjects(List examSubjects, int time, String mode, String examName, int usedTime)
    {
        totalTime = time;
        this.mode = mode;
        this.examName = examName;
        this.usedTime = usedTime;
        int ind = 0;
        for (QuizSubject ss : (List<QuizSubject>) examSubjects)
        {
            String subject = ss.subject;
            subjectOrder.add(subject);
            subjectMap.put(subject, ss);
            loaded = true;
            // Only the first subject becomes current, so a new session starts at that subject's
            // own stored question index.
            if (ind == 0)
                currentSubject = subject;
            ind += 1;
        }
    }
    
    /**
     * Returns false at the very last question and otherwise advances. At the end of a subject, it
     * jumps to question 0 of the next subject in subjectOrder rather than stepping that subject's
     * index.
     */
    public boolean nextQuestion()
    {
        QuizSubject qs = getCurrentSubjectData();
        if (qs.isLast() && isLastSubject())
            return false;
        if (qs.isLast())
        {
            int nextSubjectIndex = subjectOrder.indexOf(currentSubject) + 1;
            moveTo((String) subjectOrder.get(nextSubjectIndex), 0);
            return true;
        }
        qs.setCurrentIndex(qs.getCurrentIndex() + 1);
        return true;
    }
    
    /**
     * Mirror of nextQuestion: at the first question of a subject it moves to the last question of
     * the previous subject, and it returns false only at the very first question of the first
     * subject.
     */
    public boolean previousQuestion()
    {
        QuizSubject qs = getCurrentSubjectData();
        if (qs.isFirst() && isFirstSubject())
            return false;
        if (qs.isFirst())
        {
            int prevSubjectIndex = subjectOrder.indexOf(currentSubject) - 1;
            moveBack((String) subjectOrder.get(prevSubjectIndex), true);
            return true;
        }
        qs.setCurrentIndex(qs.getCurrentIndex() - 1);
        return true;
    }
    
    /**
     * The name is not checked. An unknown subject makes getCurrentSubjectData return null, and
     * that null is then dereferenced.
     */
    public void moveTo(String subject, int index)
    {
        currentSubject = subject;
        getCurrentSubjectData().setCurrentIndex(index);
    }
    
    /**
     * With to_end false, the subject keeps whatever question index it last had.
     */
    public void moveBack(String subject, boolean to_end)
    {
        currentSubject = subject;
        QuizSubject data = getCurrentSubjectData();
        if (to_end)
            data.setCurrentIndex(data.getQuestionCount() - 1);
    }
    
    public void setCurrentSubject(String subject)
    {
        currentSubject = subject;
    }
    
    public String getUserName()
    {
        return userName;
    }
    
    public void setUserName(String name)
    {
        // A user who skipped registration has no name; the saved session and result need one.
        userName = name == null ? "" : name;
    }
    
    /**
     * Restores a session from the map produced by toMap. "examname" and "pass_mark" are optional,
     * while the other keys are read directly.
     */
    public ExamSession(Map data)
    {
        if (data.containsKey("examname"))
            examName = data.get("examname").toString();
        done = (Boolean) data.get("done");
        mode = data.get("mode").toString();
        totalTime = SpeechUtils.toInt(data.get("ttime"));
        usedTime = SpeechUtils.toInt(data.get("utime").toString());
        currentSubject = data.get("cursubject").toString();
        userName = data.get("uname").toString();
        code = data.get("code").toString();
        path = data.get("ppath").toString();
        if (data.containsKey("pass_mark"))
            passMark = SpeechUtils.toInt(data.get("pass_mark"));
        List subjects = (List) data.get("subjects");
        // Fresh local collections replace the field initialisers, and subject order follows the
        // saved list.
        Map subjectMap = new LinkedHashMap();
        List subjectOrder = new ArrayList();
        for (Map subject : (List<Map>) subjects)
        {
            QuizSubject qs = new QuizSubject(subject);
            String subjName = qs.subject;
            subjectOrder.add(subjName);
            subjectMap.put(subjName, qs);
        }
        this.subjectMap = subjectMap;
        this.subjectOrder = subjectOrder;
        loaded = true;
        // Recomputes each subject's totals and showResult for a finished session; since startTime
        // is still 0 here, it is set to the restore time.
        if (done)
            submit();
    }
    
    /**
     * Returns null when currentSubject is not a key, for example "" after building from an empty
     * subject list.
     */
    public QuizSubject getCurrentSubjectData()
    {
        if (subjectMap.containsKey(currentSubject))
            return (QuizSubject) subjectMap.get(currentSubject);
        return null;
    }
    
    public String getExamName()
    {
        return examName;
    }
    
    public Map<String, QuizSubject> getSubjects()
    {
        return subjectMap;
    }
    
    public int getTotalTime()
    {
        return totalTime;
    }
    
    /**
     * When unset, it reports the current time without storing it, so repeated calls before submit
     * return different values.
     */
    public int getStartTime()
    {
        if (startTime == 0)
            return (int) (System.currentTimeMillis() / 1000);
        return startTime;
    }
    
    public int getUsedTime()
    {
        return usedTime;
    }
    
    /**
     * Objective questions show position over count, for example index 2 of 20 gives "3/20"; theory
     * questions show their fileNumber instead.
     */
    public String getProgressText()
    {
        QuizSubject data = getCurrentSubjectData();
        Question question = data.getCurrentQuestion();
        if (!question.isTheory())
            return String.format("%d/%d", data.getCurrentIndex() + 1, data.getQuestionCount());
        return question.fileNumber;
    }
    
    public boolean isDone()
    {
        return done;
    }
    
    public boolean isMock()
    {
        return mode.equalsIgnoreCase("MOCK");
    }
    
    public boolean isPass()
    {
        return mode.equalsIgnoreCase("PASS");
    }
    
    public boolean isPractice()
    {
        return mode.equalsIgnoreCase("PRACTICE");
    }
    
    public boolean isStudy()
    {
        return mode.equalsIgnoreCase("STUDY");
    }
    
    public String getMode()
    {
        return mode;
    }
    
    public String getCurrentSubject()
    {
        return currentSubject;
    }
    
    /**
     * Study sessions are never scored, even after they are done.
     */
    public boolean isScored()
    {
        return done && (isPractice() || isMock() || isPass());
    }
    
    public boolean isPassed()
    {
        if (!done || !isPass())
            return false;
        if (cachedStats == null)
            cachedStats = new ExamResult(this);
        // Integer percentage truncated toward zero; for example, 37 of 50 gives 74, which passes
        // when passMark is 74 or below.
        int perc = (int) (cachedStats.getAdjustedTotalMark() * 100.0 / cachedStats.getAdjustedAttemptMark());
        return perc >= passMark;
    }
    
    /**
     * Calling this again keeps the first startTime but reruns every subject's computeTotals and
     * recomputes showResult.
     */
    public void submit()
    {
        if (startTime <= 0)
            startTime = (int) (System.currentTimeMillis() / 1000);
        done = true;
        submitted = true;
        // For a PASS session, isPassed now sees done as true and builds cachedStats here if it is
        // missing.
        showResult = isPractice() || isPassed();
        for (QuizSubject qs : (Collection<QuizSubject>) subjectMap.values())
        {
            qs.computeTotals();
        }
    }
    
    public boolean isAtEnd()
    {
        return isLastSubject() && getCurrentSubjectData().isLast();
    }
    
    public boolean isAtStart()
    {
        return isFirstSubject() && getCurrentSubjectData().isFirst();
    }
    
    public String getQuestionText()
    {
        Question question = getCurrentSubjectData().getCurrentQuestion();
        String text = "Question " + (getCurrentSubjectData().getCurrentIndex() + 1) + ". \n" + question.questionText;
        if (!question.isSingleOption() && !question.isTheory())
        {
            // 64 is one before 'A', so the first option is labelled A, the second B, and so on;
            // options appear only for multi-option objectives.
            int ind = 64;
            for (String option : question.options)
            {
                ind += 1;
                text += "<br> Option " + Character.toString((char) ind) + ". " + option;
            }
        }
        return text;
    }
    
    public int remainingTime()
    {
        return totalTime - usedTime;
    }
    
    public Map toMap(boolean include_answers)
    {
        Map map = new LinkedHashMap();
        List subjectList = new ArrayList();
        // Study sessions always save answers, whatever the caller asks for.
        if (isStudy())
            include_answers = true;
        for (String subjectName : (List<String>) subjectOrder)
        {
            subjectList.add(((QuizSubject) subjectMap.get(subjectName)).toMap(include_answers));
        }
        map.put("examname", examName);
        map.put("submitted", submitted);
        map.put("done", done);
        map.put("subjects", subjectList);
        map.put("ttime", totalTime);
        map.put("mode", mode);
        map.put("utime", usedTime);
        map.put("cursubject", currentSubject);
        map.put("uname", userName);
        map.put("code", code);
        map.put("ppath", path);
        map.put("pass_mark", passMark);
        return map;
    }
    
    public List<String> getSubjectOrder()
    {
        return subjectOrder;
    }
    
    public boolean isFirstSubject()
    {
        // A subject missing from the order gives index -1, so this is false.
        return subjectOrder.indexOf(currentSubject) == 0;
    }
    
    public boolean isLastSubject()
    {
        // With an empty order, indexOf gives -1, which equals size - 1, so this is true.
        return subjectOrder.indexOf(currentSubject) == subjectOrder.size() - 1;
    }
    
    public boolean isSubmitted()
    {
        return submitted;
    }
    
    public ExamResult createStats()
    {
        return new ExamResult(this);
    }
    
    /**
     * Starts a session with usedTime already consumed, for example when resuming with part of the
     * time spent.
     */
    public ExamSession(List examSubjects, int time, String mode, String examName, int usedTime)
    {
        submitted = false;
        done = false;
        totalTime = 0;
        this.usedTime = 0;
        this.mode = "";
        subjectMap = new LinkedHashMap();
        subjectOrder = new ArrayList();
        currentSubject = "";
        userName = "";
        path = "";
        title = "";
        code = "";
        startTime = 0;
        loaded = false;
        cachedStats = null;
        initSubjects(examSubjects, time, mode, examName, usedTime);
    }
    
    public ExamSession(List examSubjects, int time, String mode, String examName)
    {
        submitted = false;
        done = false;
        totalTime = 0;
        usedTime = 0;
        this.mode = "";
        subjectMap = new LinkedHashMap();
        subjectOrder = new ArrayList();
        currentSubject = "";
        userName = "";
        path = "";
        title = "";
        code = "";
        startTime = 0;
        loaded = false;
        cachedStats = null;
        initSubjects(examSubjects, time, mode, examName, 0);
    }
    
    /**
     * Builds subjects from sections, passing the inclusion and option-reduction flags through;
     * usedTime starts at 0.
     */
    public ExamSession(List examSubjects, int totalTime, String mode, boolean include_objectives, boolean include_theories, boolean reduce_options, String examName)
    {
        submitted = false;
        done = false;
        this.totalTime = 0;
        usedTime = 0;
        this.mode = "";
        subjectMap = new LinkedHashMap();
        subjectOrder = new ArrayList();
        currentSubject = "";
        userName = "";
        path = "";
        title = "";
        code = "";
        startTime = 0;
        loaded = false;
        cachedStats = null;
        this.totalTime = totalTime;
        this.mode = mode;
        this.examName = examName;
        int ind = 0;
        for (QuizSection section : (List<QuizSection>) examSubjects)
        {
            QuizSubject quizSubject = new QuizSubject(section, include_objectives, include_theories, reduce_options, false);
            // Sections left with no questions after filtering are dropped, so they appear neither
            // in the order nor as the first subject.
            if (!quizSubject.hasQuestions())
                continue;
            String subjectName = quizSubject.subject;
            subjectOrder.add(subjectName);
            subjectMap.put(subjectName, quizSubject);
            loaded = true;
            if (ind == 0)
                currentSubject = subjectName;
            ind += 1;
        }
    }
    
}
