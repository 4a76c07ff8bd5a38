/*
 * Abstract base for hooks: it keeps a Context, holds an origin object (null by default), and
 * leaves onHook to subclasses.
 */
package com.telvaren.reporterstation.util.inputmethodholder.hook;

import android.content.Context;

abstract class Hook {
	Context mContext;

	Object mOriginObj = null;

	Hook(Context context){
		this.mContext = context;
	}

	Object getOriginObj(){
		return mOriginObj;
	}

	public abstract void onHook(ClassLoader app) throws Throwable ;
}
