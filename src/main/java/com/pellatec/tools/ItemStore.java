/*
 * Keeps two separate in-memory lists of CoordinateLabel objects behind one lazily created shared
 * instance. The primary list is used item by item through add, index, size and clear calls; the
 * secondary list is handed out whole.
 */
package com.pellatec.tools;

import app.export.format.CoordinateLabel;

import java.util.ArrayList;

/**
 * 单例类，存储CoordinateLabel列表
 * 
 */
public class ItemStore {
	private static ItemStore instance = null;
	private ArrayList<CoordinateLabel> items = new ArrayList<CoordinateLabel>();
	private ArrayList<CoordinateLabel> secondaryItems = new ArrayList<CoordinateLabel>();
	
    public static ItemStore getInstance(){
     	if(instance==null)
     		instance = new ItemStore();
    	return instance;
    }
    
    public void addItem(CoordinateLabel entity) {
    	items.add(entity);
	}
    
    public int size(){
    	return items.size();
    }
    
    public CoordinateLabel getItem(int index){
    	// The index must lie in 0 to size()-1, or ArrayList throws IndexOutOfBoundsException.
    	return items.get(index);
    }
    
    public void clearItems(){
    	items.clear();
    }
    
    //secondary
    public void addSecondaryItem(CoordinateLabel entity) {
    	secondaryItems.add(entity);
    }
    public void clearSecondaryItems(){
    	secondaryItems.clear();
    }
    
    /**
     * Returns the stored list itself, so a caller's changes alter this store's contents.
     */
    public ArrayList<CoordinateLabel> getSecondaryItems(){
    	return secondaryItems;
    }
}
