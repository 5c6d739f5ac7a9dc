package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

import model.LanguageOption;

/**
 * Language list of the language screen: one row per language with its display name. The row at
 * the selected position is highlighted; -1 highlights none.
 */
public class LanguageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LanguageOption> languages;
    private int selectedPosition = -1;

    public LanguageAdapter(Context context, ArrayList<LanguageOption> languages) {
        this.context = context;
        this.languages = languages;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_language, parent, false);
        }

        TextView languageName = view.findViewById(R.id.languageName);
        languageName.setText(languages.get(position).getNameRes());

        if (position == selectedPosition) {
            view.setBackgroundColor(context.getResources().getColor(R.color.themeColor));
            languageName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            languageName.setTextColor(context.getResources().getColor(R.color.black));
        }
        return view;
    }
}
