package com.vw.takeitlikeafan.adapterclasses;

import android.view.View;

/**
 * AllItemsJava is a type parameter, so item takes whatever type the implementer binds.
 */
public interface OnRecyclerViewItemClickListener<AllItemsJava>
{
    void onItemClick(View view, AllItemsJava item);
}
