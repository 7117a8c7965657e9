/*
 * Declares select-all, unselect-all and cancel operations on a selection.
 */
package com.dalrira.music.mymusic.activity;

public interface SelectionOperator {
    
    void doSelectAll();
    void doUnSelectAll();
    void doCancel();
    
}
