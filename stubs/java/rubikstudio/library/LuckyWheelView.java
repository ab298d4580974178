/**
 * Stand-in for the LuckyWheel library's LuckyWheelView (no registry here serves it): a wheel of
 * coloured, labelled segments under a pointer at the top. It spins to a chosen segment for a few
 * seconds and then reports that segment's index to the listener.
 */
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import priledex.WheelItem;

public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private static final long SPIN_MILLIS = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheelBounds = new RectF();
    private final Path pointer = new Path();
    private List<WheelItem> items = new ArrayList<>();
    private int round = 3;
    private float angle;
    private boolean spinning;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        // Unlike the library, which reads its own styling attributes such as a centre image and a
        // cursor drawable, this stub reads none from attrs.
        super(context, attrs);
    }

    public void setData(List<WheelItem> items) {
        this.items = new ArrayList<>(items);
        invalidate();
    }

    // Full turns made before stopping.
    public void setRound(int round) {
        this.round = Math.max(round, 0);
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(final int index) {
        if (spinning || index < 0 || index >= items.size()) {
            return;
        }
        spinning = true;
        // Segment i is drawn centred i segments clockwise from the top, so turning the wheel to
        // -i segments (mod one turn) brings it under the pointer.
        float sweep = 360f / items.size();
        float start = angle % 360f;
        float end = round * 360f + (360f - index * sweep) % 360f;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(SPIN_MILLIS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spinning = false;
                if (listener != null) {
                    listener.LuckyRoundItemSelected(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (items.isEmpty() || radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        wheelBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 8f);

        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            WheelItem item = items.get(i);
            float middle = -90f + i * sweep;           // canvas angles start at 3 o'clock
            paint.setStyle(Paint.Style.FILL);
            // Each segment shows only its colour and label, while the library also draws an icon
            // for each item.
            paint.setColor(item.color);
            canvas.drawArc(wheelBounds, middle - sweep / 2f, sweep, true, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawArc(wheelBounds, middle - sweep / 2f, sweep, true, paint);
            if (item.label != null) {
                double radians = Math.toRadians(middle);
                float x = cx + (float) Math.cos(radians) * radius * 0.7f;
                float y = cy + (float) Math.sin(radians) * radius * 0.7f;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                canvas.drawText(item.label, x, y - (paint.ascent() + paint.descent()) / 2f, paint);
            }
        }
        canvas.restore();

        // The pointer: a small triangle at the top pointing into the wheel.
        float half = radius / 10f;
        pointer.reset();
        pointer.moveTo(cx - half, cy - radius);
        pointer.lineTo(cx + half, cy - radius);
        pointer.lineTo(cx, cy - radius + 2f * half);
        pointer.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawPath(pointer, paint);
    }
}
