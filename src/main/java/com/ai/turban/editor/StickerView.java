/*
 * Builds a square sticker, centred in its parent, from a border view and two round handle views;
 * subclasses add their content through setContent, which slots it beneath them. The resize
 * handle's listener and onTouchEvent share touchX and touchY, the last raw pointer position, so
 * each move is measured from the previous event of whichever gesture is running.
 */
package com.ai.turban.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A sticker laid over the photo: its content, with a border and two handles around it, one that
 * removes the sticker from its parent and one that resizes it when dragged. Dragging the sticker
 * moves it, and a tap without a drag is a click. setControlItemsHidden hides border and handles.
 */
public abstract class StickerView extends FrameLayout {

    /**
     * Side of each handle in pixels, 28 dp scaled by density; the sticker's start size, content
     * margins and minimum size all derive from it.
     */
    private final int handleSize;
    private final int touchSlop;
    private final View border;
    private final View removeHandle;
    private final View resizeHandle;
    private float touchX, touchY;
    private boolean dragged;

    public StickerView(Context context) {
        super(context);
        handleSize = (int) (28 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // At density 2, handleSize is 56 px and the sticker starts 336 px square.
        setLayoutParams(new LayoutParams(handleSize * 6, handleSize * 6, Gravity.CENTER));

        border = new View(context);
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke(2, Color.WHITE);
        border.setBackgroundDrawable(outline);
        addView(border, contentParams());

        removeHandle = handle(context, Color.RED, "Remove", Gravity.TOP | Gravity.LEFT);
        removeHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        resizeHandle = handle(context, Color.BLUE, "Resize", Gravity.BOTTOM | Gravity.RIGHT);
        resizeHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Grows or shrinks by the raw pointer movement since the last event, but never
                    // below two handles; at density 2 that floor is 112 px.
                    params.width = Math.max(handleSize * 2, params.width + (int) (event.getRawX() - touchX));
                    params.height = Math.max(handleSize * 2, params.height + (int) (event.getRawY() - touchY));
                    setLayoutParams(params);
                }
                // Runs for every action, DOWN included, so the first MOVE is measured from where
                // the finger landed on the handle.
                touchX = event.getRawX();
                touchY = event.getRawY();
                return true;
            }
        });
    }

    /**
     * Lays the sticker's content under the border and the handles.
     */
    protected void setContent(View content) {
        // Index 0 puts the content beneath the border and handles, so they stay drawn and
        // touchable on top of it.
        addView(content, 0, contentParams());
    }

    private LayoutParams contentParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Insetting by half a handle puts each corner handle's centre on the border's corner, half
        // inside and half outside it.
        params.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        return params;
    }

    private View handle(Context context, int color, String description, int gravity) {
        View handle = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setStroke(2, Color.WHITE);
        handle.setBackgroundDrawable(dot);
        handle.setContentDescription(description);
        addView(handle, new LayoutParams(handleSize, handleSize, gravity));
        return handle;
    }

    public void setControlItemsHidden(boolean hidden) {
        int visibility = hidden ? GONE : VISIBLE;
        border.setVisibility(visibility);
        removeHandle.setVisibility(visibility);
        resizeHandle.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getRawX() - touchX;
        float dy = event.getRawY() - touchY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Below the touch slop the method returns before touchX and touchY are updated, so
                // the distance keeps counting from the DOWN point; once it exceeds the slop, one
                // MOVE from (100,100) to (160,130) translates by the whole 60 and 30.
                if (!dragged && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                dragged = true;
                setTranslationX(getTranslationX() + dx);
                setTranslationY(getTranslationY() + dy);
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // Only a gesture that never crossed the slop counts as a click.
                    performClick();
                }
                break;
        }
        touchX = event.getRawX();
        touchY = event.getRawY();
        // Claiming every event keeps MOVE and UP coming to this view after DOWN.
        return true;
    }
}
