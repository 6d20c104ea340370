/*
 * Configures one placed home-screen widget. It reads the widget id from the launching intent,
 * stores two display choices under that id, has the subclass's provider redraw the widget and
 * returns the id as the result.
 */
package com.ralveto.triplog.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.AppwidgetConfigureBinding;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.base.BaseActivity;

import kotlin.jvm.functions.Function1;

/**
 * The configuration screen for the widget.
 */
public abstract class WidgetConfigure extends BaseActivity<AppwidgetConfigureBinding> {

    /**
     * Remains INVALID_APPWIDGET_ID when the intent carries no extras or no id, which makes init
     * close the screen.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public Function1<LayoutInflater,AppwidgetConfigureBinding> getInflater() {
        return AppwidgetConfigureBinding::inflate;
    }

    @Override
    public void init() {
        super.init();
        // The result is set to cancelled before anything else, so backing out or closing early
        // tells the widget host that setup did not finish.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.appwidget_configure);
        if (getIntent().getExtras() != null) {
            appWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    public void onOKButtonClick(View v) {
        boolean showRecordedOdometer = ((RadioButton) findViewById(R.id.rad_appwidget_config_recorded_odometer)).isChecked();
        // The choices are stored per widget id, so each widget instance keeps its own settings.
        Preferences.setShowRecordedOdometer(this, appWidgetId, showRecordedOdometer);

        boolean showDrivingTime = ((RadioButton) findViewById(R.id.rad_appwidget_config_driving_time)).isChecked();
        Preferences.setShowDrivingTime(this, appWidgetId, showDrivingTime);

        // Save the settings and refresh this widget.
        WidgetProvider provider = getWidgetProvider();
        // The widget is redrawn before RESULT_OK is returned, so it shows the new settings at
        // once.
        provider.onUpdate(this, appWidgetId);
        Intent resultValue = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    public void onCancelButtonClick(View v) {
        // Leaves the cancelled result that init set.
        finish();
    }

    /**
     * @return The appropriate provider for this widget.
     */
    protected abstract WidgetProvider getWidgetProvider();

}
