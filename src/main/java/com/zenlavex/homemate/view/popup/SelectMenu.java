/*
 * Holds the title that a SelectMenuPopup shows for one item; the title never changes after
 * construction.
 */
package com.zenlavex.homemate.view.popup;

/**
 * An item of a SelectMenuPopup.
 */
public class SelectMenu {

    private String title;

    public SelectMenu(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
