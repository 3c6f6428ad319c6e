package com.zenratix.football.widget.contact;

/**
 * An entry of the contact list.
 */
public interface ContactItemInterface {

	/** The text the list sorts and searches by, e.g. the full pinyin of the name. */
	String getItemForIndex();

	/** The text shown for the entry. */
	String getDisplayInfo();

	/** The index letter, "A" to "Z", or "#" for anything else. */
	String getAlpha();
}
