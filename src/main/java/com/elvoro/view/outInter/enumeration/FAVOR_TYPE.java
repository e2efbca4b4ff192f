/*
 * Two constants that, per their comments, tell a favorite apart from a bookmark.
 */
package com.elvoro.view.outInter.enumeration;

public enum FAVOR_TYPE
{
    /**
     * 收藏
     */
    FAVOR_FAVORITE,
    
    /**
     * 书签
     */
    FAVOR_BOOKMARK;
    
}
