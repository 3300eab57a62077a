/* Stand-in for androidx ConstraintSet: bottom-joined children sit at the bottom, left+right-joined ones span the width (third-party SDK, not shipped here): only the members the app calls. See README. */
package androidx.constraintlayout.widget;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintSet {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    private final SparseArray<boolean[]> joins = new SparseArray<boolean[]>();

    /**
     * Only clears the recorded joins; androidx instead copies each child's existing constraints
     * from the layout.
     */
    public void clone(ConstraintLayout layout) {
        joins.clear();
    }

    /**
     * The target view, its side and the margin are ignored here; androidx keeps all of them.
     */
    public void connect(int viewId, int side, int otherId, int otherSide, int margin) {
        boolean[] sides = joins.get(viewId);
        if (sides == null) joins.put(viewId, sides = new boolean[5]);
        sides[side] = true;
    }

    public void applyTo(ConstraintLayout layout) {
        for (int i = 0; i < joins.size(); i++) {
            View child = layout.findViewById(joins.keyAt(i));
            if (child == null) continue;
            boolean[] sides = joins.valueAt(i);
            ViewGroup.LayoutParams old = child.getLayoutParams();
            int width = sides[LEFT] && sides[RIGHT] ? ViewGroup.LayoutParams.MATCH_PARENT : old.width;
            int height = sides[TOP] && sides[BOTTOM] ? ViewGroup.LayoutParams.MATCH_PARENT : old.height;
            int gravity = sides[BOTTOM] && !sides[TOP] ? Gravity.BOTTOM : Gravity.NO_GRAVITY;
            child.setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
        }
    }
}
