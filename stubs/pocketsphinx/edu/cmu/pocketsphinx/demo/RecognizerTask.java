// Stand-in for the pocketsphinx recognizer, which is not served by any registry.
package edu.cmu.pocketsphinx.demo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * While started, passes on each hypothesis that a run hands to hear(), as the microphone would.
 */
public class RecognizerTask {
    private static final List<RecognizerTask> started = new CopyOnWriteArrayList<>();
    private RecognitionListener listener;
    private String hypothesis;

    public void setRecognitionListener(RecognitionListener listener) {
        this.listener = listener;
    }

    public void start() {
        hypothesis = null;
        if (!started.contains(this)) {
            started.add(this);
        }
    }

    /**
     * Ends listening and hands the last hypothesis to onResults.
     */
    public void stop() {
        if (started.remove(this) && listener != null) {
            listener.onResults(hypothesis);
        }
    }

    public void shutdown() {
        started.remove(this);
        listener = null;
    }

    /**
     * The microphone heard this hypothesis: every started task passes it to onPartialResults.
     */
    public static void hear(String hypothesis) {
        for (RecognizerTask task : started) {
            task.hypothesis = hypothesis;
            if (task.listener != null) {
                task.listener.onPartialResults(hypothesis);
            }
        }
    }
}
