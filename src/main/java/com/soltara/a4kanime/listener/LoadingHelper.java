package com.soltara.a4kanime.listener;

import java.util.List;

import com.soltara.a4kanime.model.Wallpaper;

/**
 * Lazy, unsynchronized singleton holding the ListListener that receives each further page of
 * wallpapers. The listener field is public and is set directly.
 */
public final class LoadingHelper {
    private static LoadingHelper instance=null;
    public ListListener listener;

    /**
     * The first call creates the instance and later calls return it. The listener stays set until
     * it is replaced or nulled.
     */
    public static LoadingHelper getInstance(){
        if (instance==null){
            instance=new LoadingHelper();
        }
        return instance;
    }

    /**
     * Hands a loaded page to the registered listener, if any.
     */
    public static void notifyLoaded(List<Wallpaper> page){
        ListListener listener=getInstance().listener;
        // With no listener registered, the page is dropped and not kept for a later listener.
        if (listener!=null){
            listener.onListLoaded(page);
        }
    }
}
