/*
 * Plain holder pairing a menu title and index with its MenuType, defaulting to MENU_TYPE_NULL.
 */
package com.pellatec.surpad;

public class MenuItem {
    public String title="";
    public int index=0;
    public MenuType type = MenuType.MENU_TYPE_NULL;
}
