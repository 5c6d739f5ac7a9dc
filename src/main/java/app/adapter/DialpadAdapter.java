/*
 * Binds a fixed table of key drawables into a RecyclerView grid and passes taps to the screen
 * through two listener interfaces. A key's visibility and listeners depend only on its position
 * and the flag fixed at construction, so refresh just rebinds the same table. Listeners may be set
 * or replaced at any time, because the handlers read the fields when a key is pressed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.symelio.roshan.R;

/**
 * The 15 keys of the in-call keypad, laid out 3 per row in the same order as DialpadButtons:
 * positions 0-11 are 1-9, *, 0 and #; 12 is the (always invisible) free-call key, 13 the call key
 * and 14 backspace. The call-type row (13 and 14) shows only with showTypesView. Taps and long
 * presses (on 0 and backspace) are reported with the position and showTypesView.
 */
public class DialpadAdapter extends RecyclerView.Adapter<DialpadAdapter.KeyHolder> {

    public interface ClickListener {
        void onItemClick(View view, int position, boolean showTypesView);
    }

    public interface LongClickListener {
        void onItemLongClick(View view, int position, boolean showTypesView);
    }

    /**
     * Indexed by adapter position, so its length sets getItemCount and its order must match the
     * key meanings the listeners expect.
     */
    private static final int[] KEYS = {
            R.drawable.dial_1, R.drawable.dial_2, R.drawable.dial_3,
            R.drawable.dial_4, R.drawable.dial_5, R.drawable.dial_6,
            R.drawable.dial_7, R.drawable.dial_8, R.drawable.dial_9,
            R.drawable.dial_10, R.drawable.dial_11, R.drawable.dial_12,
            R.drawable.btn_app_call_free, R.drawable.dial_14, R.drawable.dial_15
    };

    private final Context context;
    private final boolean showTypesView;
    private ClickListener clickListener;
    private LongClickListener longClickListener;

    public DialpadAdapter(Context context, boolean showTypesView) {
        this.context = context;
        this.showTypesView = showTypesView;
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        final ImageView key;

        KeyHolder(View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.dialKey);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyHolder(LayoutInflater.from(context).inflate(R.layout.row_dialpad_key, parent, false));
    }

    @Override
    public void onBindViewHolder(final KeyHolder holder, int position) {
        holder.key.setImageResource(KEYS[position]);
        // Example: position 12 is always hidden; position 13 is hidden when showTypesView is false
        // and shown with a tap listener when it is true.
        if (position == 12 || (position > 12 && !showTypesView)) {
            holder.key.setVisibility(View.INVISIBLE);
            // Listeners are cleared too, because a recycled holder may still hold those of a
            // visible key.
            holder.key.setOnClickListener(null);
            holder.key.setOnLongClickListener(null);
            return;
        }
        // Set back to visible, since the holder may come from a hidden key.
        holder.key.setVisibility(View.VISIBLE);
        holder.key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read when tapped; it is -1 (NO_POSITION) if the holder is no
                    // longer bound.
                    clickListener.onItemClick(view, holder.getAdapterPosition(), showTypesView);
                }
            }
        });
        // Only 0 (position 10) and backspace (position 14) get a long press; backspace is reached
        // only when showTypesView is true.
        if (position == 10 || position == 14) {
            holder.key.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(view, holder.getAdapterPosition(), showTypesView);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it,
                    // even when no listener is set.
                    return true;
                }
            });
        } else {
            // Cleared because the holder may have been bound earlier to position 10 or 14.
            holder.key.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return KEYS.length;
    }
}
