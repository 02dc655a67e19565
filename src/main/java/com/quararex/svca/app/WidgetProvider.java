package com.quararex.svca.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quararex.svca.R;

/**
 * The 1x1 home-screen widget (xml/widget_info_1x1): its record button opens WidgetActivity,
 * which listens for a command and carries it out; its home button opens the home screen.
 */
public class WidgetProvider extends AppWidgetProvider {

    private final int _layout;

    public WidgetProvider() {
        this(R.layout.widget_1x1);
    }

    WidgetProvider(int layout) {
        _layout = layout;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), _layout);
        views.setOnClickPendingIntent(R.id.widget_record, PendingIntent.getActivity(context, 0,
                new Intent(context, WidgetActivity.class), 0));
        views.setOnClickPendingIntent(R.id.widget_open_home, PendingIntent.getActivity(context, 0,
                new Intent(context, HomeActivityNew.class), 0));
        manager.updateAppWidget(widgetIds, views);
    }

    /**
     * The 2x1 widget (xml/widget_info_2x1), with the same two buttons side by side.
     */
    public static class Wide extends WidgetProvider {

        public Wide() {
            super(R.layout.widget_2x1);
        }
    }
}
