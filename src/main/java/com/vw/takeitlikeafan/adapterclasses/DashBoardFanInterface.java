/*
 * Click callback for a connection entry, giving the clicked view and its CONNECTIONS record.
 */
package com.vw.takeitlikeafan.adapterclasses;

import android.view.View;

public interface DashBoardFanInterface<T>
{
    void onItemClick(View view, CONNECTIONS connections);
}
