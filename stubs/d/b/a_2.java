/*
 * Stand-in for one item of the outside ad SDK (see f): a title, a category and an icon. Its
 * impression and click report to nobody.
 */
package d.b;

import android.graphics.Bitmap;

public class a_2 {
    private final String title;
    private final String category;
    private final Bitmap icon;

    public a_2(String title, String category, Bitmap icon) {
        this.title = title;
        this.category = category;
        this.icon = icon;
    }

    public String getTitle() {
        return this.title;
    }

    /** The icon. */
    public Bitmap b() {
        return this.icon;
    }

    /** The category. */
    public String c() {
        return this.category;
    }

    /** Impression. */
    public void a() {
    }

    public void onClick() {
    }
}
