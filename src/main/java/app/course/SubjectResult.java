/*
 * Summarises one subject of a sitting: counts, times, raw marks, per-topic TopicScore values, a
 * difficulty stats map and the QuestionResult list. It is built from a live QuizSubject or from
 * the map toMap writes. Both constructors end in resetAdjusted, so the adjusted pair matches the
 * raw pair until a rescale method replaces it. buildExam reverses the process: it asks the paper's
 * matching section for the stored question ids and replays each saved answer onto the rebuilt
 * questions.
 */
package app.course;

import app.core.SpeechUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

public class SubjectResult {
	public String subjectName;
	public String season = "";
	
	private int questionCount = 0; 
	private int viewCount = 0;
	private int totalAttempts = 0; 
	private int totalCorrectAttempts = 0; 
	private double totalMark = 0;
	private double attemptMark = 0; 
	private int totalTime = 0; 
	private boolean objective = true;
	private Map<String, TopicScore> topics = new LinkedHashMap<>();
	
	private double adjustedAttemptMark = 0;
	private double adjustedTotalMark = 0;
	private Map<String, Map<String, Object>> difficultyLevel = new HashMap<>();
	private List<QuestionResult> questionResults = new ArrayList<>();

	private static String questionId(QuestionResult v) {
		return v.id;
		
	}
	
	private static Integer questionTime(QuestionResult v) {
		return v.time;
		
	}
	
	/**
	 * Orders topics by higher score first, then by lower mark. So (5,10) comes before (5,12),
	 * which comes before (3,4). Both values must be stored as Double in the stats map.
	 */
	private int compareResults(String topic1, String topic2) {
		var res = getStatsMap();
		Map<String, Object> r1 = res.get(topic1);
		Map<String, Object> r2 = res.get(topic2);
		
		double s1 = (double)r1.get("score");
		double s2 = (double)r2.get("score");
		
		double m1 = (double)r1.get("mark");
		double m2 = (double)r2.get("mark");
		
		if (s1 != s2)
			return Double.compare(s2, s1);
		
		return Double.compare(m1, m2);
		
	}
	
	/**
	 * Wrong attempts times the deduction. For example, 10 attempts with 7 correct at 0.25 give
	 * 0.75.
	 */
	public double getWrongPenalty(double wrongMarkDeduct) {
		return (totalAttempts - totalCorrectAttempts) * wrongMarkDeduct;
		
	}
	
	/**
	 * The paper must contain a section with this subject's name. Questions are matched to saved
	 * results by position, so the built quiz must list its questions in the order of the id list.
	 */
	public QuizSubject buildExam(ExamPaper paper) {
		QuizSection subject = paper.getSubject(subjectName);
		subject.reset();
		
		List<String> questionList = questionResults.stream().map(SubjectResult::questionId).collect(Collectors.toList());
		
		Element quizSet = subject.buildQuizXml(questionList);
		QuizSubject qs = new QuizSubject(subject, quizSet, false, false, true, false);
				
		int count = questionResults.size();
		for (int i = 0; i < count; ++i) {
			Question q = (Question)qs.getQuestions().get(i);
			QuestionResult result = (QuestionResult)questionResults.get(i);
				
			q.restoreState(result.toMap(), true);
		}
		
		return qs;
	}
	
	public Map<String, Map<String, Object>> getStatsMap() {
		return difficultyLevel;
		
	}
	
	public List<Integer> getQuestionTimes() {
		return getQuestionResults().stream().map(SubjectResult::questionTime).collect(Collectors.toList());
		
	}
	
	public List<String> getSortedKeys() {
		List<String> keys = new ArrayList(getStatsMap().keySet());
		keys.sort((k1, k2) -> compareResults(k1, k2));
		
		return keys;
		
	}
	
	/**
	 * Counts answered questions rather than marks. For example, 7 attempts in a time of 180 give 7
	 * * 60 / 180 = 2.33, which is rounded to one decimal as 2.3. A zero time returns 0.
	 */
	public double getMarksPerMinute() {
		if (totalTime == 0)
			return 0;
		
		double result = Math.round((totalAttempts * 60.0) / totalTime * 10.0) / 10.0;

		return result;
	}
	
	public boolean hasMultipleTopics() {
		return getStatsMap().size() > 1;
		
	}
	
	public double getAdjustedAttemptMark() {
		return adjustedAttemptMark;

	}

	public double getAdjustedTotalMark() {
		return adjustedTotalMark;
		
	}
	
	public int getTotalTime() {
		return totalTime;
		
	}
	
	public void resetAdjusted() {
		adjustedTotalMark = totalMark;
		adjustedAttemptMark = attemptMark;
		
	}
	
	public boolean isObjective() {
		return objective;
		
	}
	
	public boolean isTheory() {
		return !objective;
		
	}
	
	public int getQuestionCount() {
		return questionCount;
		
	}
	
	public List<QuestionResult> getQuestionResults() {
		return questionResults;
		
	}

	/**
	 * The net mark is floored at 0 after the penalty and scaled from attemptMark to newCount. For
	 * example, 30 earned, a penalty of 2 and attemptMark 40 at newCount 50 give round(28 * 50 /
	 * 40) = 35.
	 */
	public void rescaleByCount(int newCount, double wrongMarkDeduct) {
		double netMark = Math.max(0, totalMark - getWrongPenalty(wrongMarkDeduct));

		adjustedTotalMark = (int)Math.round(((netMark * newCount) / attemptMark));

		adjustedAttemptMark = newCount;
	}
	
