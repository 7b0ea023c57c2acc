package app.timetable;

import app.course.LectureItem;
import app.course.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectPlan{
    public Subject subject = null;
    public final List<MaterialPlan> plans = new ArrayList<>();

    public SubjectPlan(Subject subject){
        this.subject = subject;
        for(LectureItem lecture : (List<LectureItem>) subject.materials){
            plans.add(new MaterialPlan(lecture));
        }
    }

    //given a required number of study units, allocate these units among some of the incomplete plans
    //leaving other plans aside for subsequent allocation when it's necessary.
    public List<StudyTask> allocate(int requiredTime, int maxWorkload, boolean isLastDay, int leastMinutes){
        List<StudyTask> tasks = new ArrayList<StudyTask>();

        // Returns an empty list without touching any plan.
        if(requiredTime == 0){
            return tasks;
        }

        List<MaterialPlan> allUseless = new ArrayList<>();
        maxWorkload = Math.max(60, maxWorkload);
        int used = 0;
        int unused = requiredTime;

        // Plans are tried in list order, and each one visited adds a task, even a partial one.
        for(MaterialPlan plan : plans){
            StudyTask task = plan.buildTask(unused, maxWorkload);
            used = used + task.estimatedTime;
            tasks.add(task);
            if(plan.isFinished()){
                allUseless.add(plan);
            }
            //allow only total maxworkload for a single plan
            if(used >= maxWorkload){
                break;
            }

            //the required time has been used up
            if(used >= requiredTime){
                break;
            }

            //if its not the last day, stop study session when there time left is not up to the the given threshold
            if(!isLastDay && (requiredTime - used) < leastMinutes){
                break;
            }
            // Shrinks the bound passed to the next plan's buildTask.
            unused = unused - task.estimatedTime;
        }
        //drop the plans that are finished
        for(MaterialPlan plan : allUseless){
            plans.remove(plan);
        }
        return tasks;
    }

    public boolean hasNoPlans(){
        return plans.isEmpty();
    }
    public int totalUnits(){
        int total = 0;
        for(MaterialPlan m : plans){
            total += m.getUnits();
        }
        return total;
    }
}
