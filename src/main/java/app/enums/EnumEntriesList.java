/*
 * Read-only list over an enum's entries array that answers contains and index queries in constant
 * time by treating each constant's ordinal as its position. Non-Enum arguments are rejected first;
 * then the array and the element's ordinal go to i_2.G, and only a result that is the very same
 * object counts as found, so a constant of another enum type with the same ordinal is not matched.
 */
package app.enums;

import A3.r_2;

import java.io.Serializable;

import n3.c_2;
import n3.i_2;

import app.enums.a_2;

final class EnumEntriesList extends c_2 implements a_2, Serializable {
    private final Enum[] entries;

    public EnumEntriesList(Enum[] entries) {
        r_2.f(entries, "entries");
        this.entries = entries;
    }

    public boolean containsElement(Enum element) {
        r_2.f(element, "element");
        return ((Enum) i_2.G(this.entries, element.ordinal())) == element;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Enum)) {
            return false;
        }
        return containsElement((Enum) obj);
    }

    @Override
    public Enum get(int index) {
        c_2.Companion.b(index, this.entries.length);
        return this.entries[index];
    }

    public int indexOfElement(Enum element) {
        r_2.f(element, "element");
        int ordinal = element.ordinal();
        if (((Enum) i_2.G(this.entries, ordinal)) != element) {
            return -1;
        }
        return ordinal;
    }

    public int lastIndexOfElement(Enum element) {
        r_2.f(element, "element");
        // Delegates to indexOf, since indexOfElement can only return the element's ordinal or -1.
        return indexOf(element);
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return indexOfElement((Enum) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        return lastIndexOfElement((Enum) obj);
    }
}
