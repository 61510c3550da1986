/*
 * Stand-in for Firstbeat's ETE library (fi.firstbeat.ete): the person's parameters, as
 * ETEManagerImpl fills them. See ETE.java.
 */
package fi.firstbeat.ete;

public class FBTvars {
    public int AC;
    /** 1 female, 2 male */
    public int gender;
    public int age;
    public int height;
    public int weight;
    public int minHr;
    public int maxHr;
    public int maxMET;
    public int meanMAD;
    public int maxSleepQuality;
}
