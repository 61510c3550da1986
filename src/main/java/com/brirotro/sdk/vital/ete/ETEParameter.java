package com.brirotro.sdk.vital.ete;

/**
 * The person the ETE analysis runs for: gender 1 is female, 2 male; height in cm, weight in kg.
 * accountId keys the values the analysis learns about that person.
 */
public class ETEParameter {
    public String accountId;
    public int age;
    public int gender;
    public int height;
    public int weight;
}
