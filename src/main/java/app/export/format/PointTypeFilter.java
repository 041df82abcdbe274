package app.export.format;

/**
 * Which point types an export takes, one flag (1 on, 0 off) per type; saved to Export.cfg.
 */
public class PointTypeFilter {
    public int assistant;
    public int calculate;
    public int control;
    public int input;
    public int stakeout;
    public int survey;
}
