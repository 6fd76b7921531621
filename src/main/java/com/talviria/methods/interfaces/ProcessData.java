/*
 * Callback contract with five untyped result slots and one failure slot; AuthDialogListener uses
 * processObj4 and failConnect.
 */
package com.talviria.methods.interfaces;

public interface ProcessData {
    public void processObj1(Object obj);
    
    public void processObj2(Object obj);

    public void processObj3(Object obj);

    public void processObj4(Object obj);

    public void processObj5(Object obj);

    public void failConnect(Object obj);
}
