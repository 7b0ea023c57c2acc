/*
 * Returns the seasons practiced in a required subject, grouped by key as
 * QuestionAttempt.seasonsByContentAndExam returns them. An empty map yields a failure message
 * naming the subject.
 */
package com.qualera.ai.function;

import app.screen.Result;

import com.qualera.db.QuestionAttempt;

import java.util.List;
import java.util.Map;

public class PracticedSeasonAIFunction  extends BaseAIFunction
{
    @Override
    public Result Execute()
    {
        String subjectName = ParameterData.get("subject").toString();
        Map<String, List<String>> map = QuestionAttempt.seasonsByContentAndExam(subjectName);

        if(map.size() == 0)
        {
            return new Result(false, String.format("User has not practiced any question from %s.",  subjectName));
        }

        return new Result(true, "Successful.", map);
    }

    @Override
    public String GetBusyMessage()
    {
        return  "Fetching Seasons";
    }
}
