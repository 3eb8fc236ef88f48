package abc;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a single tap on a list's child into onItemClick with the child's adapter position. A tap
 * on a clickable view inside the child, such as a cell's favourite button, is left to that view.
 */
public class RecyclerItemClickHelper implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickCallback {
        void onItemClick(View view, int position);
    }

    private final OnItemClickCallback callback;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickHelper(Context context, OnItemClickCallback callback) {
        this.callback = callback;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        // Taps on two cells in quick succession are two taps, not a double tap.
        this.gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e) && !onClickableView(child, e)) {
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    private static boolean onClickableView(View child, MotionEvent e) {
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            Rect bounds = new Rect();
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                view.getHitRect(bounds);
                bounds.offset(child.getLeft(), child.getTop());
                if (view.isClickable() && bounds.contains((int) e.getX(), (int) e.getY())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
