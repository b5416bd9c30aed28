// Stand-in for the MaterialIntroScreen library (agency.tango.materialintroscreen): one slide of a MaterialIntroActivity.
package agency.tango.materialintroscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A slide fragment. MaterialIntroActivity shows it on its b() colour with the next button in its
 * c() colour, and moves past it only while f() is true, otherwise showing g() as a toast.
 */
public abstract class d extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /**
     * Gives the slide's view.
     */
    public abstract View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * The background colour resource.
     */
    public abstract int b();

    /**
     * The next button's colour resource.
     */
    public abstract int c();

    /**
     * The message shown when next is pressed while f() is false.
     */
    public abstract String g();

    /**
     * Whether the intro may move past this slide; asked each time next is pressed.
     */
    public abstract boolean f();

    /**
     * The hosting activity.
     */
    public FragmentActivity p() {
        return getActivity();
    }

    /**
     * Starts an activity.
     */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
