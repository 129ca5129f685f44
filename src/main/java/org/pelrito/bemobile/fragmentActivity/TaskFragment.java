package org.pelrito.bemobile.fragmentActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.pelrito.bemobile.listners.TaskCallbacks;

public class TaskFragment extends Fragment {

    int req;

    /**
     * Callback interface through which the fragment can report the task's
     * progress and results back to the Activity.
     */
    private TaskCallbacks mCallbacks;

    /**
     * Hold a reference to the parent Activity so we can report the task's
     * current progress and results. The Android framework will pass us a
     * reference to the newly created Activity after each configuration change.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The container Activity must implement this interface so the frag can deliver messages
        mCallbacks = (TaskCallbacks) activity;
        if (req==1){
            accountSummaryExp = (AccountSummaryExp) activity;
        }
    }

    /**
     * This method will only be called once when the retained Fragment is first
     * created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    AccountSummaryExp accountSummaryExp;


    public  class Call_GetMultipleProfileByMsdn extends AsyncTask<Void, Void, Void> {
        public Call_GetMultipleProfileByMsdn(Activity activity) {
        }
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }




}
