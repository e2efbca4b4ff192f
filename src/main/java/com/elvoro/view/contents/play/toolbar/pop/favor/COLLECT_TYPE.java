/*
 * Passed to OnClickFavouriteTypeListener, and its number of values also sets the pop-up's row
 * count.
 */
package com.elvoro.view.contents.play.toolbar.pop.favor;

/**
 * What the favourite pop-up saves: the current channel to the favourites, or the current
 * windows as a view port.
 */
public enum COLLECT_TYPE {
    FAVOURITE,
    VIEW_PORT
}
