/*
 * Holds one day's study tasks with that day's date in epoch seconds, and converts both to and from
 * a map with the keys "tasks" and "task_date" for storage. totalMinutes adds up the task
 * estimates. allDone, isMissed and isAheadDone compare the day, truncated to its day boundary,
 * with the current UTC day to classify it as finished early or missed.
 */
package app.timetable;

import app.screen.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeZone;

public class StudyDay {

    public final List<StudyTask> tasks = new ArrayList<>();
    public long date = 0;

    public StudyDay(){

    }
    public StudyDay(Map data){
        fromMap(data);
    }

    public Map toMap(){
        Map data = new HashMap();
        List mapped = new ArrayList();
        for(StudyTask t : this.tasks){
            mapped.add(t.toMap());
        }
        data.put("tasks", mapped);
        data.put("task_date",this.date);
        return  data;
    }

    public int totalMinutes(){
        int minutes = 0;
        for(StudyTask t : tasks){
            minutes += t.estimatedTime;
        }
        return minutes;
    }

    public boolean isAheadDone(){
        return TimeUtils.truncateToDay(date) > TimeUtils.truncateToDay(TimeUtils.nowSecondsInZone(DateTimeZone.UTC)) && allDone();
    }
    /**
     * An empty task list counts as all done, so an empty future day is ahead-done and an empty
     * past day is never missed.
     */
    public boolean allDone(){
        for(StudyTask t : tasks){
            if(!t.completed){
                return false;
            }
        }
        return true;
    }
    public boolean isMissed(){
        return TimeUtils.truncateToDay(date) < TimeUtils.truncateToDay(TimeUtils.nowSecondsInZone(DateTimeZone.UTC)) && !allDone();
    }
    public void fromMap(Map data){
        tasks.clear();
        for(Object value : (List) data.get("tasks")){
            tasks.add(new StudyTask((Map) value));
        }
        // Parsing through the value's string form accepts a date stored as a Long, Integer or
        // Double alike, and any fractional part is dropped.
        date = Double.valueOf(data.get("task_date").toString()).longValue();
    }
}
