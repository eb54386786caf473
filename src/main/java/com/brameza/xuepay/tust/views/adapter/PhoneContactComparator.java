package com.brameza.xuepay.tust.views.adapter;

import com.brameza.xuepay.tust.model.PhoneContactPeopleItem;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments must be PhoneContactPeopleItem, or the casts throw
 * ClassCastException.
 */
public class PhoneContactComparator implements Comparator{
    @Override
    public int compare(Object first, Object second) {
        PhoneContactPeopleItem o1 = (PhoneContactPeopleItem) first;
        PhoneContactPeopleItem o2 = (PhoneContactPeopleItem) second;

        return compareSortLetters(o1, o2);

    }

    public int compareSortLetters(PhoneContactPeopleItem o1, PhoneContactPeopleItem o2) {

        // Equal sort letters compare equal; otherwise "@" is forced to the front and "#" to the
        // end. All other sort letters compare lexicographically by String.compareTo.
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
