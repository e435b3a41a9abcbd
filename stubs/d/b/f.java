/*
 * Stand-in for the outside ad SDK's ad manager, which no registry serves. It shows no ads: show,
 * pause and resume do nothing, q says that no ad was shown, and its item list stays empty until a
 * caller adds items.
 */
package d.b;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

public class f {
    private final ArrayList<a_2> items = new ArrayList<>();

    public f(Activity activity, ViewGroup root, boolean enabled) {
    }

    /** Show. */
    public void m() {
    }

    /** Pause. */
    public void n() {
    }

    /** Resume. */
    public void o() {
    }

    /** Whether an ad was shown. */
    public boolean q(boolean show) {
        return false;
    }

    /** The ad items. */
    public ArrayList<a_2> i() {
        return this.items;
    }
}
