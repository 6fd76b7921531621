/*
 * Contract for an image record: its IDs, the owning user and post, an avatar, and three image-size
 * URLs.
 */
package com.talviria.methods.interfaces;

public interface IWeiboImage {
    public String getID();

    public String getWeiboUserID();

    public String getProfileImageUrl();
    
    public String getWeiboID();
    
    public String getOriginalImageUrl();
    
    public String getMiddleImageUrl();
    
    public String getThumbImageUrl();
}
