/*
 * Contract for a tag exposing a name and a separate screen name.
 */
package com.talviria.methods.interfaces;

public interface ITag {
    public String getName();
    
    public String getScreenName();
}
