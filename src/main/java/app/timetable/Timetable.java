/*
 * Holds a generated schedule as a list of StudyDays, with an index from UTC "yyyy-M-d" keys to
 * days and progress figures derived from the tasks. loadFromMaps and toMaps convert the days to
 * and from stored maps. rebuildIndex must run after days change so that getDay and hasDay can see
 * them. refresh gathers every task, resolves its material through the course's subjects and asks
 * LectureActivity for the recorded activities. Its callback, refreshProgress, updates each task's
 * title and completion, the fraction of tasks completed, and the counts of missed and
 * ahead-finished days, and then runs the caller's Runnable.
 */
package app.timetable;

import app.course.LectureItem;
import app.course.LectureManager;
import app.course.Subject;
import app.screen.CollectionUtils;
import app.screen.TimeUtils;

import com.qualera.db.LectureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Timetable {

    public final List<StudyDay> days = new ArrayList<>();

    /**
     * Keys use an unpadded month and day, matching the "%s-%s-%s" keys built in getDay and hasDay,
     * so month 3, day 7 ends in "-3-7".
     */
    private final Map<String, StudyDay> dayIndex = new HashMap<>();
    /**
     * Filled by rebuildIndex with the distinct subject names of all tasks, in first-seen order,
     * and returned by getDates.
     */
    private List<String> dates = new ArrayList<String>();
    private float progress = 0;
    private int missedDays = 0;
    private int aheadDays = 0;

    public Timetable(){}
    public Timetable(List<Map> data){
        loadFromMaps(data);
    }

    /**
     * Tasks whose material code is not in lookup are skipped, so they are neither updated nor
     * counted as completed. They still count in the denominator: 4 tasks with 2 completed and 1
     * unresolved give a progress of 0.5.
     */
    private void refreshProgress(final List<StudyTask> tasks, final Map<String, LectureItem> lookup, final Runnable task, List<LectureActivity> activities){
        final Map<String, LectureActivity> mappedResults = new HashMap<String, LectureActivity>();
        for(LectureActivity r : activities){
            mappedResults.put(r.materialCode, r);
        }

        final float[] completed = { 0 };

        for(StudyTask t : tasks){
            LectureActivity result = null;

            if(!lookup.containsKey(t.materialCode)){
                continue;
            }

            if(mappedResults.containsKey(t.materialCode)){
                result = mappedResults.get(t.materialCode);
            }

            t.applyProgress(lookup.get(t.materialCode), result);

            if(t.completed){
                completed[0] = completed[0] + 1;
            }
        }

        // With no tasks, progress keeps its previous value instead of dividing by zero.
        if(tasks.size() > 0){
            progress = completed[0]/(tasks.size());
        }

        // Both counters are reset and recounted over all days on each refresh. A missed day is
        // past and incomplete, while an ahead day is future and complete, so no day counts for
        // both.
        this.missedDays = 0;
        this.aheadDays = 0;
        for(StudyDay d : this.days){
            if(d.isMissed()){
                missedDays++;
            }
            if(d.isAheadDone()){
                aheadDays++;
            }
        }
        if(task != null){
            task.run();
        }
    }
    public int getAheadDays() {
        return aheadDays;
    }
    public float getProgress() {
        return progress;
    }

    public List<Map> toMaps(){
        List data = new ArrayList();
        for(StudyDay day : this.days){
            data.add(day.toMap());
        }
        return data;
    }
    /**
     * Returns null when no day exists for the date. Unlike hasDay, it does not rebuild an empty
     * index first.
     */
    public StudyDay getDay(int year, int month, int day){
        String key = String.format("%s-%s-%s", year, month, day);
        if(!dayIndex.containsKey(key)){
            return null;
        }
        return dayIndex.get(key);
    }

    public int getMissedDays() {
        return missedDays;
    }

    public List<String> getDates() {
        return dates;
    }

    public boolean hasDay(int year, int month, int day){
        String key = String.format("%s-%s-%s", year, month, day);
        // An empty index is rebuilt on demand, which covers days added straight to the public
        // list. An index that is non-empty but out of date is not rebuilt.
        if(dayIndex.isEmpty()){
            rebuildIndex();
        }
        return dayIndex.containsKey(key);
    }

    public void refresh(LectureManager course, final Runnable task){
        rebuildIndex();
        final List<StudyTask> tasks= new ArrayList<>();
        List<String> loaded = new ArrayList<String>();

        for(StudyDay day : days){
            for(StudyTask t: day.tasks){
                if(!loaded.contains(t.subject)){
                    loaded.add(t.subject);
                }
                tasks.add(t);
            }
        }

        Map<String, LectureItem> plans = new HashMap<>();

        // Subjects missing from the course are skipped, so their tasks get no lookup entry and are
        // left untouched by refreshProgress.
        for(String subjectName : loaded){
            Subject sub = course.findTopic(subjectName);
            if(sub == null){
                continue;
            }
            //create a direct lookup of all materials
            for(LectureItem lecture : (List<LectureItem>) sub.materials){
                plans.put(lecture.getLookupKey(), lecture);
            }
        }
        final Map<String, LectureItem> finalLookup = plans;

        // Activities are requested only for the material keys of found subjects. The result goes
        // to refreshProgress, which runs the caller's Runnable last.
        LectureActivity.loadActivitiesForItems(CollectionUtils.toArrayList(plans.keySet()),
                activities -> refreshProgress(tasks, finalLookup, task, (List<LectureActivity>) activities));
    }
    public void loadFromMaps(List<Map> data){
        days.clear();
        for(Map map : data){
            days.add(new StudyDay(map));
        }
        rebuildIndex();
    }
    public void rebuildIndex() {
        dayIndex.clear();
        this.dates  = new ArrayList<String>();
        for(StudyDay day : days){
            DateTime time = TimeUtils.fromSecondsInZone((int)day.date, DateTimeZone.UTC);
            dayIndex.put(time.toString("yyyy-M-d"), day);
            //store the subjects involved
            for(StudyTask t : day.tasks){
                if(!dates.contains(t.subject)){
                    dates.add(t.subject);
                }
            }
        }
    }
}
