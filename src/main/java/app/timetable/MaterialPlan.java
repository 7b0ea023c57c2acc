package app.timetable;

import app.course.LectureItem;
import app.course.Subject;
import app.screen.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks how much of one material has been scheduled. Units are treated as minutes by buildTask
 * and copied into estimatedTime.
 */
public class MaterialPlan{
    public int units;//number of study units required
    public float progress = 0;//from 0, not started to one, completed.
    public LectureItem material;

    public MaterialPlan(LectureItem material){
        this.material = material;
        units = estimateUnits();
    }

    private int estimateUnits(){
        int units = 1;

        if(material.isTest()){
            // Integer division. For example, Duration 1800 gives 3600 / 60 = 60 units.
            units = (material.test.Duration * 2) /60;//estimate that it would take twice the test time to study for it
        }
        else if(material.isFileType()){
            if(material.file.IsPDF()){
                int pages = material.file.PageCount;

                Subject subject = material.getTopic();
                int numUnits = unitsPerPage(subject.getSubjectName());
                units = numUnits * pages;
            }
            else if(material.file.IsAudio()){
                double duration = material.file.Duration;
                units = (int) (1.5 * duration / 60);
            }
            else if(material.file.IsVideo()){
                double duration = material.file.Duration;
                units = (int) (2 * duration / 60);
            }
            else if(material.file.IsHTML() || material.file.IsText()){
                // The long cast keeps 200 * FileSize from overflowing int. For example, FileSize
                // 10240 gives 2000, and 2000 / 250 = 8 units.
                long thousandWords = (200 * (long) material.file.FileSize) / 1024;
                units = (int) thousandWords / 250;
            }
            else{
                units = 2;
            }
        }
        else if(material.isFlashcard()){
            //estimate study 2 flashcard / minute
            units = Math.max(1, CollectionUtils.toInt(0.5f * material.contents.size()));
        }
        // Every material costs at least 2 units, including zero-length files and short tests.
        return  Math.max(2, units);
    }


    public static int unitsPerPage(String subject){
        subject = subject.toUpperCase();
        List literatureSubjects = Lists.listOf("BIOLOGY", "CHEMISTRY", "PHYSICS", "MATHEMATICS", "MATHS", "FURTHER MATHEMATICS");
        literatureSubjects = new ArrayList(literatureSubjects);
        // Exact match against the uppercased name. Any name containing ACCOUNT also gets 4 units
        // per page, and everything else gets 3.
        if(literatureSubjects.contains(subject)){
            return 4;
        }
        else if(subject.contains("ACCOUNT")){
            return 4;
        }

        return 3;
    }

    //given a maximum workload size to spend in a day and a hard bound on the maximum workload allocated per material,
    //create study task that represents the minimum work time that should be spent on the material on a given day
    public StudyTask buildTask(int minBound, int maxBound){
        minBound = Math.max(2, minBound);//atleast 2 minutes of study time is allowed
        maxBound = Math.max(60, maxBound);//at the very least, allow a task to be 60 minutes;
        // The result is min(max(60, maxBound), max(2, minBound)). For example, (30, 90) gives a
        // bound of 30.
        maxBound = Math.min(maxBound, minBound);//the task can not be longer than the time left
        StudyTask task = new StudyTask();

        int rem = remainingUnits();

        int diff = rem - maxBound;
        int offset = Math.abs(diff);

        task.materialCode = material.getLookupKey();
        task.startPoint = progress;
        task.subject = material.getTopic().getSubjectName();
        task.topic = material.getDisplayPath();

        // The whole remainder is taken when it is within 2 of the bound, below the bound, or only
        // slightly over it. Tests are never split.
        if(offset <= 2 || rem < maxBound || (offset < minBound && offset < 30) ||  material.isTest()){
            //nothing more to do
            task.endPoint = 1;
            task.estimatedTime = rem;
            progress = 1;
        }
        else{
            //assume units has been allocated
            float amount  = diff;
            // This equals progress + maxBound / units. For example, units 100, progress 0.4 and
            // bound 40 give rem 60 and diff 20, so endPoint = 80 / 100 = 0.8.
            task.endPoint = ((units - amount)*1.0f) / units;
            progress = task.endPoint;
            task.estimatedTime = maxBound;
        }
        return task;
    }

    public int remainingUnits(){
        // Truncates toward zero, so a tiny remainder reads as 0.
        return (int)((1 - progress) * units);
    }
    public boolean isFinished(){
        // Exact float compare. It holds because buildTask only ever finishes a plan by assigning
        // the literal 1.
        return progress == 1;
    }

    public int getUnits(){
        return units;
    }
}
