/*
 * Lazily created single instance holding a PairListener. getInstance returns the same object on
 * every call, and the listener is set through the public field.
 */
package com.soltara.a4kanime.listener;

public final class PairCallbackHolder {
    private static PairCallbackHolder instance=null;
    public PairListener listener;

    public static PairCallbackHolder getInstance(){
        if (instance==null){
            instance=new PairCallbackHolder();
        }
        return instance;
    }

    private void setListener(PairListener listener){
        this.listener=listener;
    }

    private PairListener getListener(){
        return listener;
    }
}
