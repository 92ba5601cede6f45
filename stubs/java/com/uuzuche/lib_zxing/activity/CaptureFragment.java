/*
 * Stand-in for lib_zxing (com.uuzuche.lib_zxing): CaptureFragment, the QR scanner. The camera is a device: here
 * what it sees is handed in with setCameraFrame(bitmap) (a test, or any other source). While the fragment is
 * resumed and scanning, the frame is decoded for real (CodeUtils, zxing core) and the AnalyzeCallback told the
 * text, or that no code was found; scanning then waits until a message reaches its handler (the app sends
 * restart_preview), as a camera scanner waits before looking again.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CaptureFragment extends Fragment {

    private static final List<CaptureFragment> RESUMED = new ArrayList<>();
    private static Bitmap cameraFrame;

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private boolean scanning;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scanning = true;
            scan();
        }
    };

    /** What the camera sees next: scanned by the resumed scanner now, else by the next one that resumes. */
    public static void setCameraFrame(Bitmap frame) {
        cameraFrame = frame;
        for (CaptureFragment fragment : new ArrayList<>(RESUMED)) {
            fragment.handler.post(fragment::scan);
        }
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        analyzeCallback = callback;
    }

    /** Any message to it restarts scanning. */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args == null ? 0 : args.getInt(CodeUtils.LAYOUT_ID, 0);
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        RESUMED.add(this);
        scanning = true;
        handler.post(this::scan);
    }

    @Override
    public void onPause() {
        RESUMED.remove(this);
        scanning = false;
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void scan() {
        Bitmap frame = cameraFrame;
        if (!scanning || frame == null || !RESUMED.contains(this)) {
            return;
        }
        cameraFrame = null;
        scanning = false;
        String text = CodeUtils.decode(frame);
        if (analyzeCallback == null) {
            return;
        }
        if (text == null || text.isEmpty()) {
            analyzeCallback.onAnalyzeFailed();
        } else {
            analyzeCallback.onAnalyzeSuccess(frame, text);
        }
    }
}
