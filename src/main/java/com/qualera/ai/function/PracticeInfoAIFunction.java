/*
 * Returns practice scores grouped by date from ResultTable, filtered to one subject when "subject"
 * is given and unfiltered otherwise (empty string), and reports failure when no record exists.
 */
package com.qualera.ai.function;

import app.screen.Result;

import com.qualera.db.ResultTable;

import java.util.Map;

public class PracticeInfoAIFunction extends BaseAIFunction
{
    @Override
    public Result Execute()
    {
        String subject = ParameterExists("subject") ? ParameterData.get("subject").toString(): "";
        Map<String, String> map = ResultTable.scoreByDate( subject);

        if(map.size() == 0)
        {
            return new Result(false, "No practice record found");
        }

        return new Result(true, "Successful", map);
    }

    @Override
    public String GetBusyMessage()
    {
        return  "Fetching Practice Info";
    }
}
