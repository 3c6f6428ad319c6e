/*
 * Sorts by section index from ContactListAdapter.sectionOf, where "#" has the last index, so "B"
 * against "#" gives 1 - 26 = -25. Ties fall back to case-insensitive index text, with null taken
 * as empty.
 */
package com.zenratix.football.widget.contact;

import java.util.Comparator;

/**
 * Orders contacts by index letter, "#" last, then by the full index text.
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		int byLetter = ContactListAdapter.sectionOf(lhs.getAlpha()) - ContactListAdapter.sectionOf(rhs.getAlpha());
		if (byLetter != 0) {
			return byLetter;
		}
		String l = lhs.getItemForIndex() == null ? "" : lhs.getItemForIndex();
		String r = rhs.getItemForIndex() == null ? "" : rhs.getItemForIndex();
		return l.compareToIgnoreCase(r);
	}
}
