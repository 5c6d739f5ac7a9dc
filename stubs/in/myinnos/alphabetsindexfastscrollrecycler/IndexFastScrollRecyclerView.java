// Stand-in for IndexFastScrollRecyclerView of the alphabets-index fast-scroll library (not served
// by any registry): a RecyclerView with an index bar along its right edge. The bar lists the
// sections of the adapter (which must implement SectionIndexer), read again whenever the adapter's
// data changes; touching or dragging over a letter scrolls to that section's first row. Colour
// setters take colour resource ids.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float density;

    private int barColor = Color.BLACK;
    private int textColor = Color.WHITE;
    private int highlightTextColor = Color.BLACK;
    private boolean highlightVisible = true;
    private boolean strokeVisible = true;
    private boolean barVisible = true;
    private float margin;
    private float transparentValue = 0.6f;

    private String[] sections = new String[0];
    private int currentSection = -1;
    private boolean indexing;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            readSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            readSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            readSections();
        }
    };

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        margin = 5 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size is fixed at 12sp in this stub, while the library also lets it be changed
        // through setIndexTextSize.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        // The bar is drawn in draw(), which is skipped for views that don't draw themselves.
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        readSections();
    }

    private void readSections() {
        Adapter adapter = getAdapter();
        sections = new String[0];
        if (adapter instanceof SectionIndexer) {
            Object[] found = ((SectionIndexer) adapter).getSections();
            if (found != null) {
                sections = new String[found.length];
                for (int i = 0; i < found.length; i++) {
                    sections[i] = String.valueOf(found[i]);
                }
            }
        }
        currentSection = -1;
        invalidate();
    }

    /**
     * Only colour resource ids are taken here; the library also has overloads of its colour
     * setters that take a colour string.
     */
    public void setIndexBarColor(int colorRes) {
        barColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexBarTextColor(int colorRes) {
        textColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexbarHighLightTextColor(int colorRes) {
        highlightTextColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexBarHighLightTextVisibility(boolean visible) {
        highlightVisible = visible;
        invalidate();
    }

    /**
     * Distance of the bar from the view's edges, in dp.
     */
    public void setIndexbarMargin(float marginDp) {
        margin = marginDp * density;
        invalidate();
    }

    /**
     * Opacity of the bar's background, from 0 (clear) to 1 (solid).
     */
    public void setIndexBarTransparentValue(float value) {
        transparentValue = value;
        invalidate();
    }

    public void setIndexBarStrokeVisibility(boolean visible) {
        strokeVisible = visible;
        invalidate();
    }

    public void setIndexBarVisibility(boolean visible) {
        barVisible = visible;
        invalidate();
    }

    private boolean hasBar() {
        return barVisible && sections.length > 0 && getHeight() > 0;
    }

    private void layoutBar() {
        // Width is fixed at 20dp in this stub, whereas the library lets setIndexbarWidth change
        // it.
        float width = 20 * density;
        barRect.set(getWidth() - margin - width, margin, getWidth() - margin, getHeight() - margin);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!hasBar()) {
            return;
        }
        layoutBar();
        // The corner radius is fixed as well; the library exposes setIndexBarCornerRadius for it.
        float corner = 5 * density;

        barPaint.setColor(barColor);
        barPaint.setAlpha(Math.max(0, Math.min(255, (int) (transparentValue * 255))));
        canvas.drawRoundRect(barRect, corner, corner, barPaint);
        if (strokeVisible) {
            strokePaint.setColor(textColor);
            canvas.drawRoundRect(barRect, corner, corner, strokePaint);
        }

        float slot = barRect.height() / sections.length;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < sections.length; i++) {
            boolean highlighted = highlightVisible && i == currentSection;
            textPaint.setColor(highlighted ? highlightTextColor : textColor);
            textPaint.setFakeBoldText(highlighted);
            float cy = barRect.top + slot * i + slot / 2;
            canvas.drawText(sections[i], barRect.centerX(), cy - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isOnBar(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnBar(event)) {
                    indexing = true;
                    scrollToSectionAt(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (indexing) {
                    scrollToSectionAt(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (indexing) {
                    indexing = false;
                    currentSection = -1;
                    invalidate();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnBar(MotionEvent event) {
        if (!hasBar()) {
            return false;
        }
        layoutBar();
        return barRect.contains(event.getX(), event.getY());
    }

    /**
     * This stub only scrolls and highlights the touched letter; it never draws the large preview
     * of the current section over the list, which the library can show.
     */
    private void scrollToSectionAt(float y) {
        int section = (int) ((y - barRect.top) / (barRect.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        currentSection = section;
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (position >= 0) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            } else {
                scrollToPosition(position);
            }
        }
        invalidate();
    }
}
