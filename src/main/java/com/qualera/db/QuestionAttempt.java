/*
 * Holds one stored row of per-question statistics, together with the static routines that write
 * and read such rows through AppDB's score DAO. saveInBackground runs saveQuestions as a
 * background task and passes the optional callback as the second task. saveQuestions builds a
 * fresh record for each answered question of an ExamResult, then merges it into the row found by
 * the same code or inserts it as new. Stored rows change only through mergeFrom, so the
 * first-answer, first-time and first-attempt values keep what the first save wrote. The two query
 * methods fold matching rows into maps keyed by content and exam type, or by topic.
 */
package com.qualera.db;

import app.course.ExamResult;
import app.course.QuestionResult;
import app.course.ScoreRecord;
import app.course.SubjectResult;

import app.screen.HashUtils;
import app.screen.ThreadUtils;
import app.screen.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Расширенная статистика по исходу попытки
 */
public class QuestionAttempt {

	public int rowId;

	/**
	 * Первые 16 символов хэша названия экзамена, предмета, сезона и номера вопроса
	 */
	public String code = "";

	/**
	 * Название контента
	 */
	public String contentName = "";

	/**
	 * Тип теста
	 */
	public String examType = "";

	/**
	 * Предмет
	 */
	public String subject = "";

	/**
	 * Сезон
	 */
	public String season = "";

	/**
	 * Номер вопроса из оригинального экзамена
	 */
	public String questionNumber = "";

	/**
	 * Тема вопроса
	 */
	public String topic = "";

	/**
	 * Уровень сложности
	 */
	public int difficultyLevel = 0;

	/**
	 * Первый ответ
	 */
	public String firstAnswer = "";

	/**
	 * Сколько раз пытались
	 */
	public int attemptCount = 0;

	/**
	 * Первая попытка правильно (1) / неправильно (0)
	 */
	public int passFirstAttempt = 0;

	/**
	 * Количество правильных попыток
	 */
	public int passCount = 0;

	/**
	 * Первое время решения
	 */
	public int firstTime = 0;
	/**
	 * Общее время решения
	 */
	public int totalTime = 0;

	/**
	 * время создания записи
	 */
	public long entryDate;

	/**
	 *  время изменения записи
	 */
	public long updateDate;

	/**
	 * The callback goes through callRunnable, so a null onCompleted is allowed and simply skipped.
	 */
	public static void saveInBackground(ExamResult examResult, String exam_type, Runnable onCompleted) {
		ThreadUtils.runInBackground(
			() -> saveQuestions(examResult, exam_type),
			() -> callRunnable(onCompleted));
	}

	private static void saveQuestions(ExamResult examResult, String exam_type) {
		AppDB db = AppDB.getInstance();
		// Save each answered question
		for (String subject: examResult.getSubjectNames()) {
			SubjectResult subjectResult = examResult.getSubjectResults().get(subject);
			for (QuestionResult questionResult: subjectResult.getQuestionResults()) {

				// Unanswered questions create no row and add nothing to an existing row's attempt
				// count.
				if (!questionResult.hasAnswer())
					continue;

				QuestionAttempt entity = new QuestionAttempt();

				// Parts are joined with no separator, e.g. exam "Math", subject "Algebra", season
				// "Spring", number "7" give "MathAlgebraSpring7".
				String code = examResult.getExamName() + subject + questionResult.season + questionResult.origQuestionNo;

				// Lowercasing maps "Math" and "MATH" to the same row; the 16-character prefix is
				// the key later passed to findByHash.
				entity.code = HashUtils.hash(code.toLowerCase()).substring(0, 16);

				entity.subject        = subject;
				entity.examType       = exam_type;
				entity.contentName    = examResult.getExamName();
				entity.season         = questionResult.season;
				entity.questionNumber = questionResult.origQuestionNo;
				entity.topic          = questionResult.topic;

				entity.difficultyLevel = questionResult.level;
				// A new record starts at 0, so this yields 1; on a merge mergeFrom adds its own
				// single increment instead of reading this value.
				entity.attemptCount++;
				entity.firstAnswer = questionResult.getAnswer();
				// A single attempt is either right or wrong, so passFirstAttempt and passCount are
				// both 1 or both 0.
				entity.passFirstAttempt = questionResult.isCorrect() ? 1 : 0;
				entity.passCount = questionResult.isCorrect() ? 1 : 0;
				entity.totalTime = entity.firstTime = questionResult.time;
				entity.entryDate = TimeUtils.nowSeconds();
				entity.updateDate = TimeUtils.nowSeconds();

				// Merge into the existing record or insert a new one
				QuestionAttempt existEntity = db.getScoreDao()
						.findByHash(entity.code);
				// For an existing row the new entity only carries this attempt's time and pass
				// result; its first-attempt fields are dropped.
				if (existEntity != null) {
					existEntity.mergeFrom(entity);
					db.getScoreDao().update(existEntity);
				} else {
					db.getScoreDao().insert(entity);
				}

			}
		}
	}

	private static void callRunnable(Runnable onCompleted) {
		if (onCompleted != null) {
			onCompleted.run();
		}
	}

	/**
	 * Добавить данные другой попытки к текущей записи
	 */
	public void mergeFrom(QuestionAttempt other) {
		// Example: a stored row with totalTime 30, attemptCount 2 and passCount 1, merged with a
		// correct 12-second attempt, becomes 42, 3 and 2.
		totalTime += other.totalTime;
		attemptCount++;
		passCount += other.passCount;
		updateDate = TimeUtils.nowSeconds();
	}

	/**
	 * Найти все сезоны по предмету,
	 * возвращает отображение:
	 * [contentName : examType, seasons(uniq)]
	 */
	public static Map<String, List<String>> seasonsByContentAndExam(String title) {
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		List<QuestionAttempt> results = AppDB.getInstance().getScoreDao()
				.findByCategory(title);
		// Seasons are de-duplicated with a list scan and kept in first-seen order; no matching
		// rows give an empty map.
		for (QuestionAttempt entity: results) {
			String key = entity.contentName + " : " + entity.examType;
			if (!result.containsKey(key)) {
				result.put(key, new ArrayList<String>());
			}
			if (!result.get(key).contains(entity.season)) {
				result.get(key).add(entity.season);
			}
		}
		return result;
	}

	/**
	 * Собрать статистику по темам для содержимого и предмета
	 */
	public static Map<String, ScoreRecord> statsByTopic(String contentName, String subject) {
		contentName = contentName.toUpperCase();
		subject = subject.toUpperCase();
		Map<String, ScoreRecord> result = new HashMap<String, ScoreRecord>();
		List<QuestionAttempt> results = AppDB.getInstance().getScoreDao()
				.findByCategoryAndTitle(contentName, subject);
		for (QuestionAttempt entity: results) {
			String key = entity.topic;
			// One ScoreRecord per distinct topic string, with subjectName set to that topic.
			if (!result.containsKey(key)) {
				ScoreRecord entry = new ScoreRecord();
				entry.subjectName = key;
				result.put(key, entry);
			}
			ScoreRecord statsEntry = result.get(key);
			statsEntry.correctAttempts++;
			statsEntry.attempts += entity.totalTime;
			// score counts rows with at least one correct attempt and mark counts all rows, e.g.
			// three rows of which two passed give 2.0 and 3.0.
			statsEntry.score += (entity.passCount > 0) ? 1.0 : 0.0;
			statsEntry.mark += 1.0;
		}
		return result;
	}
}
