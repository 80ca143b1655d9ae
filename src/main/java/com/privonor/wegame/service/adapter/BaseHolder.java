/*
 * Common base for the row holders: it binds one inflated view, refuses a null one, and keeps that
 * view's context for subclasses that bind data into it.
 */
package com.privonor.wegame.service.adapter;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder {
	protected View convertView;
	protected Context context;

	public BaseHolder(View convertView) {
		if (convertView == null) {
			throw new IllegalArgumentException("convertView is null!");
		}
		this.convertView = convertView;
		this.context = convertView.getContext();

	}

	public abstract void reset();

	public abstract void recycle();

}
