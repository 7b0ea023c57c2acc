/*
 * Holds the outcome of one sitting: overall times, marks and attempt counts, plus one
 * SubjectResult per subject in insertion order. It is built either from a finished ExamSession by
 * summing each subject's totals, or from a map written by toMap, so the keys read by the map
 * constructor and those written by toMap must stay in step. Raw marks are kept apart from adjusted
 * marks. The adjusted pair starts equal to the raw pair until rescaleByCount or rescaleByMark
 * replaces it, and the Int getters, rates, per-subject lists and summaries read the adjusted
 * values. toExam goes the other way and rebuilds an ExamSession.
 */
package app.course;

import app.core.SpeechUtils;
import app.core.TimeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ExamResult {
	private String examName = "";
	private String examMode = "";
	private int date = 0;
	private String user = "";
	/**
	 * Sum of the subjects' times, whereas attemptTime is the session's own total time.
	 * getTimeUsedPercent divides the first by the second.
	 */
	private int totalTime = 0;
	private int attemptTime = 0;
	/**
	 * attemptMark is the denominator of every percentage here and totalMark the numerator. The
	 * session constructor fills them from each subject's getTotalMark and getTotalScore
	 * respectively.
	 */
	private double attemptMark = 0;
	private double totalMark = 0;
	private int questionCount = 0;
	private int totalAttempts = 0;
	private int totalCorrectAttempts = 0;
	/**
	 * Fixes the order of every per-subject list getter below and the subject that
	 * isFirstSubjectObjective inspects.
	 */
	private List<String> subjectOrder = new ArrayList<>();
	
	private Map<String, SubjectResult> subjectResults = new LinkedHashMap<>();
	
	/**
	 * Equal to the raw marks after construction or resetAdjustedMarks; replaced only by the two
	 * rescale methods.
	 */
	private double adjustedAttemptMark = 0;
	private double adjustedTotalMark = 0;
	private boolean initialized = false;
	
	private static String questionId(QuestionResult v) {
		return v.id;
		
	}
	
	/**
	 * Follows subjectResults key order and skips subjects with no topic scores.
	 */
	public List<String> getAnsweredSubjects() {
		List<String> result = new ArrayList<>();
		for (String subject: subjectResults.keySet()) {
			SubjectResult sr = subjectResults.get(subject);
			if (sr.getTopics().size() > 0)
				result.add(subject);

		}
		
		return result;
	
	}
	
	/**
	 * The cast truncates toward zero, so 7.9 becomes 7. The same holds for every int list built
	 * from adjusted marks below.
	 */
	public int getAttemptMarkInt() {
		return (int)getAdjustedAttemptMark();
	}
	
	public List<String> getSubjectNames() {
		return subjectOrder;
		
	}
	
	/**
	 * Adjusted attempt mark per minute of attemptTime. For example, 100 * 60 / 3000 gives 2.0. A
	 * zero time returns 0 instead of dividing.
	 */
	public double getAttemptMarkRate() {
		if (getAttemptTime() == 0)
			return 0;
		
		return (getAdjustedAttemptMark() * 60) / getAttemptTime();
	}
	
	/**
	 * Each per-subject list walks subjectOrder, so its positions line up with getSubjectNames.
	 */
	public List<Integer> getSubjectAttemptMarks() {
		List<Integer> result = new ArrayList<>();
		for (String v: subjectOrder) {
			SubjectResult sr = subjectResults.get(v);
			result.add((int)sr.getAdjustedAttemptMark());
		}
		
		return result;
		
	}
	
	public List<Integer> getSubjectQuestionCounts() {
		List<Integer> result = new ArrayList<>();
		for (String v: subjectOrder) {
			SubjectResult sr = subjectResults.get(v);
			result.add(sr.getQuestionCount());
		}
		
		return result;
		
	}
	
	public List<Integer> getSubjectScores() {
		List<Integer> result = new ArrayList<>();
		for (String v: subjectOrder) {
			SubjectResult sr = subjectResults.get(v);
			result.add((int)sr.getAdjustedTotalMark());
		}
		
		return result;
		
	}
	
	public List<Integer> getSubjectTimes() {
		List<Integer> result = new ArrayList<>();
		for (String v: subjectOrder) {
			SubjectResult sr = subjectResults.get(v);
			result.add(sr.getTotalTime());
		}
		
		return result;
		
	}
	
	public int getPercentInt() {
		return (int)getPercent();
		
	}

	public int getTotalMarkInt() {
		return (int)getAdjustedTotalMark();
		
	}
	
	/**
	 * The product and quotient are int arithmetic before widening: 999 * 100 / 1000 gives 99, not
	 * 99.9. attemptTime must be non-zero.
	 */
	public double getTimeUsedPercent() {
		return (getTotalTime() * 100) / getAttemptTime();
		
	}
	
	public Map<String, SubjectResult> getSubjectResults() {
		return subjectResults;
		
	}
	
	/**
	 * Every key except "exammode" is read with toString and must be present; a missing "exammode"
	 * defaults to Practice. "sdata" must map each subject name to its own result map.
	 */
	public ExamResult(Map<String, ?> result) {
		this.examName = result.get("examname").toString();
		
		if (result.containsKey("exammode"))
			this.examMode = result.get("exammode").toString();
		else
			this.examMode = Content.ExamMode.Practice.toString();
		
		this.date = SpeechUtils.toInt(result.get("date").toString());
		this.user = result.get("user").toString();
		this.totalTime = SpeechUtils.toInt(result.get("ttime").toString());
		this.totalMark = Double.parseDouble(result.get("tmark").toString());
		this.attemptTime = SpeechUtils.toInt(result.get("atime").toString());
		this.attemptMark = Double.parseDouble(result.get("amark").toString());
		
		this.questionCount = SpeechUtils.toInt(result.get("qcount").toString());
		this.totalAttempts = SpeechUtils.toInt(result.get("tattempt").toString());
		this.totalCorrectAttempts = SpeechUtils.toInt(result.get("tcattempt").toString());
		
		subjectResults = new LinkedHashMap<>();
		
		// subjectOrder takes dataList's iteration order, which is the saved order when the map
		// came from toMap's LinkedHashMap.
		Map<String, ?> dataList = (Map<String, ?>)result.get("sdata");
		subjectOrder = new ArrayList<>();
		for (String subject: dataList.keySet()) {
			subjectOrder.add(subject);
			subjectResults.put(subject, new SubjectResult((Map<String, ?>)dataList.get(subject)));
		}
		
		// Whatever marks were loaded become the raw marks, even if the map was written with
		// adjusted values.
		resetAdjustedMarks();
		initialized = true;
		
	}
	
	/**
	 * Sums the totals across the session's subjects, taken in the session's own subject order.
	 */
	public ExamResult(ExamSession exam) {
		this.examName = exam.getExamName();
		this.examMode = exam.getMode();
		this.date = exam.getStartTime();
		this.user = exam.getUserName();
		this.attemptTime = exam.getTotalTime();
		
		subjectResults = new LinkedHashMap<>();

		subjectOrder = exam.getSubjectOrder();
		for (String subject: subjectOrder) {
			QuizSubject s = exam.getSubjects().get(subject);
			// Run before any total is read from s, so the sums and the SubjectResult below see the
			// same computed values.
			s.computeTotals();
			
			this.totalMark += s.getTotalScore();
			this.totalTime += s.getTotalTime();
			this.attemptMark += s.getTotalMark();
			this.totalAttempts += s.getAnsweredCount();
			this.totalCorrectAttempts += s.getCorrectCount();
			this.questionCount += s.getQuestionCount();
			
			subjectResults.put(subject, new SubjectResult(s));
			
		}
		
		resetAdjustedMarks();
		initialized = true;
		
	}
	
	/**
	 * Decides the type of the whole result from the first subject only; an empty subjectOrder
	 * throws.
	 */
	public boolean isFirstSubjectObjective() {
		return subjectResults.get(subjectOrder.get(0)).isObjective();
		
	}
	
	public boolean isFirstSubjectTheory() {
		return subjectResults.get(subjectOrder.get(0)).isTheory();
		
	}
	
	public int getDate() {
		return date;
		
	}
	
	public String getFormattedDate() {
		return TimeFormat.toDateTime(date).toString("MMM dd, yyyy hh:mm a");
		
	}
	
	public String getExamName() {
		return examName;
		
	}
	
	public int getAttemptTime() {
		return attemptTime;
		
	}
	
	public double getAttemptMark() {
		return attemptMark;
		
	}
	
	public String getExamMode() {
		return examMode;
		
	}
	
	public int getTotalTime() {
		return totalTime;
		
	}
	
	public double getTotalMark() {
		return totalMark;
		
	}
	
	public String getUser() {
		return user;
		
	}
	
	public int getQuestionCount() {
		return questionCount;
		
	}
	
	public double getAdjustedTotalMark() {
		return adjustedTotalMark;
		
	}
	
	public double getAdjustedAttemptMark() {
		return adjustedAttemptMark;
		
	}
	
	/**
	 * Adjusted earned mark per minute of the summed subject time; returns 0 when that time is
	 * zero.
	 */
	public double getMarkRate() {
		if (totalTime == 0)
			return 0;
		
		return (getAdjustedTotalMark() * 60) / totalTime;
		
	}
	
	/**
	 * For example, 45 of 60 gives 75.0. This is double division, so a zero denominator yields NaN
	 * or Infinity rather than an exception.
	 */
	public double getPercent() {
		return (getAdjustedTotalMark() * 100) / getAdjustedAttemptMark();
		
	}
	
	public int getTotalAttempts() {
		return totalAttempts;
		
	}
	
	public int getTotalCorrectAttempts() {
		return totalCorrectAttempts;
		
	}
	
	/**
	 * Resets only the exam-level pair; each SubjectResult keeps whatever adjusted values it
	 * already holds.
	 */
	public void resetAdjustedMarks() {
		adjustedTotalMark = totalMark;
		adjustedAttemptMark = attemptMark;
		
	}
	
	/**
	 * Rescales each subject to a count-point scale and sums their adjusted scores, so the
	 * denominator becomes count times the number of subjects. With two subjects and count 40, that
	 * is 80.
	 */
	public void rescaleByCount(int count, double wrongPenalty) {
		adjustedTotalMark = 0;
		
		for (SubjectResult sr: subjectResults.values()) {
			sr.rescaleByCount(count, wrongPenalty);
			adjustedTotalMark += sr.getAdjustedTotalMark();
		}

		adjustedAttemptMark = count * subjectResults.size();
	}
	
	/**
	 * Every subject is scaled against the whole exam's attemptMark, so the subjects' shares add up
	 * to count. With attemptMark 200 and count 100, a subject worth 50 gets an adjusted attempt
	 * mark of 25.
	 */
	public void rescaleByMark(int count, double wrongPenalty) {
		adjustedTotalMark = 0;
		
		for (SubjectResult sr: subjectResults.values()) {
			sr.rescaleByMark(count, attemptMark, wrongPenalty);
			adjustedTotalMark += sr.getAdjustedTotalMark();
		}
		
		adjustedAttemptMark = count;
		
	}
	
	public ExamSession toExam() {
		// Falls back to the first content when no content matches the stored exam name.
		Content content = Product.getInstance().findContent(examName);
		if (content == null)
			content = Product.getInstance().getFirstContent();
		
		// The paper comes from the first subject's type: the theory section if it is theory,
		// otherwise the objective section.
		ExamPaper paper = content.objectiveSection;
		if (isFirstSubjectTheory())
			paper = content.theorySection;
		
		Map<String, List<String>> qids = new HashMap<>();
		for (String s: subjectOrder) {
			List<String> questionList = subjectResults.get(s).getQuestionResults().stream().map(ExamResult::questionId).collect(Collectors.toList());
			qids.put(s, questionList);
			
		}
		
		// Each subject is rebuilt from the chosen paper and its saved answers are replayed,
		// keeping subjectOrder.
		List<QuizSubject> subjects = new ArrayList<>();
		for (String s: subjectOrder) {
			SubjectResult sr = subjectResults.get(s);
			QuizSubject subject = sr.buildExam(paper);
			subjects.add(subject);
			
		}
		
		ExamSession exam = new ExamSession(subjects, attemptTime, examMode, content.contentName, totalTime);
		exam.setUserName(user);
		
		return exam;
		
	}
	
	/**
	 * The keys mirror those read by the map constructor. adjusted chooses which mark pair goes
	 * into this map and into each subject's map.
	 */
	public Map<String, ?> toMap(boolean adjusted) {
		Map<String, Object> result = new LinkedHashMap<>();
		
		result.put("examname", examName);
		result.put("exammode", examMode);
		result.put("date", date);
		result.put("user", user);
		result.put("ttime", totalTime);
		result.put("tmark", adjusted ? adjustedTotalMark : totalMark);
		result.put("atime", attemptTime);
		result.put("amark", adjusted ? adjustedAttemptMark : attemptMark);
		result.put("qcount", questionCount);
		result.put("tattempt", totalAttempts);
		result.put("tcattempt", totalCorrectAttempts);

		Map<String, Map<String, ?>> subjectList = new LinkedHashMap<>();
		for (String subject: subjectResults.keySet())
			subjectList.put(subject, subjectResults.get(subject).toMap(adjusted));
		result.put("sdata", subjectList);
		
		return result;
	}

	/**
	 * percent is a fraction from 0 to 1 and aggregate is that times 100. The "__ALL__" aggregate
	 * is also multiplied by the subject count: two subjects scoring 120 of 200 give percent 0.6
	 * and aggregate 2 * 100 * 120 / 200 = 120.
	 */
	public Map<String, Map<String, Object>> getSubjectSummaries() {
		Map<String, Map<String, Object>> subjectSummary = new HashMap<>();
		int count = getSubjectNames().size();
		for (int i = 0; i < count; ++i) {
			SubjectResult sr = subjectResults.get(getSubjectNames().get(i));
			Map<String, Object> summary = new HashMap<>();
			
			summary.put("subject", getSubjectNames().get(i));
			summary.put("score", sr.getAdjustedTotalMark());
			summary.put("percent", sr.getAdjustedTotalMark() / sr.getAdjustedAttemptMark());
			summary.put("aggregate", sr.getAdjustedTotalMark() / sr.getAdjustedAttemptMark() * 100);
			
			summary.put("time", sr.getTotalTime());
			
			// Keyed by the result's own subjectName, which is not necessarily the subjectOrder key
			// used to look it up.
			subjectSummary.put(sr.subjectName, summary);
		}
		
		Map<String, Object> summaryAll = new HashMap<>();
		summaryAll.put("subject", "__ALL__");
		summaryAll.put("score", getAdjustedTotalMark());
		summaryAll.put("percent", getAdjustedTotalMark() / getAdjustedAttemptMark());
		summaryAll.put("aggregate", count * 100 * getAdjustedTotalMark() / getAdjustedAttemptMark());
		summaryAll.put("time", getTotalTime());
		subjectSummary.put("__ALL__", summaryAll);
		
		return subjectSummary;
		
	}
	
}
