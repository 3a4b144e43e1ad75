/*
 * Holds one event's id, name, start and end dates, business id, description, website and image,
 * all as strings with no parsing.
 */
package com.vw.takeitlikeafan.adapterclasses;

public class UpcomingEventItem
{
    public String id = null;
    public String name = null;
    public String startDate = null;
    public String endDate = null;
    public String bizId = null;
    public String description = null;
    public String website = null;
    public String image = null;

    /**
     * The argument startdate fills the startDate field, and the remaining arguments map in the
     * order they are declared.
     */
    public UpcomingEventItem(String id,String name,String startdate,String endDate,String bizId,String description,String website,String image)
    {
        this.id = id;
        this.name = name;
        this.startDate = startdate;
        this.endDate = endDate;
        this.bizId = bizId;
        this.description = description;
        this.website = website;
        this.image = image;
    }
}
