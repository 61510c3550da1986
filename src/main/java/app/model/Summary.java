/*
 * Plain holder for summary figures of a set of samples, plus a string-to-string attribute table.
 */
package app.model;

import java.util.Hashtable;

/**
 * 样本汇总数据
 */
public class Summary {
    public double average;
    public int minimum;
    public int maximum;
    public int total;
    public Hashtable<String,String> attributes = new Hashtable<String,String>();
}
