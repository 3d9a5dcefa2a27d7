package lib.core.app.env.startup;

/**
 * Told when each start-up task and then the whole start-up project have finished.
 */
public interface TaskListener {
    void onTaskFinish(String taskName);

    void onProjectFinish();
}
