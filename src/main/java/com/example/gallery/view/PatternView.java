package com.example.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.gallery.R;

import java.util.ArrayList;

/**
 * 3x3 pattern pad. Dot i (0 to 8) sits at column i % 3, row i / 3, in the middle of its third of
 * the view. A drag from DOWN to UP joins the dots it passes; a dot jumped over on a straight line
 * between two chosen dots is joined too. On UP a pattern of at least MIN_DOTS dots goes to the
 * listener as the string of its dot indices, e.g. "0124"; a shorter one is shown as wrong and
 * cleared by the next touch.
 */
public class PatternView extends View {

    public static final int MIN_DOTS = 4;

    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    private OnPatternListener listener;
    private ArrayList<Integer> dots = new ArrayList<>();
    private boolean wrong = false;
    private float touchX, touchY;
    private boolean drawing = false;
    private Paint dotPaint, selectedPaint, linePaint;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(getResources().getColor(R.color.white));
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(12);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        dots.clear();
        wrong = false;
        drawing = false;
        invalidate();
    }

    /**
     * Shows the current pattern in the wrong colour until the next touch.
     */
    public void setWrong() {
        wrong = true;
        invalidate();
    }

    private float centerX(int dot) {
        return getWidth() / 3f * (dot % 3 + 0.5f);
    }

    private float centerY(int dot) {
        return getHeight() / 3f * (dot / 3 + 0.5f);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 3f * 0.35f;
    }

    private void addDot(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (!dots.contains(i) && Math.hypot(x - centerX(i), y - centerY(i)) <= radius()) {
                if (!dots.isEmpty()) {
                    int last = dots.get(dots.size() - 1);
                    // The middle dot of a straight jump (rows, columns, diagonals) is joined first.
                    if ((last % 3 + i % 3) % 2 == 0 && (last / 3 + i / 3) % 2 == 0) {
                        int middle = (last + i) / 2;
                        if (!dots.contains(middle)) {
                            dots.add(middle);
                        }
                    }
                }
                dots.add(i);
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                addDot(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addDot(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                addDot(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                addDot(touchX, touchY);
                drawing = false;
                if (dots.size() >= MIN_DOTS) {
                    StringBuilder sb = new StringBuilder();
                    for (int dot : dots) {
                        sb.append(dot);
                    }
                    if (listener != null) {
                        listener.onPatternDetected(sb.toString());
                    }
                } else if (!dots.isEmpty()) {
                    wrong = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = getResources().getColor(wrong ? R.color.black : R.color.colorAccent);
        selectedPaint.setColor(color);
        linePaint.setColor(color);
        for (int i = 1; i < dots.size(); i++) {
            canvas.drawLine(centerX(dots.get(i - 1)), centerY(dots.get(i - 1)),
                    centerX(dots.get(i)), centerY(dots.get(i)), linePaint);
        }
        if (drawing && !dots.isEmpty()) {
            int last = dots.get(dots.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            if (dots.contains(i)) {
                canvas.drawCircle(centerX(i), centerY(i), radius() * 0.6f, selectedPaint);
            } else {
                canvas.drawCircle(centerX(i), centerY(i), radius() * 0.3f, dotPaint);
            }
        }
    }
}
