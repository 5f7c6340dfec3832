/*
 * Builds a new array of eleven camera filter objects from the cvfilter library, in a fixed order
 * that callers can use as indexes. Index 0 is Normal, and the Activity is passed only to the
 * filters whose constructors take one.
 */
package com.mimevio.activity;

import android.app.Activity;

import me.isming.tools.cvfilter.library.Barcelona;
import me.isming.tools.cvfilter.library.Beijing;
import me.isming.tools.cvfilter.library.ICVFilter;
import me.isming.tools.cvfilter.library.Istanbul;
import me.isming.tools.cvfilter.library.NewYork;
import me.isming.tools.cvfilter.library.Normal;
import me.isming.tools.cvfilter.library.Paris;
import me.isming.tools.cvfilter.library.Rio;
import me.isming.tools.cvfilter.library.Rome;
import me.isming.tools.cvfilter.library.Santorini;
import me.isming.tools.cvfilter.library.TelAviv;
import me.isming.tools.cvfilter.library.Tokyo;

public class LCvFilterArray
{
	public static ICVFilter[] getCvFilterObj( Activity paramActivity ) {
		
		ICVFilter[] theCvFilter = null;
		
		// The size must equal the highest index filled below plus one, so adding a filter needs
		// both a larger size and a new slot.
		theCvFilter = new ICVFilter[11];
		
		theCvFilter[0] = new Normal();
		
		theCvFilter[1] = new Paris(paramActivity);
		
		theCvFilter[2] = new Rio(paramActivity);
		
		theCvFilter[3] = new Santorini(paramActivity);
		
		theCvFilter[4] = new Beijing();
		
		theCvFilter[5] = new Barcelona(paramActivity);
		
		theCvFilter[6] = new Tokyo();
		
		theCvFilter[7] = new Rome(paramActivity);
		
		theCvFilter[8] = new NewYork();
		
		theCvFilter[9] = new TelAviv(paramActivity);
		
		theCvFilter[10] = new Istanbul(paramActivity);

		return theCvFilter;
    }
	
}	//end of class
