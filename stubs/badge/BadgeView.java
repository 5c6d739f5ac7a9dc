// Stand-in for the badge library's badge view (not served by any registry): a small filled circle
// with a count, drawn over a target view at a gravity corner with a margin. A count of 0 or less
// hides it; counts above 99 show "99+".
package badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BadgeView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int gravity = Gravity.TOP | Gravity.END;
    private float marginX;
    private float marginY;
    private int count;

    BadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(10));
        setVisibility(GONE);
    }

    /**
     * Puts the badge over the target: as a full-size child when the target is a container,
     * otherwise in a frame that takes the target's place in its parent.
     */
    void bindTarget(View target) {
        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, fill);
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(target, fill);
        frame.addView(this, fill);
        parent.addView(frame, index, targetParams);
    }

    public void setPosition(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    /**
     * Offsets from the gravity corner, in dp when isDp is true, else in pixels.
     */
    public void setBadgeMargin(float x, float y, boolean isDp) {
        marginX = isDp ? dp(x) : x;
        marginY = isDp ? dp(y) : y;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        setVisibility(count > 0 ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        String text = count > 99 ? "99+" : String.valueOf(count);
        float radius = Math.max(dp(8), textPaint.measureText(text) / 2 + dp(3));

        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        float cx;
        if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            cx = marginX + radius;
        } else if ((absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            cx = getWidth() - marginX - radius;
        } else {
            cx = getWidth() / 2f + marginX;
        }
        float cy;
        if ((absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            cy = marginY + radius;
        } else if ((absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            cy = getHeight() - marginY - radius;
        } else {
            cy = getHeight() / 2f + marginY;
        }

        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
