package com.brameza.xuepay.tust.model;

/** An entry of the phone book; sortLetters is its index letter, "@" first and "#" last. */
public class PhoneContactPeopleItem {
    public String name;
    public String phoneNumber;
    public String sortLetters;
}
