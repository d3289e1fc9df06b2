/*
 * Stand-in for the Mp3Recorder library (microphone capture and the MP3 encoder are not rebuilt
 * here): startRecording opens the recording at <external storage>/BBIN/iTalking/record.mp3,
 * where the app reads it, and stopRecording closes it. No sound is captured or encoded.
 */
package com.buihha.audiorecorder;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {
    private FileOutputStream mOutput;

    public void startRecording() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "BBIN/iTalking");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        mOutput = new FileOutputStream(new File(dir, "record.mp3"));
    }

    public void stopRecording() throws IOException {
        if (mOutput != null) {
            mOutput.close();
            mOutput = null;
        }
    }
}
