/*
 * Serializable wrapper around one list of CircleTag objects; the list is null until setLables runs
 * and is stored and returned by reference.
 */
package com.mimevio.bean.action;

import com.evrelor.hy.bean.CircleTag;

import java.io.Serializable;
import java.util.List;

public class TransLablesBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CircleTag> lables;

	public List<CircleTag> getLables() {
		return lables;
	}

	public void setLables(List<CircleTag> lables) {
		this.lables = lables;
	}

}
