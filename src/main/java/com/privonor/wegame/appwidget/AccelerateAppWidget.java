/*
 * Renders the accelerate home-screen widget and makes a tap on it send an
 * ACTION_UPDATE_ACCELERATE_WIDGET broadcast. onUpdate and switchIconPic both build the full layout
 * and attach that click intent. AccelerateWidgetUpdateReceiver calls switchIconPic to show
 * animation frames 0 to 2 on every placed widget.
 */
package com.privonor.wegame.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.privonor.wegame.R;

public class AccelerateAppWidget extends AppWidgetProvider {
	
	/**
	 * These action strings link this widget to AccelerateWidgetUpdateReceiver: one marks a tap,
	 * the other the end of an acceleration.
	 */
	public static final String ACTION_UPDATE_ACCELERATE_WIDGET = "com.privonor.wegame.ACTION_UPDATE_ACCELERATE_WIDGET";
	public static final String ACTION_ACCELERATE_FINISH = "com.privonor.wegame.ACTION_ACCELERATE_FINISH";
	
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_accelerate_layout);
		
		setClickListener(context, rv);

		appWidgetManager.updateAppWidget(appWidgetIds, rv);
	}
	
	public static void switchIconPic(Context context, int index) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.appwidget_accelerate_layout);
		if (rv != null) {
			// An index outside 0 to 2 leaves the layout's default icon but still pushes the
			// update.
			if (index == 0) {
				rv.setImageViewResource(R.id.ivIcon, R.drawable.ic_appwidget_accelerate_1);
			} else if (index == 1) {
				rv.setImageViewResource(R.id.ivIcon, R.drawable.ic_appwidget_accelerate_2);
			} else if (index == 2) {
				rv.setImageViewResource(R.id.ivIcon, R.drawable.ic_appwidget_accelerate_3);
			}
			// A full update replaces the views, so the click intent goes along with every frame.
			setClickListener(context, rv);
		}
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		int[] ids = awm.getAppWidgetIds(new ComponentName(context, AccelerateAppWidget.class));
		awm.updateAppWidget(ids, rv); 
	}
	
	private static void setClickListener(Context context , RemoteViews rv) {
		
		if (rv != null) {
			Intent i = new Intent();
			i.setAction(ACTION_UPDATE_ACCELERATE_WIDGET);
			
			// Request code 0, flags 0 and the same action give an equal PendingIntent on every
			// call, so repeated frames reuse one instead of creating new ones.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0); 
			
			rv.setOnClickPendingIntent(R.id.llAppwidget, pi);
			 
		}
	
	} 
		 
}
