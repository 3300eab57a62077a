/* Stand-in for androidx ConstraintLayout: a FrameLayout that ConstraintSet places children in (third-party SDK, not shipped here): only the members the app calls. See README. */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }
}
