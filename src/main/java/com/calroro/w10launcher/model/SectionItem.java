/*
 * Header row type. isSection is always true, and the header's letter is fixed when the header is
 * built.
 */
package com.calroro.w10launcher.model;

import com.calroro.w10launcher.interfaces.Item;

/**
 * The letter header above the apps whose labels start with it.
 */
public class SectionItem implements Item {
    private char alphabet;

    public SectionItem(char alphabet) {
        this.alphabet = alphabet;
    }

    public char getAlphabet() {
        return alphabet;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
