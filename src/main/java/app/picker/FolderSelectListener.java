/*
 * Callback that receives the adapter position of a folder entry the user clicked.
 */
package app.picker;

public interface FolderSelectListener {
   void onPositionSelected(int position);
}
