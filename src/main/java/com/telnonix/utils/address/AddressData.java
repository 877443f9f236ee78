package com.telnonix.utils.address;

import java.util.ArrayList;
import java.util.List;

/**
 * The names chosen in the address picker, from the top level down (e.g. province, city,
 * district).
 */
public class AddressData {
    private final List<String> names;

    public AddressData(List<String> names) {
        this.names = new ArrayList<>(names);
    }

    /**
     * The chosen names joined by a space, "" when nothing is chosen.
     */
    public String getSelectText() {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(name);
        }
        return sb.toString();
    }
}
