package app.task;

public interface TaskRunner {
   /**
    * Runs the given task and returns an Object result.
    */
   Object runTask(TaskRunner.Task task);

   public interface Task {
      Object execute();
   }
}
