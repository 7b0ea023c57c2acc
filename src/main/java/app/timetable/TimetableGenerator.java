/*
 * Builds a Timetable by spreading the estimated study minutes of the chosen subjects over the
 * selected weekdays between two epoch-second bounds. generate creates one SubjectPlan per subject
 * and keeps only days whose weekday name is selected and whose date is not excluded. It requires
 * at least three such days and at most sixteen hours of study a day, then fills each day through
 * allocateDay. allocateDay draws subject plans from nextPlan, which visits them in a shuffled
 * order and, after each full pass, drops exhausted plans and reshuffles. After each day the daily
 * target is recomputed from the minutes left, and message reports the outcome.
 */
package app.timetable;

import app.course.Subject;
import app.screen.StringUtils;
import app.screen.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class TimetableGenerator {
    int startDay, endDay;
    List dayTasks = new ArrayList();
    List weekdays = new ArrayList();
    List subjects = new ArrayList();
    List plans = new ArrayList();
    List excludedDates = new ArrayList();
    boolean generated = false;
    String message = "";
    Timetable timetable = null;
    int totalUnits = 0, planIndex = 0;
    Integer[] planOrder = null;

    public TimetableGenerator(int startDay, int endDay, List weekdays, List excludedDates, List subjects){
        // Bounds given in reverse are swapped, so generation always runs forward.
        if(startDay > endDay){
            //swap
            int t = endDay;
            endDay = startDay;
            startDay = t;
        }
        this.startDay = (int) TimeUtils.truncateToDay(startDay);
        this.endDay = (int) TimeUtils.truncateToDay(endDay);
        this.weekdays = weekdays;
        this.subjects = subjects;

        for(Object d : excludedDates){
            long value = ((Long) d).longValue();
            // Integer division floors each excluded timestamp to its UTC day start, e.g. 90000
            // becomes 86400, so it can match the day values built in generate. Each entry must be
            // a Long or the cast throws.
            value = (value/86400) * 86400;
            this.excludedDates.add(value);
        }
    }

    private SubjectPlan nextPlan(){
        if( this.plans == null ||  this.plans.isEmpty()){
            return null;
        }

        // A new round starts on the first call, or once the last index of the previous order has
        // been returned. Subject plans with no material plans left are dropped, and the remaining
        // indexes are reshuffled.
        if(planOrder == null || planIndex == plans.size() - 1){
            //filter out the plan that should no longer remain
            List keep = new ArrayList();
            for(Object p : plans){
                if(!((SubjectPlan)p).hasNoPlans()){
                    keep.add(p);
                }
            }

            plans.clear();
            plans.addAll(keep);

            if(plans.isEmpty()){
                return null;
            }

            planOrder = new Integer[plans.size()];
            for(int i=0; i < planOrder.length; i++){
                planOrder[i] = i;
            }

            planOrder = (Integer[])StringUtils.shuffle(planOrder, 0);
            planIndex = 0;
        }
        else{
            planIndex ++;
        }

        return (SubjectPlan) plans.get(planOrder[planIndex]);
    }
    private List<StudyTask> allocateDay(int remTime, boolean isLastDay){
        // Sets the per-plan cap for the day by splitting the remaining minutes evenly over the
        // subject plans, with a floor of 2. For example, 120 minutes over 4 plans gives 30, which
        // SubjectPlan.allocate then raises to 60.
        int avg = Math.max(2, remTime / Math.max(1, plans.size()));
        plans.size();
        List<StudyTask> tasks = new ArrayList<StudyTask>();

        // Filling stops once fewer minutes than this are left: 10% of the day's target, capped at
        // 15, so 90 minutes gives 9 and 300 gives 15.
        int minLeftOver = Math.min(15, (int) (remTime * 0.1));
        do{
            SubjectPlan plan = nextPlan();
            if(plan == null){
                break;
            }
            List<StudyTask> dtasks =  plan.allocate(remTime,avg, isLastDay, minLeftOver);
            tasks.addAll(dtasks);
            remTime = remTime - StudyTask.sumEstimatedTime(dtasks);
        } while(remTime > 0 && ((remTime >= minLeftOver) || isLastDay));
        return tasks;
    }

    public boolean generate(){
        // Counts calendar days inclusively, so equal bounds give 1.
        int weekDaySpan = Days.daysBetween(
                TimeUtils.fromSecondsInZone(startDay, DateTimeZone.UTC),
                TimeUtils.fromSecondsInZone(endDay,DateTimeZone.UTC)
        ).getDays() + 1;

        // Resets all per-run state so generate can be called again; plans are rebuilt from the
        // subjects.
        generated = false;
        timetable= null;
        plans = new ArrayList();
        totalUnits = 0;
        planOrder = null;
        planIndex = 0;


        for(Object obj : subjects){
            Subject subject = (Subject) obj;
            SubjectPlan plan = new SubjectPlan(subject);
            totalUnits += plan.totalUnits();
            plans.add(plan);
        }

        //allocate total workload time to all days

        if(weekDaySpan < 3){
            //minimum number of days is 3
            this.message = "You cannot generate time table that span less than 3 days";
            return false;
        }

        if(weekdays.isEmpty()){
            this.message  = "You did not select any day in a week.";
            return false;
        }
        List included = new ArrayList();
        DateTime start = TimeUtils.fromSecondsInZone(startDay, DateTimeZone.UTC);

        for(int i=0; i < weekDaySpan; i++){
            DateTime dt = start.plusDays(i);
            long value = TimeUtils.toEpochSeconds(dt);
            // Weekday names are compared in upper case as Joda prints them in the default locale,
            // so weekdays must hold names in that form. An excluded date matches only when it
            // equals this day's start in epoch seconds.
            if(!weekdays.contains(dt.dayOfWeek().getAsText().toUpperCase()) ||  excludedDates.contains(value)){
                continue;
            }
            StudyDay day = new StudyDay();
            day.date = value;
            included.add(day);
        }

        //only the selected week days that are not excluded are counted
        weekDaySpan = included.size();

        // The three-day minimum is checked again, now counting only the days that were kept.
        if(weekDaySpan < 3){
            this.message = "You cannot generate time table that span less than 3 days";
            return false;
        }

        //calculate daily work effort
        int remWorkload = totalUnits;
        // Rounds the minutes per day up: 1000 units over 7 days gives ceil(142.86) = 143.
        int avgDayTime = (int) Math.ceil(remWorkload / ((float)weekDaySpan));
        // The cap is 960 minutes. The message multiplies by 60 because toHumanDuration is given
        // seconds here.
        if(avgDayTime > 16 * 60){//don't want to study for more than 16 hour a day.
            this.message = "The selected duration is too short, as it would require studying for " + TimeUtils.toHumanDuration(avgDayTime * 60) + " a day. To maintain a healthy study routine, studying more than " + TimeUtils.toHumanDuration(16 * 60 * 60) +  " per day is not allowed.";
            return false;
        }

        Math.max(2, avgDayTime / Math.max(1, plans.size()));

        List<StudyDay> finalSchedules = new ArrayList<>();

        for(int i=0; i < weekDaySpan; i++){
            StudyDay day = (StudyDay) included.get(i);
            // The last kept day is flagged, so allocation there ignores the small-leftover cutoff.
            List times = allocateDay(avgDayTime, i == weekDaySpan - 1);
            day.tasks.addAll(times);

            // Days that received no tasks are left out of the timetable.
            if(!day.tasks.isEmpty()){
                finalSchedules.add(day);
            }
            //spread the remaining workload over the remaining days
            totalUnits -= StudyTask.sumEstimatedTime(times);
            remWorkload = totalUnits;
            // The remaining minutes are re-spread over the days still ahead: 500 left after i=2 of
            // 7 days gives av 4 and 125 a day. After the last day av is 0 and the target is not
            // recomputed.
            int av = weekDaySpan - i - 1;
            if(av > 0){
                avgDayTime = (int) Math.ceil(remWorkload / ((float)av));
            }
        }

        // The new Timetable's index is not built here. hasDay builds it on first use, but getDay
        // needs rebuildIndex or refresh to be called first.
        Timetable tt = new Timetable();
        tt.days.addAll(finalSchedules);

        this.generated = true;
        this.message = "Time table successfully created!";
        this.timetable = tt;

        return true;
    }
    public String getMessage() {
        return message;
    }
    public Timetable getTimetable() {
        return timetable;
    }
}
