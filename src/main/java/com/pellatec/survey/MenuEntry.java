/*
 * Holds one menu row: its title, an icon drawable loaded from a resource id at construction, and a
 * position defaulting to -1.
 */
package com.pellatec.survey;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MenuEntry
{
	public CharSequence title;
	public Drawable icon;
	public int position = -1;
	
	public MenuEntry(Context context, CharSequence title, int iconId, int position)
	{
		this.title = title;
		this.icon = context.getResources().getDrawable(iconId);
		this.position = position;
	}
}