	/**
	 * The parameter totalMark, not the field, is the exam-wide denominator. For example, net 28
	 * with a subject attemptMark of 40, an exam denominator of 200 and newCount 100 give an
	 * adjusted total of 14 and an adjusted attempt of 20.
	 */
	public void rescaleByMark(int newCount, double totalMark, double wrongMarkDeduct) {
		double netMark = Math.max(0, this.totalMark - getWrongPenalty(wrongMarkDeduct));
		
		adjustedTotalMark = (int)Math.round(((netMark * newCount) / totalMark));
		adjustedAttemptMark = (int)Math.round(((attemptMark * newCount) / totalMark));
		
	}
	
	/**
	 * The keys mirror the map constructor. Topics are written as [score, mark, count] arrays, and
	 * the difficulty map goes in unchanged.
	 */
	public Map<String, ?> toMap(boolean adjusted) {
		Map<String, Object> result = new LinkedHashMap<>();
		
		result.put("qcount", questionCount);
		result.put("name", subjectName);
		result.put("season", season);
		result.put("ttime", totalTime);
		result.put("tattempt", totalAttempts);
		result.put("tcattempt", totalCorrectAttempts);
		result.put("isobj", objective);
		result.put("tmark", adjusted ? adjustedTotalMark : totalMark);
		result.put("amark", adjusted ? adjustedAttemptMark : attemptMark);
		result.put("tview", viewCount);
		
		Map<String, Double[]> topics = new LinkedHashMap<>();
		for (String topic: this.topics.keySet()) {
			TopicScore ts = this.topics.get(topic);

			topics.put(topic, ts.toArray());
		}
		
		result.put("topics", topics);
		result.put("difficultylevel", difficultyLevel);

		List<Map<String, ?>> resultList = new ArrayList<>();
		for (QuestionResult qr: questionResults)
			resultList.add(qr.toMap());
		
		result.put("queresult", resultList);
		
		return result;
	}
	
	public SubjectResult(QuizSubject subject) {
		subjectName = subject.subject;
		season = subject.season;
		
		questionCount = subject.getQuestionCount();
		viewCount = subject.getViewedCount();
		totalAttempts = subject.getAnsweredCount();
		totalCorrectAttempts = subject.getCorrectCount();
		totalMark = subject.getTotalScore();
		attemptMark = subject.getTotalMark();
		totalTime = subject.getTotalTime();
		objective = subject.isObjective();
		
		topics = new LinkedHashMap<>();
		// This local map shadows the field; the loop copies its entries into this.topics as
		// TopicScore objects.
		Map<String, Double[]> topics = subject.getSectionTotals();
		for (String name: topics.keySet())
			this.topics.put(name, new TopicScore(name, topics.get(name)));
		difficultyLevel = subject.getStatsByGroup();
		
		questionResults = new ArrayList<QuestionResult>();
		for (Map<String, ?> mr: subject.getQuestionNames())
			questionResults.add(new QuestionResult(mr));

		resetAdjusted();
	}
	
	public Map<String, TopicScore> getTopics() {
		return topics;
		
	}
	
	public int getTotalCorrectAttempts() {
		return totalCorrectAttempts;
		
	}
	
	/**
	 * "season", "difficultylevel" and "queresult" are optional; when absent, the season stays
	 * empty and the other two keep their empty defaults. All other keys must be present.
	 */
	public SubjectResult(Map<String, ?> result) {
		this.questionCount = SpeechUtils.toInt(result.get("qcount").toString());
		this.subjectName = result.get("name").toString();
		if (result.get("season") != null)
			this.season = result.get("season").toString();
		this.totalTime = SpeechUtils.toInt(result.get("ttime").toString());
		this.totalAttempts = SpeechUtils.toInt(result.get("tattempt").toString());
		this.totalCorrectAttempts = SpeechUtils.toInt(result.get("tcattempt").toString());
		this.objective = Boolean.parseBoolean(result.get("isobj").toString());
		this.totalMark = Double.parseDouble(result.get("tmark").toString());
		this.attemptMark = Double.parseDouble(result.get("amark").toString());
		this.viewCount = SpeechUtils.toInt(result.get("tview").toString());

		Map topics = (Map) result.get("topics");
		this.topics = new LinkedHashMap<>();
		
		for (Object topicObject: topics.keySet()) {
			String topic = topicObject.toString();
			
			// Each stored topic value is a list in the [score, mark, count] order that TopicScore
			// reads.
			this.topics.put(topic, new TopicScore(topic, SpeechUtils.toDoubleArray((List<Double>) topics.get(topic))));
		}

		if (result.containsKey("difficultylevel"))
			difficultyLevel = (Map<String, Map<String, Object>>) result.get("difficultylevel");
		if (result.containsKey("queresult")) {
			List<Map<String, ?>> rs = (List<Map<String, ?>>)result.get("queresult");
			questionResults = new ArrayList<QuestionResult>();
			for (Map<String, ?> mr: rs)
				questionResults.add(new QuestionResult(mr));
		}

		resetAdjusted();
	}

}
