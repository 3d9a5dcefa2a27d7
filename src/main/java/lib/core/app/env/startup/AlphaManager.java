package lib.core.app.env.startup;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import lib.core.foundation.util.thread.executor.BackgroundExecutor;

/**
 * Runs the app-start tasks (the startup project) off the main thread and tells the listener, on
 * the main thread, when each task and then the whole project has finished. With no task the
 * project is finished at once.
 */
public final class AlphaManager {
    private static AlphaManager instance;

    private final Handler mainHandler;
    private final List<String> names = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private boolean started;
    private volatile boolean finished;

    private AlphaManager(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized AlphaManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlphaManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addTask(String name, Runnable task) {
        names.add(name);
        tasks.add(task);
    }

    public void start(TaskListener listener) {
        if (started) {
            return;
        }
        started = true;
        if (tasks.isEmpty()) {
            finished = true;
            listener.onProjectFinish();
            return;
        }
        BackgroundExecutor.execute(() -> {
            for (int i = 0; i < tasks.size(); i++) {
                final String name = names.get(i);
                tasks.get(i).run();
                mainHandler.post(() -> listener.onTaskFinish(name));
            }
            mainHandler.post(() -> {
                finished = true;
                listener.onProjectFinish();
            });
        });
    }

    /**
     * True once the project has finished: the splash then goes on at once; before that it waits
     * for onProjectFinish.
     */
    public boolean shouldShowSplash() {
        return finished;
    }
}
