/*
 * Lets callers toggle paging and jump to a page from an item hint and position.
 */
package jp.quatenex.gallery.android.camera;

public interface PageScrollable {
	
	public void setPageable(boolean neeedPaging);
	
	public void gotoPageByHint(String item, int position);

}
