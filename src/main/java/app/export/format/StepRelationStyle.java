/*
 * Cascading menu attribute style. steps holds the entries, editing is allowed by default and
 * totalSteps starts at 5. The five step titles stay null unless the XML supplies them.
 */
package app.export.format;

import java.util.ArrayList;

public class StepRelationStyle extends AttributeStyle {
    public ArrayList<StepMenuItem> steps;
    public boolean allowEdit;
    public int totalSteps;
    public String stepTitle1;
    public String stepTitle2;
    public String stepTitle3;
    public String stepTitle4;
    public String stepTitle5;

    public StepRelationStyle() {
        this.steps = new ArrayList();
        this.allowEdit = true;
        this.totalSteps = 5;
    }
}
