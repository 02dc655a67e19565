/*
 * Holds one nested interface with the Adapter-style DataSetObserver register and unregister
 * methods.
 */
package com.quararex.library.utils;

import android.database.DataSetObserver;

public class InterfaceUtil {
	public interface ObserverServer { //即Adapter接口
		
			public void registerDataSetObserver(DataSetObserver observer);
			public void unregisterDataSetObserver(DataSetObserver observer);
	}
}
