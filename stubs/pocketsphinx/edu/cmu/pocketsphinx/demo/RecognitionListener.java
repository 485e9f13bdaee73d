// Stand-in for the pocketsphinx recognizer's listener, which is not served by any registry.
package edu.cmu.pocketsphinx.demo;

public interface RecognitionListener {
    void onPartialResults(String hypothesis);

    void onResults(String hypothesis);

    void onError(int err);
}
