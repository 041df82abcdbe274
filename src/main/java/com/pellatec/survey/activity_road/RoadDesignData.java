package com.pellatec.survey.activity_road;

/**
 * The road design under its older name (the drawing view still calls it so); all of it is
 * RoadDesignManager, whose shared instance getInstance() returns.
 */
public class RoadDesignData extends RoadDesignManager {
}
