/*
 * Lazily created single instance holding a VoidCallback. Its accessor, field, setter and getter
 * are all private to the class.
 */
package com.soltara.a4kanime.listener;

public final class CallbackHolder {
    private static CallbackHolder instance=null;
    private VoidCallback listener;

    private static CallbackHolder getInstance(){
        if (instance==null){
            instance=new CallbackHolder();
        }
        return instance;
    }

    private void setListener(VoidCallback listener){
        this.listener=listener;
    }

    private VoidCallback getListener(){
        return listener;
    }

}
