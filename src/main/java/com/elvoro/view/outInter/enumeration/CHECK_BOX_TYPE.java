/*
 * Three-way check state, each constant holding a fixed private index from 1 to 3.
 */
package com.elvoro.view.outInter.enumeration;

public enum CHECK_BOX_TYPE
{
    ALL(1),
    
    SOME(2),
    
    NO(3);
    
    private final int index;
    
    private CHECK_BOX_TYPE(final int i)
    {
        this.index = i;
    }
}
