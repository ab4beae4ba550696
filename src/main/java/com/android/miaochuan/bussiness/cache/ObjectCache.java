/*
 * Holds one process-wide pair of string-keyed maps, one for ConnectionManager objects and one for
 * Runnable objects; each get and put picks its map with the OBJECT_MAP or RUNNABLE_MAP code.
 */
package com.android.miaochuan.bussiness.cache;

import com.android.miaochuan.bussiness.store.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {

    public static final int OBJECT_MAP = 0x001;
    public static final int RUNNABLE_MAP = 0x002;

    private static ObjectCache instance = null;
    private Map objectMap = null;
    private Map runnableMap = null;

    private ObjectCache(){
        this.objectMap = new HashMap();
        this.runnableMap = new HashMap();
    }

    /**
     * Built lazily with double-checked locking; the maps inside are plain HashMaps without locking
     * of their own.
     */
    public static ObjectCache getInstance(){
        if(instance == null){
            synchronized (ObjectCache.class){
                if(instance == null){
                    instance = new ObjectCache();
                }
            }
        }
        return instance;
    }
    /**
     * An unknown status code yields null, the same as a missing key.
     */
    public Object get(String key,int status){
        Object object = null;
        switch (status) {
            case OBJECT_MAP:
                object = this.objectMap.get(key);
                break;
            case RUNNABLE_MAP:
                object = this.runnableMap.get(key);
                break;
        }
        return object;
    }
    /**
     * The value is cast to the chosen map's type, so a wrong type throws ClassCastException; an
     * unknown status stores nothing.
     */
    public void put(String key,Object object,int status){
        switch(status){
            case OBJECT_MAP:
                this.objectMap.put(key, (ConnectionManager)object);
                break;
            case RUNNABLE_MAP:
                this.runnableMap.put(key, (Runnable)object);
                break;
        }
    }
}
