package com.vw.takeitlikeafan.adapterclasses;

import android.view.View;

public interface DashBoardFanInterface<CONNECTIONS>
{
    /**
     * Here CONNECTIONS names the type parameter, so the class must be written fully qualified.
     */
    void onItemClick(View view, com.vw.takeitlikeafan.adapterclasses.CONNECTIONS connections);
}
