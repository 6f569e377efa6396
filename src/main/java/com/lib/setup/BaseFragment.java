/*
 * Base class for the setup pages. Each subclass supplies its view through provideFragmentView. The
 * hosting activity registers two listeners, which subclasses reach through callbackActivity for
 * list changes and callbackGroupActivity for status changes.
 */
package com.lib.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
	
	public static final int LIST_CLICK = 0;
	public static final int TOGGLE_CLICK = 1;
	
	OnSelectedListener callback;
	public interface OnSelectedListener {
		void onListChanged(int index, int sub, String value);
	}

	public void setOnSelectedListener(BaseFragment.OnSelectedListener cb)
	{
		this.callback = cb;
	}

	protected void callbackActivity(int index, int sub, String value)
	{
		// There is no null check here, so setOnSelectedListener must have been called before any
		// subclass reports a change.
		callback.onListChanged(index, sub, value);
	}

	OnStatusChangeListener callbackStatus;
	public interface OnStatusChangeListener {
		void onListGroupChanged(int deep, int index, int sub, String value);
	}

	public void setOnStatusChangeListener(OnStatusChangeListener cb)
	{
		this.callbackStatus = cb;
	}

	protected void callbackGroupActivity(int deep, int index, int sub, String value)
	{
		// Like callbackActivity, this needs setOnStatusChangeListener to have run first.
		callbackStatus.onListGroupChanged(deep, index, sub, value);
	}

	public abstract View provideFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// View creation is delegated, so subclasses inflate their layout in provideFragmentView
		// rather than overriding this method.
		return provideFragmentView(inflater, container, savedInstanceState);
	}

}
