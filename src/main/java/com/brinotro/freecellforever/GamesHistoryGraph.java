/*
 * UpdateGraph copies one chosen statistic out of each game record into the values field, oldest
 * first, and asks for a redraw. onDraw then reads that field alone. It scales the values against
 * the largest one and spaces them evenly across the view, inside a margin. A call to UpdateGraph
 * with null or a list of fewer than two records leaves a blank view.
 */
package com.brinotro.freecellforever;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The statistics card's graph: one value of each recorded game (0 time, 1 moves, 2 hints, other
 * indexes undos), oldest on the left, as a line over a zero axis. The records come newest first;
 * with fewer than two nothing is drawn (the card shows its prompt).
 */
public class GamesHistoryGraph extends View {
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] values = new int[0];

    public GamesHistoryGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
    }

    public void UpdateGraph(ArrayList<GameRecord> games, int statIndex) {
        // A null list is treated as empty, so values becomes a zero-length array and onDraw
        // returns at once.
        int count = games == null ? 0 : games.size();
        values = new int[count];
        for (int i = 0; i < count; i++) {
            // Reverses the newest-first order: with three records, i = 0 reads index 2, the
            // oldest, so the left edge is the earliest game.
            GameRecord record = games.get(count - 1 - i);
            switch (statIndex) {
                case 0: values[i] = record.elapsedSeconds; break;
                case 1: values[i] = record.moveCount; break;
                case 2: values[i] = record.hintsUsed; break;
                default: values[i] = record.undosUsed; break;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A line needs two points, and the x step below divides by length - 1, which would be zero
        // for a single value.
        if (values.length < 2) return;

        float margin = 4 * getResources().getDisplayMetrics().density;
        float width = getWidth() - 2 * margin;
        float height = getHeight() - 2 * margin;
        // Starting at 1 keeps the y division from dividing by zero; with every value 0, each point
        // lies on the axis.
        int most = 1;
        for (int value : values) most = Math.max(most, value);

        canvas.drawLine(margin, margin + height, margin + width, margin + height, axisPaint);
        float previousX = 0, previousY = 0;
        for (int i = 0; i < values.length; i++) {
            // Even spacing: with 3 values and a width of 300, x is margin + 0, 150 and 300.
            float x = margin + width * i / (values.length - 1);
            // y grows downward, so the largest value reaches the top margin and 0 sits on the axis
            // line.
            float y = margin + height - height * values[i] / most;
            if (i > 0) canvas.drawLine(previousX, previousY, x, y, linePaint);
            // The dot radius is 1.5 times the 2 dp stroke, which is 3 dp.
            canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 1.5f, linePaint);
            previousX = x;
            previousY = y;
        }
    }
}
