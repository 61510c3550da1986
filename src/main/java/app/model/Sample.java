/*
 * Holds one sample's five values as public fields; the constructor takes weight as an int and
 * stores it widened to double.
 */
package app.model;

/**
 * 样本数据
 */
public class Sample {
    public int kind;
    public double weight;
    public double scale;
    public int flags;
    public int count;

    public Sample(int kind, int weight, double scale, int flags, int count) {
        this.kind = kind;
        this.weight = weight;
        this.scale = scale;
        this.flags = flags;
        this.count = count;
    }
}
