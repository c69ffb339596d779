/*
 * Lazily created single instance holding an EmptyListener. Callers assign and read the public
 * listener field directly, since the setter and getter are private.
 */
package com.soltara.a4kanime.listener;

public final class ActionHolder {
    private static ActionHolder instance=null;
    public EmptyListener listener;

    public static ActionHolder getInstance(){
        if (instance==null){
            instance=new ActionHolder();
        }
        return instance;
    }

    private void setListener(EmptyListener listener){
        this.listener=listener;
    }

    private EmptyListener getListener(){
        return listener;
    }
}
