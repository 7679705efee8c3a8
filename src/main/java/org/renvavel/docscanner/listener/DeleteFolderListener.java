/*
 * Callback for folder actions: delete, move, rename, share or save as PDF by path, or open by list
 * position.
 */
package org.renvavel.docscanner.listener;

public interface DeleteFolderListener {

     void deleteFolder(String filePath);
     void openFolder(int position);
     void moveFolder(String filePath);
     void renameFolder(String filePath);
     void shareFolder(String filePath);
     void savePdfToPhone(String filePath);

}
