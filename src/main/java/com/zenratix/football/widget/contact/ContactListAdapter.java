package com.zenratix.football.widget.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenratix.football.R;

import java.util.Collections;
import java.util.List;

/**
 * Contact rows in index-letter order. The row layout's sectionTextView shows the letter above
 * the first row of each letter, except in search mode; the sections are A to Z and "#".
 * The given list is sorted in place, so the caller's positions stay valid.
 */
public abstract class ContactListAdapter extends ArrayAdapter<ContactItemInterface> implements SectionIndexer {

	static final String[] SECTIONS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final int resource;
	private boolean inSearchMode;

	public ContactListAdapter(Context context, int resource, List<ContactItemInterface> items) {
		super(context, resource, items);
		this.resource = resource;
		// Sorted only here. Items added later are not re-sorted, yet the headers and
		// getPositionForSection rely on this order.
		Collections.sort(items, new ContactItemComparator());
	}

	/** Fills the row for item; parentView is the whole row. */
	public abstract void populateDataForRow(View parentView, ContactItemInterface item, int position);

	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		ContactItemInterface item = getItem(position);
		// A row layout without sectionTextView simply gets no headers.
		View section = view.findViewById(R.id.sectionTextView);
		if (section != null) {
			String letter = item.getAlpha();
			// Section indices are compared, so "a" and "A", or any two non-letters, count as the
			// same section.
			boolean first = position == 0 || sectionOf(getItem(position - 1).getAlpha()) != sectionOf(letter);
			if (first && !inSearchMode) {
				((TextView) section).setText(SECTIONS[sectionOf(letter)]);
				section.setVisibility(View.VISIBLE);
			} else {
				// Rows are recycled, so a reused header row must be hidden explicitly.
				section.setVisibility(View.GONE);
			}
		}
		populateDataForRow(view, item, position);
		return view;
	}

	@Override
	public Object[] getSections() {
		return SECTIONS;
	}

	/** The first row at or after the section's letter; the last row when none follows. */
	@Override
	public int getPositionForSection(int section) {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			// The >= makes an empty letter lead to the next letter that has rows. Example: with no
			// "B" contacts, B jumps to the first "C" row.
			if (sectionOf(getItem(i).getAlpha()) >= section) {
				return i;
			}
		}
		// An empty list gives 0.
		return Math.max(0, count - 1);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Out-of-range positions give section 0, "A".
		return position < 0 || position >= getCount() ? 0 : sectionOf(getItem(position).getAlpha());
	}

	/** Index of a letter in SECTIONS; anything but A to Z counts as "#". */
	static int sectionOf(String alpha) {
		// Only one-character letters count: "Ab", "" and null all go to "#".
		if (alpha != null && alpha.length() == 1) {
			char c = Character.toUpperCase(alpha.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return c - 'A';
			}
		}
		return SECTIONS.length - 1;
	}
}
