package org.renvavel.docscanner.listener;

import java.util.ArrayList;

public interface ToolbarCallback {
    void toolbarDeleteClicked(String path);
    void toolbarShareClicked(ArrayList<String> listOfImagePAths, String path);
}
