/*
 * Holds an array of Range items, which stays null until a caller assigns one.
 */
package ZHD.Coordlib.model;

import java.io.Serializable;

public class ParamSet implements Serializable {
	public Range[] items;
	
	public ParamSet() {
		items = null;
	}
}
