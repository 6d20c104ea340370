/*
 * Plain holder for a copy request: the number of copies, the spacing interval, and whether
 * weekends are skipped.
 */
package com.ralveto.appshared.form;

import com.ralveto.type.Interval;

public class MakeCopy {
	public int nCopies;
	public Interval interval;
	public boolean skipWeekends;

	public MakeCopy(int nCopies, Interval interval, boolean skipWeekends) {
		this.nCopies = nCopies;
		this.interval = interval;
		this.skipWeekends = skipWeekends;
	}
}
