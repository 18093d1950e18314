/*
 * Stand-in for the SlideMenu widget (not served): a container with a content view and a primary
 * (left) and a secondary (right) menu under it. Each child names its part with the layout_role
 * attribute (content, primaryMenu, secondaryMenu). Opening a menu moves the content aside by the
 * menu's width and shows that menu; closing, or a tap on the content, brings the content back.
 */
package me.tangke.slidemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlideMenu extends ViewGroup {
    private static final int STATE_CLOSE = 1;
    private static final int STATE_OPEN_LEFT = 2;
    private static final int STATE_OPEN_RIGHT = 4;

    private static final int ROLE_CONTENT = 0;
    private static final int ROLE_PRIMARY_MENU = 1;
    private static final int ROLE_SECONDARY_MENU = 2;

    public interface OnSlideStateChangeListener {
        void onSlideStateChange(int slideState);

        void onSlideOffsetChange(float offsetPercent);
    }

    private static class LayoutParams extends ViewGroup.LayoutParams {
        final int role;

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            int attr = context.getResources().getIdentifier("layout_role", "attr", context.getPackageName());
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
            role = a.getInt(0, ROLE_CONTENT);
            a.recycle();
        }
    }

    private int state = STATE_CLOSE;
    private OnSlideStateChangeListener listener;

    public SlideMenu(Context context) {
        super(context);
    }

    public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return state != STATE_CLOSE;
    }

    /**
     * The animated argument is ignored, so the content jumps straight to its open place; the
     * library scrolls the content over when animated is true.
     */
    public void open(boolean isSecondary, boolean animated) {
        setState(isSecondary ? STATE_OPEN_RIGHT : STATE_OPEN_LEFT);
    }

    public void close(boolean animated) {
        setState(STATE_CLOSE);
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int role = ((LayoutParams) child.getLayoutParams()).role;
            if (role != ROLE_CONTENT) {
                boolean shown = role == ROLE_PRIMARY_MENU ? state == STATE_OPEN_LEFT : state == STATE_OPEN_RIGHT;
                child.setVisibility(shown ? VISIBLE : INVISIBLE);
            }
        }
        requestLayout();
        if (listener != null) {
            // The offset is reported once per change, as only 1, -1 or 0; the library reports the
            // fraction step by step while the content moves.
            listener.onSlideOffsetChange(state == STATE_OPEN_LEFT ? 1f : state == STATE_OPEN_RIGHT ? -1f : 0f);
            listener.onSlideStateChange(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A tap on the content is the only gesture this stub handles, and it only closes a menu;
        // the library also opens and closes menus by dragging the content.
        if (isOpen() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (((LayoutParams) child.getLayoutParams()).role == ROLE_CONTENT
                        && event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
                    close(true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // the parts come inflated with this as their parent, so with their role
        if (((LayoutParams) params).role != ROLE_CONTENT) {
            child.setVisibility(INVISIBLE);
            // menus go under the content
            index = 0;
        }
        super.addView(child, index, params);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    private int menuWidth(int width) {
        return width * 4 / 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean content = ((LayoutParams) child.getLayoutParams()).role == ROLE_CONTENT;
            child.measure(MeasureSpec.makeMeasureSpec(content ? width : menuWidth(width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int menu = menuWidth(width);
        int offset = state == STATE_OPEN_LEFT ? menu : state == STATE_OPEN_RIGHT ? -menu : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int role = ((LayoutParams) child.getLayoutParams()).role;
            if (role == ROLE_PRIMARY_MENU) {
                child.layout(0, 0, menu, height);
            } else if (role == ROLE_SECONDARY_MENU) {
                child.layout(width - menu, 0, width, height);
            } else {
                child.layout(offset, 0, offset + width, height);
            }
        }
    }
}
