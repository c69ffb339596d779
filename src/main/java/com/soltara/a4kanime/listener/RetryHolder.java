/*
 * Lazily created single instance holding a RetryListener. CategoryFragment stores itself here in
 * onViewReady and clears it in onDestroy.
 */
package com.soltara.a4kanime.listener;

public final class RetryHolder {
    private static RetryHolder instance=null;
    public RetryListener listener;

    public static RetryHolder getInstance(){
        if (instance==null){
            instance=new RetryHolder();
        }
        return instance;
    }

    private void setListener(RetryListener listener){
        this.listener=listener;
    }

    private RetryListener getListener(){
        return listener;
    }
}
