/*
 * Click callback for a fan entry, giving the clicked view and its Fans record.
 */
package com.vw.takeitlikeafan.adapterclasses;

import android.view.View;

public interface FansInterface<T>
{
    void onItemClick(View view, Fans fans);
}
