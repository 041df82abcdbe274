/*
 * Lists transform types with integer codes from -1 to 2, and each constant registers itself by
 * code in a shared map as it is constructed.
 */
package ZHD.Coordlib.model;

import java.io.Serializable;
import java.util.HashMap;

public enum TransformType implements Serializable
{
	unknow(-1), 

	expand(0), 

	translation(1), 

	morph(2);

	private int code;
	private static HashMap<Integer, TransformType> registry;

	/**
	 * Creates the map on first use because enum constants are built before the enum's other static
	 * fields are initialized. registry has no initializer, so the entries put here are not reset
	 * afterwards.
	 */
	private static synchronized HashMap<Integer, TransformType> getRegistry()
	{
		if (registry == null)
		{
			registry = new HashMap<>();
		}
		return registry;
	}

	private TransformType(int code1)
	{
		this.code = code1;
		getRegistry().put(code1, this);
	}
}
