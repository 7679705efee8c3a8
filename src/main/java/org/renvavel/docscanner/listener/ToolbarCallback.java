/*
 * Callback for deleting a named folder or sharing several folders by name.
 */
package org.renvavel.docscanner.listener;

import java.util.ArrayList;

public interface ToolbarCallback {
    void toolbarDeleteClicked(String folderName);
    void toolbarShareClicked(ArrayList<String> folderNames, String fileName);
}
