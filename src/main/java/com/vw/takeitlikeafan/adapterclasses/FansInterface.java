package com.vw.takeitlikeafan.adapterclasses;

import android.view.View;

public interface FansInterface<Fans>
{
    /**
     * Fans is the type parameter here, so the argument names the class fully qualified.
     */
    void onItemClick(View view, com.vw.takeitlikeafan.adapterclasses.Fans fans);
}
