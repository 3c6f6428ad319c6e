package com.zenratix.football.ui.holder;

import com.zenratix.football.ui.activity.BaseActivity;

/**
 * The filter box as the header of the contact list (ContactActivity); same view and listener
 * as ContactFilterHolder.
 */
public class ContactFilterHeaderHolder extends ContactFilterHolder {

	/**
	 * Behaves exactly like ContactFilterHolder. The hint is the data shown.
	 */
	public ContactFilterHeaderHolder(BaseActivity activity, String hint) {
		super(activity, hint);
	}
}
