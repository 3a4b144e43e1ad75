/*
 * Generic click callback that passes the clicked view and its item of type T.
 */
package com.vw.takeitlikeafan.adapterclasses;

import android.view.View;

public interface OnRecyclerViewItemClickListener<T>
{
    void onItemClick(View view, T item);
}
