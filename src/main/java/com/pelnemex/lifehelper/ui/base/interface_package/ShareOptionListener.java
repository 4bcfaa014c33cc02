/*
 * Callback for the delete, edit and share actions on an item.
 */
package com.pelnemex.lifehelper.ui.base.interface_package;

public interface ShareOptionListener {
    void onDeleteClicked();

    void onEditClicked();

    void onShareClicked();
}
