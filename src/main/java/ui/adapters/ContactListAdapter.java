/*
 * Shows a mixed list of contact records and separator strings in a RecyclerView, with a
 * fast-scroll section index built from a separate list of names. Each item's class decides its
 * view type, which picks the layout and holder, and binding fills in the photo, name and colour or
 * the separator text. Tapping a contact row opens ContactDetailActivity for the record at that
 * row's current position. getSections must run before getPositionForSection, because only
 * getSections fills sectionPositions.
 */
package ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symelio.roshan.R;
import com.symelio.roshan.module.contacts.ContactDetailActivity;
import com.brivovik.contacts.model.ContactRecord;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int TYPE_CONTACT = 1;
    private final int TYPE_SEPARATOR = 2;
    private final int TYPE_NONE = 0;

    /**
     * Mixed rows: ContactRecord items become contact rows and String items become separator rows.
     */
    private ArrayList<Object> items;
    /**
     * Used only to build the section index, so section positions are indexes into this list.
     */
    private ArrayList<String> names;

    /**
     * Index into names of the first name of each section, in the same order as the array from
     * getSections; null until getSections runs.
     */
    private ArrayList<Integer> sectionPositions;

    private Context context;

    public ContactListAdapter(ArrayList<Object> items, Context context, ArrayList<String> names) {
        this.items = items;
        this.names = names;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (getItemCount() > 0) {
            Object item = items.get(position);

            if (item instanceof ContactRecord) {
                return TYPE_CONTACT;

            } else if (item instanceof String) {

                return TYPE_SEPARATOR;
            }
        }
        return TYPE_NONE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {

        return 0;
    }

    @Override
    public int getPositionForSection( int section) {

        // Reads the list built by getSections, so that method must be called first; a section
        // beyond the list's size throws IndexOutOfBoundsException.
        return sectionPositions.get(section);
    }

    @Override
    public Object[] getSections() {
        // Each section is a first letter, upper-cased, and the contains check keeps only the first
        // name for each letter. For names [anna, Ben, bob] this gives sections [A, B] and
        // positions [0, 1]. An empty name fails at charAt(0).
        List<String> sections = new ArrayList<String>(26);
        sectionPositions = new ArrayList<Integer>(26);


        if (names != null) {
            for (int i = 0, size = names.size(); i < size; i++) {
                String section = String.valueOf(names.get(i).charAt(0)).toUpperCase();
                if (!sections.contains(section)) {
                    sections.add(section);
                    sectionPositions.add(i);
                }
            }

            return sections.toArray(new String[0]);
        }
        // With no names list the method returns null, and sectionPositions is left as the empty
        // list made above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type picks the cast, so each holder is bound only with the kind of
        // item it was created for.
        switch (holder.getItemViewType()) {
            case TYPE_CONTACT:
                ContactHolder dataHolder = (ContactHolder) holder;
                dataHolder.setPhoto(((ContactRecord) items.get(position)).getPhotoUri());
                dataHolder.setName(((ContactRecord) items.get(position)).getName());

                ContactRecord contactRecord = (ContactRecord) items.get(position);
                Logger.debug("isRegistered :: " + contactRecord.isRegistered());
                // Registered contacts get the primary colour and others get black; both branches
                // set a colour because recycled holders keep the last one.
                if (contactRecord.isRegistered()) {
                    dataHolder.nameText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    dataHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
                }

                break;
            case TYPE_SEPARATOR:
                SeparatorHolder separatorHolder = (SeparatorHolder) holder;
                separatorHolder.setSeparatorText((String) items.get(position));
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_CONTACT:

                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false);
                return new ContactHolder(itemView);

            case TYPE_SEPARATOR:

                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_seperator, parent, false);
                return new SeparatorHolder(itemView);
        }
        return null;
    }

    /**
     * Replaces the list outright and redraws every row; names and the section index stay as they
     * were.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row from the current list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class ContactHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView nameText;


        private ContactHolder(View view) {

            super(view);

            profileImage = view.findViewById(R.id.profileimg);
            nameText = view.findViewById(R.id.name);

            // The listener looks up the item at the holder's position when it is clicked, not when
            // it is created, so it follows rebinding and list changes; both of the record's ids go
            // to ContactDetailActivity as intent extras.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Get contact */
                    ContactRecord record = (ContactRecord) items.get(getAbsoluteAdapterPosition());
                    Intent intent = new Intent(context, ContactDetailActivity.class);
                    intent.putExtra("contactId", record.getContactId());
                    intent.putExtra("contactIdInPhoneBook", record.getContactIdInPhoneBook());
                    context.startActivity(intent);
                }
            });
        }
        private void setPhoto(String photoUri){

            // A null photo URI shows the light grey colour resource instead, which also clears any
            // image left over from a recycled row.
            if (photoUri != null){
                profileImage.setImageURI(Uri.parse(photoUri));
            }else {
                profileImage.setImageResource(R.color.lightgrey);
            }


        }
        private void setName(String name){

            nameText.setText(name);
        }

    }

    private class SeparatorHolder extends RecyclerView.ViewHolder {

        private TextView separatorText;

        SeparatorHolder(View view) {

            super(view);

            separatorText = view.findViewById(R.id.seperatorText);
        }

        void setSeparatorText(String text) {
            separatorText.setText(text);

        }

    }

}
