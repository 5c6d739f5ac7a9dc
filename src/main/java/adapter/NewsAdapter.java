/*
 * Shows each NewsItem as a row_news view with its title and description texts.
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

import model.NewsItem;

/**
 * News or offer list: title and description per row, in list order.
 */
public class NewsAdapter extends ArrayAdapter<NewsItem> {

    public NewsAdapter(Context context, ArrayList<NewsItem> newsItems) {
        super(context, 0, newsItems);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when no recycled row is offered; otherwise the old row is refilled
            // below.
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_news, parent, false);
        }

        // Both texts are set every time, so a reused row never shows text from an earlier item.
        NewsItem item = getItem(position);
        TextView title = view.findViewById(R.id.title);
        title.setText(item.getTitle());
        TextView description = view.findViewById(R.id.description);
        description.setText(item.getDescription());
        return view;
    }
}
