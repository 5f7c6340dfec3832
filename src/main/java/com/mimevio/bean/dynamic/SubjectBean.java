/*
 * A topic whose id can also be set from text; non-numeric text throws NumberFormatException.
 */
package com.mimevio.bean.dynamic;

import com.evrelor.hy.bean.Gambit;

/**
 * 话题
 */
public class SubjectBean extends Gambit {

	public void setGambitId(String gambitId) {
		setGambitId(Integer.parseInt(gambitId));
	}
}
