/*
 * Base fragment that starts the Fresco image pipeline each time a fragment is created, and gives
 * subclasses helpers to reach the MyApp application and show short Snackbar messages.
 */
package com.telvaren.reporterstation.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.telvaren.reporterstation.MyApp;

public class BaseFragment extends Fragment {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fresco.initialize(getActivity());
	}


	public MyApp getJizheZhanApp() {
		// Casts the host activity's application, so the app class must be MyApp and the fragment
		// must be attached.
		return ((MyApp) getActivity().getApplication());
	}

	public void showToast(View view, String msg){
		Snackbar.make(view,msg,Snackbar.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
