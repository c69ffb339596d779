/*
 * Lazily created single instance holding a ContentListener. CategoryFragment's retry click calls
 * onContentReady on whatever listener is stored here.
 */
package com.soltara.a4kanime.listener;

public final class RefreshHolder {
    private static RefreshHolder instance=null;
    public ContentListener listener;

    public static RefreshHolder getInstance(){
        if (instance==null){
            instance=new RefreshHolder();
        }
        return instance;
    }

    private void setListener(ContentListener listener){
        this.listener=listener;
    }

    private ContentListener getListener(){
        return listener;
    }
}
