package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

import model.NewsItem;

/**
 * News or offer list: title and description per row, in list order.
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NewsItem> newsItems;

    public NewsAdapter(Context context, ArrayList<NewsItem> newsItems) {
        this.context = context;
        this.newsItems = newsItems;
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return newsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_news, parent, false);
        }

        NewsItem item = newsItems.get(position);
        TextView title = view.findViewById(R.id.title);
        title.setText(item.getTitle());
        TextView description = view.findViewById(R.id.description);
        description.setText(item.getDescription());
        return view;
    }
}
