/*
 * Fills row_language views with each LanguageOption's name resource and colours the one row whose
 * position matches selectedPosition. The screen sets that position, and the adapter only reads it
 * while binding a row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

import model.LanguageOption;

/**
 * Language list of the language screen: one row per language with its display name. The row at
 * the selected position is highlighted; -1 highlights none.
 */
public class LanguageAdapter extends ArrayAdapter<LanguageOption> {
    /**
     * Starts at -1, which no list position equals, so nothing is highlighted until a row is
     * chosen.
     */
    private int selectedPosition = -1;

    public LanguageAdapter(Context context, ArrayList<LanguageOption> languages) {
        super(context, 0, languages);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the value; rows already on screen keep their colours until the list redraws
        // them.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_language, parent, false);
        }

        TextView languageName = view.findViewById(R.id.languageName);
        languageName.setText(getItem(position).getNameRes());

        // Both branches set background and text colour, since a recycled row may still carry the
        // highlight of another position.
        if (position == selectedPosition) {
            view.setBackgroundColor(getContext().getResources().getColor(R.color.themeColor));
            languageName.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            languageName.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        return view;
    }
}
