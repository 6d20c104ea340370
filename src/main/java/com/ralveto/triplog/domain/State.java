package com.ralveto.triplog.domain;

/**
 * The jurisdictions that state mileage is kept for: the US states, the District of Columbia and
 * the Canadian provinces and territories, each under its two-letter postal code, which is how an
 * address names it.
 */
public enum State {
    AL, AK, AZ, AR, CA, CO, CT, DE, DC, FL, GA, HI, ID, IL, IN, IA, KS, KY, LA, ME, MD, MA, MI, MN,
    MS, MO, MT, NE, NV, NH, NJ, NM, NY, NC, ND, OH, OK, OR, PA, RI, SC, SD, TN, TX, UT, VT, VA, WA,
    WV, WI, WY,
    AB, BC, MB, NB, NL, NS, NT, NU, ON, PE, QC, SK, YT
}
