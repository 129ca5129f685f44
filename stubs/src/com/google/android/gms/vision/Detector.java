// Stand-in for Google Play services vision: the base of a detector; with no camera, nothing is detected.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {

        private final SparseArray<T> items;

        Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    /** There is no camera here, so nothing is detected and the processor is never called. */
    public void setProcessor(Processor<T> processor) {
    }
}
