/*
 * Callback for toolbar actions on one image in a document list, each given its image path, plus
 * preview, reordering and handing back the updated list of image names.
 */
package org.renvavel.docscanner.listener;

import java.util.ArrayList;

public interface DocumentListToolbarCallback {
    void toolbarEditClicked(String imagePath);
    void toolbarDeleteClicked(String imagePath);
    void toolbarShareClicked(ArrayList<String> listOfImagePAths, String imagePath);
    void toolbarCropClicked(String imagePath);
    void toolbarSignatureClicked(String imagePath);
    void toolbarEraseImage(String imagePath);
    void toolbarCompressImage(String imagePath);
    void toolbarPrintImage(String imagePath);
    void toolbarMoveImage(String imagePath);
    void toolbarOpenPreiviewPage(String imagePath, int position);
    void openDirChooserIntent(String imagePath);
    /**
     * Carries both the source and target list positions together with the path of the moved image.
     */
    void toolbarMoveToPosition(int fromPos, int toPos, String imagePath);
    void toolbarUpdateListImagesName(ArrayList<String> listImagesName);
}
