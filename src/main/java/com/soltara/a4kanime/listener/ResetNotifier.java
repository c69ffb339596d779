package com.soltara.a4kanime.listener;

/**
 * Lazy, unsynchronized singleton holding the ResetListener told when the favourites change. The
 * listener field is public and is set directly.
 */
public final class ResetNotifier {
    private static ResetNotifier instance=null;
    /**
     * Holds only one listener at a time; assigning a new one replaces the previous one.
     */
    public ResetListener listener;

    public static ResetNotifier getInstance(){
        if (instance==null){
            instance=new ResetNotifier();
        }
        return instance;
    }
}
