/*
 * Moves an overlay window with the finger and saves where it ends up. ACTION_DOWN must come first:
 * it records the window's x/y and the raw touch point. Each ACTION_MOVE adds the finger's offset
 * from that point to the recorded x/y and lays out again the view held in viewRef. ACTION_UP
 * writes x/y to Settings. params is the same object the window was laid out with, so it is changed
 * in place.
 */
package overlay;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import callfilter.app.services.AlertService;

import kotlin.jvm.internal.Ref;

/**
 * Drags the alert frame with the finger and, on release, stores its place in Settings
 * alertX / alertY, where AlertService reads it for the next frame.
 */
public final class DragTouchListener implements View.OnTouchListener {
    private final WindowManager.LayoutParams params;
    private final WindowManager windowManager;
    /**
     * Read on every move, so the view the ref holds at that moment is the one that moves.
     */
    private final Ref.ObjectRef<View> viewRef;
    private final AlertService service;
    private int startX;
    private int startY;
    private float touchX;
    private float touchY;

    public DragTouchListener(WindowManager.LayoutParams params, WindowManager windowManager,
                             Ref.ObjectRef<View> viewRef, AlertService service) {
        this.params = params;
        this.windowManager = windowManager;
        this.viewRef = viewRef;
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = params.x;
                startY = params.y;
                touchX = event.getRawX();
                touchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates stay put while the window moves under the finger. For
                // example, a down at (100, 100) and a move to (130, 160) add 30 to the starting x
                // and 60 to the starting y.
                params.x = startX + (int) (event.getRawX() - touchX);
                params.y = startY + (int) (event.getRawY() - touchY);
                windowManager.updateViewLayout(viewRef.element, params);
                return true;
            case MotionEvent.ACTION_UP:
                service.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                        .putInt("alertX", params.x)
                        .putInt("alertY", params.y)
                        .apply();
                return true;
            default:
                // Other actions, such as a cancel, are not consumed and save nothing.
                return false;
        }
    }
}
