/*
 * Mutable holder of three strings; each starts null and changes only through its own setter, which
 * stores the argument without checks.
 */
package com.brameza.xuepay.tust.model;

public class StringTriple {

    private String first;
    private String second;
    private String third;

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
