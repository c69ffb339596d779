/*
 * Lazily created holder for a ListListener. The static instance field and the listener are public,
 * while getInstance, the setter and the getter are private.
 */
package com.soltara.a4kanime.listener;

public final class ListCallbackHolder {
    public static ListCallbackHolder instance=null;
    public ListListener listener;

    private static ListCallbackHolder getInstance(){
        if (instance==null){
            instance=new ListCallbackHolder();
        }
        return instance;
    }

    private void setListener(ListListener listener){
        this.listener=listener;
    }

    private ListListener getListener(){
        return listener;
    }
}
