/*
 * String constants naming a single-pick and a multiple-pick action.
 */
package com.vw.takeitlikeafan.chooseimageclasses;

public class Action
{
    public final static String ACTION_MULTIPLE_PICK = "vik.ACTION_MULTIPLE_PICK";
    public final static String ACTION_PICK = "vik.ACTION_PICK";
}
