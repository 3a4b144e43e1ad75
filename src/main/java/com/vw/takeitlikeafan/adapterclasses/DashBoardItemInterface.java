/*
 * Click callback for a collection entry, giving the clicked view and its MYCOLLECTION record.
 */
package com.vw.takeitlikeafan.adapterclasses;

import android.view.View;

public interface DashBoardItemInterface<T>
{
    void onItemClick(View view, MYCOLLECTION mycollection);
}
