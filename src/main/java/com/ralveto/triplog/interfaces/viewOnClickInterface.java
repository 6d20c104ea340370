/*
 * Callback that hands an Intent to the implementer when a view is clicked.
 */
package com.ralveto.triplog.interfaces;

import android.content.Intent;

public interface viewOnClickInterface {	
	public <T> void onClick(Intent intent);
}
