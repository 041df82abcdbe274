/*
 * Holds the title and subtitle text of one ListItemAdapter row.
 */
package com.pellatec.device.command;

public class ListItem {
    public String title = "";
    public String subtitle = "";
}
