/*
 * Lists phone numbers in a ListView-style adapter; each row shows the number and has a message
 * button that opens SmsActivity. getView binds a reused or newly inflated row and stores the bound
 * number as the number view's tag. The holder's click handler reads that tag, so the button acts
 * on the number currently shown in its row.
 */
package ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.module.sms.SmsActivity;
import com.brivovik.contacts.model.PhoneNumberInfo;

import java.util.ArrayList;

import log.Logger;

public class NumberAdapter extends ArrayAdapter {
    private ArrayList<PhoneNumberInfo> numbers;
    private Context context;

    public NumberAdapter(Context context, ArrayList<PhoneNumberInfo> numbers){
        // No backing array is given to the superclass; the count and the rows come from numbers
        // instead.
        super(context, 0);
        this.numbers = numbers;
        this.context = context;
    }
    public void setNumbers(ArrayList<PhoneNumberInfo> numbers){
        this.numbers = numbers;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so setNumbers(null) shows no rows.
        if (numbers != null)
            return numbers.size();
        else
            return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        NumberHolder numberHolder;

        // Holder pattern: a new row stores its holder as the view tag, and a recycled row gets the
        // holder back from there, so findViewById is not repeated.
        if (view == null){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_number_view_item, parent,false);
            numberHolder = new NumberHolder(view);
            view.setTag(numberHolder);


        }else {

            numberHolder = (NumberHolder) view.getTag();

        }

        PhoneNumberInfo phoneNumber = numbers.get(position);
        numberHolder.numberView.setTag(phoneNumber);
        numberHolder.numberView.setText(phoneNumber.getActualNumber());


        return view;
    }

    public class NumberHolder implements View.OnClickListener{

        TextView numberView;
        private NumberHolder(View view){

            numberView = view.findViewById(R.id.number);
            ImageView btnMessage = view.findViewById(R.id.btnMessage);
            btnMessage.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {

            Logger.trace(this,"onClick");
            if (numberView.getTag() != null){

                PhoneNumberInfo phoneNumber = (PhoneNumberInfo) numberView.getTag();
                Intent intent = new Intent(context, SmsActivity.class);
                // The SMS screen receives the number in E.164 form rather than the displayed
                // number.
                intent.putExtra("phoneNumber",phoneNumber.getE164());
                context.startActivity(intent);
            }else {
                Logger.error("Number :: Adapter :: Phone number is not available");
            }

        }
    }
}
