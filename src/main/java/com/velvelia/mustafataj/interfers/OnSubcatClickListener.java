/*
 * Callback with a subcategory id and a category id, implemented by fragmentSubcats and
 * fragmentSubcatsEdit.
 */
package com.velvelia.mustafataj.interfers;

public interface OnSubcatClickListener {
    void onSubcatClicked(int subcatid, int catid);
}
