/*
 * Holds a person's profile: identity, age, gender, ethnicity, height, weight and position. It is
 * Serializable, and getKey joins the identifying fields into one string. The nested enums turn
 * integer ordinals back into constants, with a fallback for out-of-range values.
 */
package com.brirotro.sdk.model;

import java.io.Serializable;

/**
 * @hide
 */
public class Profile implements Serializable {

    public String id;
    public String name;
    public Integer age;
    public Gender gender;
    public Ethnicity ethnicity;
    public Integer height;
    public Integer weight;
    public String position;

    /**
     * The int arguments are autoboxed into the Integer fields; position is not set here and stays
     * null.
     */
    public Profile(String id, String name, int age, Gender gender, int height, int weight, Ethnicity ethnicity) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.ethnicity = ethnicity;
    }

    /**
     * For example, id p1, name Ann, age 30, gender F and ethnicity A give p1_Ann_30_F_A. Height,
     * weight and position are not part of the key, and a null gender or ethnicity throws.
     */
    public String getKey() {
        return id + "_" + name + "_" + age + "_" + gender.toString() + "_" + ethnicity.toString();
    }

    public enum Gender {

        F,
        M;

        public String toFullString() {
            switch (this) {
                case F:
                    return "Female";
                case M:
                    return "Male";
            }
            return null;
        }

        /**
         * Maps by declaration order (0 is F, 1 is M); any other value falls back to F.
         */
        public static Gender valueOf(int value) {
            for (Gender g : Gender.values()) {
                if (g.ordinal() == value) return g;
            }
            return F;
        }
    }

    public enum Ethnicity {

        A,
        B,
        H,
        N,
        P,
        W;

        public String toFullString() {
            switch (this) {
                case A:
                    return "Asian";
                case B:
                    return "Black";
                case H:
                    return "Hispanic";
                case N:
                    return "Native American";
                case P:
                    return "Pacific Islander";
                case W:
                    return "White";
            }
            return null;
        }

        /**
         * Maps by declaration order from 0 to 5; any other value, such as 6 or -1, falls back to
         * A.
         */
        public static Ethnicity valueOf(int value) {
            for (Ethnicity e : Ethnicity.values()) {
                if (e.ordinal() == value) return e;
            }
            return A;
        }
    }

    /**
     * The label reads Person, not Profile.
     */
    @Override
    public String toString() {
        return "Person{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", age=" + age +
                ", gender=" + gender +
                ", ethnicity=" + ethnicity +
                ", height=" + height +
                ", weight=" + weight +
                ", position='" + position + '\'' +
                '}';
    }
}
