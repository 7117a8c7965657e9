/*
 * Checks that the switch toggles on a tap and, on a drag, changes only when the whole drag moves
 * toward the other side. The touch helper feeds single MotionEvents straight into onTouchEvent at
 * a fixed y. A listener records every checked change, so the test can count that exactly two
 * happen: the tap turning it on and the last leftward drag turning it off.
 */
package com.dalrira.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A settings switch as a layout inflates it: a tap toggles, a drag only toward the other side. */
@RunWith(RobolectricTestRunner.class)
public class QkSwitchTest {

    /**
     * Down time and event time are both now, y is fixed at 10 and meta state is 0; the event skips
     * normal dispatch and is recycled afterward because obtain takes it from a pool.
     */
    private static void touch(QkSwitch view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapTogglesAndDragOnlyTowardTheOtherSide() {
        // A null AttributeSet builds the switch with no layout attributes; the first tap turning
        // it on shows it starts unchecked.
        QkSwitch view = new QkSwitch(RuntimeEnvironment.getApplication(), null);
        final List<Boolean> changes = new ArrayList<Boolean>();
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changes.add(isChecked);
            }
        });

        // Down and up at the same x with no move between them count as a tap.
        touch(view, MotionEvent.ACTION_DOWN, 20);
        touch(view, MotionEvent.ACTION_UP, 20);
        assertTrue(view.isChecked());

        // Dragging right keeps a checked switch on; dragging left turns it off.
        touch(view, MotionEvent.ACTION_DOWN, 10);
        // A 30 px move to the right on an already checked switch.
        touch(view, MotionEvent.ACTION_MOVE, 40);
        touch(view, MotionEvent.ACTION_UP, 40);
        assertTrue(view.isChecked());
        // The whole drag counts, not its last step back.
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40);
        // The net move is 10 to 38, still 28 px right, so the switch stays on even though the last
        // step went left.
        touch(view, MotionEvent.ACTION_MOVE, 38);
        touch(view, MotionEvent.ACTION_UP, 38);
        assertTrue(view.isChecked());
        // A net 30 px move left, the only drag here that heads to the other side.
        touch(view, MotionEvent.ACTION_DOWN, 40);
        touch(view, MotionEvent.ACTION_MOVE, 10);
        touch(view, MotionEvent.ACTION_UP, 10);
        assertFalse(view.isChecked());

        // Two changes: true from the tap, then false from the last drag; the rightward drags fired
        // none.
        assertEquals(2, changes.size());
        assertFalse(changes.get(1));
    }
}
