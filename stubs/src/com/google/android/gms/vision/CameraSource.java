// Stand-in for Google Play services vision: a camera source; there is no camera, so it does nothing.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {

    public static class Builder {

        public Builder(Context context, Detector<?> detector) {
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource();
        }
    }

    private CameraSource() {
    }

    public void start(SurfaceHolder holder) throws IOException {
    }

    public void stop() {
    }

    public void release() {
    }
}
