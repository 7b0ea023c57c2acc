/*
 * Returns practice records from ResultTable filtered by optional subject, start date and end date.
 * Each missing filter is passed as an empty string, and an empty list gives an unsuccessful
 * Result.
 */
package com.qualera.ai.function;

import app.screen.Result;

import com.qualera.db.ResultTable;

import java.util.List;
import java.util.Map;

public class PracticeResultAIFunction extends BaseAIFunction
{
    @Override
    public Result Execute()
    {
        // Only "username" is required here; when it is absent the call throws before the query
        // runs.
        String rowUserName = ParameterData.get("username").toString();
        String subject = ParameterExists("subject") ? ParameterData.get("subject").toString(): "";
        String startDate = ParameterExists("start_date") ? ParameterData.get("start_date").toString(): "";
        String endDate = ParameterExists("end_date") ? ParameterData.get("end_date").toString(): "";

        List<Map<String, Object>> list =  ResultTable.filteredRecords(subject, startDate, endDate);
        if(list.size() == 0)
        {
            return new Result(false, "No practice record found");
        }

        return new Result(true, "Successful", list);
    }

    @Override
    public String GetBusyMessage()
    {
        return  "Fetching Practice Result";
    }
}
