/*
 * Declares the empty class ViewUtils, which has no members or behavior.
 */
package com.ralveto.triplog.util

class ViewUtils
