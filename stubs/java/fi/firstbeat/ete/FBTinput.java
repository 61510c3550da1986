/*
 * Stand-in for Firstbeat's ETE library (fi.firstbeat.ete), which no registry serves: the input of
 * one sample, as ETEManagerImpl fills it. See ETE.java.
 */
package fi.firstbeat.ete;

public class FBTinput {
    /** sampling rate of the acceleration samples, 16.16 fixed point */
    public int Fs;
    /** the RR interval that ends at this sample in ms, 0 when none does */
    public int rri;
    /** x, y, z of this acceleration sample, 1 g = 1024 */
    public int[] acc = new int[3];
}
