package number;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

/**
 * Numbers offered for purchase on the choose-number screen, one plain number per row. The tap is
 * handled by the list's item click listener.
 */
public class NumberAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> numbers;

    public NumberAdapter(Context context, ArrayList<String> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    @Override
    public int getCount() {
        return numbers.size();
    }

    @Override
    public Object getItem(int position) {
        return numbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_choose_number, parent, false);
        }

        TextView numberView = view.findViewById(R.id.offeredNumber);
        numberView.setText(numbers.get(position));
        return view;
    }
}
