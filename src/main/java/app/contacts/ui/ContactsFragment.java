/*
 * Shows the device contacts as a searchable list with section headers and a fast-scroll index bar,
 * plus a button that opens the dialer. onCreateView inflates the layout once, wires the views,
 * loads the contact snapshot from ContactManager and binds the adapter, also starting a contact
 * load or permission request when needed. updateStatus lets outside code trigger a reload or a
 * not-found message. Grouping and filtering both write into sectionIndex, which the adapter holds,
 * so that list is cleared and refilled, never replaced.
 */
package app.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.symelio.roshan.R;
import com.symelio.roshan.module.contacts.DialerActivity;
import com.brivovik.contacts.model.ContactRecord;

import ui.adapters.ContactListAdapter;
import app.prefs.ContactManager;
import log.Logger;
import app.core.PermissionManager;
import app.screens.BaseFragment;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;

import app.sip.ConfigKeys;

public class ContactsFragment extends BaseFragment
        implements View.OnClickListener, ConfigKeys {

    private TextView errorView;
    private ImageView moveToDialerButton;
    private IndexFastScrollRecyclerView indexScrollView;
    private ContactListAdapter contactsAdapter;
    /**
     * Grouped list mixing String headers and ContactRecord items; filtering reads only the records
     * from it.
     */
    private ArrayList<Object> allContacts;
    /**
     * One entry per item of the grouped list, giving that item's section letter; the adapter
     * receives this same instance at construction.
     */
    private ArrayList<String> sectionIndex = new ArrayList<>();
    /**
     * Distinct section letters from the last grouping, null until the first one; its size decides
     * whether the index bar shows.
     */
    private ArrayList<String> sectionHeaders;

    private void setupViews() {
        indexScrollView = rootView.findViewById(R.id.recyclerView);
        indexScrollView.setIndexBarColor(R.color.white);
        indexScrollView.setIndexBarTextColor(R.color.grey);
        indexScrollView.setIndexbarHighLightTextColor(R.color.black);
        indexScrollView.setIndexBarHighLightTextVisibility(true);
        indexScrollView.setIndexbarMargin(0.0F);
        indexScrollView.setIndexBarTransparentValue(0);
        indexScrollView.setIndexBarStrokeVisibility(false);
        moveToDialerButton = rootView.findViewById(R.id.moveToDialerPad);
        errorView = rootView.findViewById(R.id.error_msg);
        EditText filterView = rootView.findViewById(R.id.search);
        filterView.setHint(R.string.cs_contacts);
        filterView.setImeActionLabel(getString(R.string.cs_done), EditorInfo.IME_ACTION_DONE);
        filterView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including when the box is emptied; an empty filter matches
                // every name, since contains("") is true.
                filterContacts(editable.toString());
            }
        });
    }

    private void setupListeners() {
        moveToDialerButton.setOnClickListener(this);
    }

    private void loadContacts() {
        Logger.i(this, "prepareContents()");
        // A null errorView means setupViews has not run yet, so nothing is loaded and allContacts
        // keeps its old value.
        if (errorView == null) {
            Logger.log("");
            return;
        }
        allContacts = new ArrayList<>();
        // A null list and an empty list both end in the not-found text; only a non-empty list is
        // grouped and shown.
        if (ContactManager.getInstance().getContacts() != null) {
            if (ContactManager.getInstance().getContacts().size() > 0) {
                errorView.setVisibility(View.GONE);
                allContacts.addAll(ContactManager.getInstance().getContacts());
                // Replaces the flat records with the grouped list and refreshes sectionIndex and
                // sectionHeaders as a side effect.
                allContacts = groupBySection(allContacts);
                // The index bar shows only with more than five sections: six initials A to F show
                // it, five hide it.
                if (sectionHeaders.size() > 5) {
                    indexScrollView.setIndexBarVisibility(true);
                } else {
                    indexScrollView.setIndexBarVisibility(false);
                }
            } else if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(R.string.cds_contacts_not_found);
            }
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.cds_contacts_not_found);
        }
    }

    private void setupAdapter() {
        Logger.i(this, "setAdapter()");
        // The first call creates the layout manager and adapter around sectionIndex; later calls
        // only swap the item list and keep the shared index.
        if (contactsAdapter == null) {
            indexScrollView.setLayoutManager(new LinearLayoutManager(getContext()));
            indexScrollView.setItemAnimator(new DefaultItemAnimator());
            contactsAdapter = new ContactListAdapter(allContacts, getContext(), sectionIndex);
            indexScrollView.setAdapter(contactsAdapter);
        } else {
            contactsAdapter.setItems(allContacts);
        }
        contactsAdapter.refresh();
    }

    // Puts a header letter before each run of contacts sharing the same initial.
    private ArrayList<Object> groupBySection(ArrayList<?> list) {
        ArrayList<Object> objects = new ArrayList<>();
        sectionIndex.clear();
        sectionHeaders = new ArrayList<>();
        // Starts empty so the first record always opens a new section.
        String section = "";
        // Every element must be a ContactRecord; filterContacts drops the headers before passing
        // its list back in.
        for (ContactRecord record : (ArrayList<ContactRecord>) list) {
            // Runs are detected only between neighbours, ignoring case, so "Adam" then "anna"
            // share section "A", but records must arrive sorted by initial or a letter repeats as
            // a header.
            if (section.trim().isEmpty() || !section.equalsIgnoreCase(record.getName().substring(0, 1))) {
                section = record.getName().substring(0, 1);
                objects.add(section);
                objects.add(record);
                // Added twice so sectionIndex stays one-to-one with objects, once for the header
                // and once for its first record: Adam, Anna, Ben gives objects [A, Adam, Anna, B,
                // Ben] and sectionIndex [A, A, A, B, B].
                sectionIndex.add(section);
                sectionIndex.add(section);
                sectionHeaders.add(section);
            } else {
                sectionIndex.add(section);
                objects.add(record);
            }
        }
        return objects;
    }

    private void filterContacts(String filter) {
        ArrayList<Object> objects = new ArrayList<>();
        for (Object item : allContacts) {
            // Case-insensitive substring match on names only; headers are skipped here and rebuilt
            // by the regrouping below.
            if (item instanceof ContactRecord && ((ContactRecord) item).getName().toLowerCase().contains(filter.toLowerCase())) {
                objects.add(item);
            }
        }
        // Regrouping refills sectionIndex, which the adapter shares, and replaces sectionHeaders.
        // allContacts stays whole, so clearing the filter restores the full list.
        contactsAdapter.setItems(groupBySection(objects));
        if (sectionHeaders.size() > 5) {
            indexScrollView.setIndexBarVisibility(true);
        } else {
            indexScrollView.setIndexBarVisibility(false);
        }
    }

    public void updateStatus(int statusCode) {
        Logger.i(this, "updateStatus :: " + statusCode);
        // 3 and 0 reload and rebind the list, -1 shows not-found, and other codes are ignored.
        switch (statusCode) {
            case 3:
            case 0:
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                loadContacts();
                setupAdapter();
                return;
            case -1:
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(getString(R.string.cds_contacts_not_found));
                    return;
                }
                return;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        Logger.i(this, "onClick : " + v.getId());
        // Any click opens the dialer; the dialer button is the only view registered with this
        // listener.
        startActivity(new Intent(getActivity(), DialerActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so setup runs only the first time and later calls
        // return the same view with its current state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
            setupViews();
            setupListeners();
            // Runs before the permission check, so the branches below may overwrite its not-found
            // text with the loading text.
            loadContacts();
            if (PermissionManager.getInstance().hasPermissions(getActivity(), "android.permission.READ_CONTACTS")) {
                Logger.i(this, "has permission");
                // A null list means no load has happened yet, so one is started; a non-null list
                // was already shown by loadContacts.
                if (ContactManager.getInstance().getContacts() == null) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(getString(R.string.cds_loading));
                    ContactManager.getInstance().loadPhoneContacts(getActivity());
                }
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(getString(R.string.cds_loading));
                // No load starts on this path; the loading text stays until updateStatus replaces
                // it.
                PermissionManager.getInstance().requestPermissions(getActivity());
            }
            // Binds even when allContacts is empty, so a later updateStatus reload only needs to
            // swap items.
            setupAdapter();
        }
        return rootView;
    }
}
