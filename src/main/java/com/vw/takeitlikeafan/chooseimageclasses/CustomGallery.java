/*
 * Holds one gallery image's path, its selection flag and an optional image id.
 */
package com.vw.takeitlikeafan.chooseimageclasses;

public class CustomGallery
{
    public String sdcardPath;
    public boolean isSeleted = false;
    public String imageId;

    /**
     * Assigns each field to itself, so sdcardPath stays null and isSeleted stays false.
     */
    public CustomGallery() {
        this.sdcardPath = sdcardPath;
        this.isSeleted = isSeleted;
    }

    public CustomGallery(String sdcardPath, boolean isSeleted)
    {
        this.sdcardPath = sdcardPath;
        this.isSeleted = isSeleted;
    }

    /**
     * The only constructor that sets imageId.
     */
    public CustomGallery( String sdcardPath, boolean isSeleted,String imgId ) {
        this.sdcardPath = sdcardPath;
        this.isSeleted = isSeleted;
        this.imageId = imgId;
    }

}
