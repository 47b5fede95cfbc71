/*
 * Logs every lifecycle callback with the instance's toString under the tag "Logging", then passes
 * it on to Fragment's own implementation. getChildFragmentManager is redirected to the manager
 * that holds this fragment. Subclasses that push "child" screens therefore share one back stack
 * with the host activity.
 */
package jp.quatenex.gallery.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoggingFragment extends Fragment {

    private static final String TAG = "Logging";

    /**
     * The support library in the build (r7) has no nested fragments, so the children of a
     * gallery fragment are kept by the host activity's fragment manager; their containers are
     * views inside this fragment's view.
     */
    public FragmentManager getChildFragmentManager() {
        // Entries a subclass pushes sit in the same list as any pushed outside this fragment, and
        // getBackStackEntryCount counts those too.
        return getFragmentManager();
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG, "onAttach() : " + this);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() : " + this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() : " + this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated() : " + this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated() : " + this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart() : " + this);
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume() : " + this);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState() : " + this);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause() : " + this);
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop() : " + this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView() : " + this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() : " + this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach() : " + this);
        super.onDetach();
    }

}
