/*
 * Converts per-topic statistics from QuestionAttempt.statsByTopic into a list of maps, one per
 * topic. Each map holds the topic name, question count, score and time spent, and an empty
 * statistics map gives an unsuccessful Result.
 */
package com.qualera.ai.function;

import app.course.ScoreRecord;

import app.screen.Result;

import com.qualera.db.QuestionAttempt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeTopicAnalysisAIFunction extends BaseAIFunction
{
    @Override
    public Result Execute()
    {
        // Both keys are required; note that statsByTopic takes content first and subject second.
        String subject = ParameterData.get("subject").toString();
        String content = ParameterData.get("content").toString();

        Map<String, ScoreRecord> result = QuestionAttempt.statsByTopic(content,subject);
        if(result.size() == 0)
        {
            return new Result(false, "No result found for the given user and subject.");
        }

        List<Map<String, Object>> list = new ArrayList<>();
        for(String key : result.keySet())
        {
            ScoreRecord record = result.get(key);
            Map<String, Object> map = new HashMap<>();
            map.put("topic", record.subjectName);
            map.put("question_count", record.correctAttempts); //correct means number of question, attempt means duration_in_sec
            // Score is sent as a single text value, so a score of 7 out of 10 marks becomes
            // "7/10".
            map.put("score", record.score + "/" + record.mark);
            map.put("time_spent_in_sec", record.attempts); //correct means number of question, attempt means duration_in_sec
            list.add(map);
        }

        return new Result(true, "Successful", list);
    }

    @Override
    public String GetBusyMessage()
    {
        return  "Topic Analysis";
    }
}
