/*
 * Turns taps and long presses on a RecyclerView's cells into OnDayClickListener callbacks.
 * onInterceptTouchEvent feeds events to a GestureDetector. Its single-tap handler returns true, so
 * a finished tap is consumed and reported as onDayClick. Long presses are reported from the
 * detector's own callback as onDayLongClick. Both callbacks pass the child view under the touch
 * and a position obtained from the RecyclerView for that child.
 */
package app.calendar;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GestureTouchListener implements RecyclerView.OnItemTouchListener {
     GestureDetector gestureDetector;
     private GestureTouchListener.OnDayClickListener listener;

     @Override
     public void onRequestDisallowInterceptTouchEvent( boolean disallowIntercept) {
    }

     @Override
     public void onTouchEvent( RecyclerView rv,  MotionEvent e) {
    }

     @Override
     public boolean onInterceptTouchEvent( RecyclerView rv,  MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The child and listener checks come first, so events over empty space never reach the
        // detector.
        if (child != null && this.listener != null && this.gestureDetector.onTouchEvent(e)) {
           this.listener.onDayClick(child, rv.getChildAdapterPosition(child));
           // Returning true intercepts the event, so the RecyclerView does not handle the tap as
           // well.
           return true;
        } else {
           return false;
        }
    }

    public GestureTouchListener( Context context,  RecyclerView recyclerView,  GestureTouchListener.OnDayClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
           @Override
           public boolean onSingleTapUp( MotionEvent event) {
              return true;
           }

           @Override
           public void onLongPress( MotionEvent event) {
              // The child under the press point is found again; with no child or no listener,
              // nothing is reported.
              View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
              if (child != null && GestureTouchListener.this.listener != null) {
                 GestureTouchListener.this.listener.onDayLongClick(child, recyclerView.getChildAdapterPosition(child));
              }

           }
        });
    }

    /**
     * Static accessor for the listener field.
     */
    static GestureTouchListener.OnDayClickListener getListener(GestureTouchListener touchListener) {
        return touchListener.listener;
    }


    public interface OnDayClickListener {
        void onDayLongClick( View view, int position);


        void onDayClick( View view, int position);
    }
}
