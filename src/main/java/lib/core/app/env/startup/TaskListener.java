package lib.core.app.env.startup;

/**
 * Hears the app-start tasks (AlphaManager) through the Application's register/unregister.
 */
public interface TaskListener {
    void onTaskFinish(String taskName);

    void onProjectFinish();
}
