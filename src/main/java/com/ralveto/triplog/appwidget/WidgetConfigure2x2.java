package com.ralveto.triplog.appwidget;

/**
 * The configuration screen for a 2x2 widget.
 */
public class WidgetConfigure2x2 extends WidgetConfigure {
    @Override
    protected WidgetProvider getWidgetProvider() {
        // Ties the shared configuration screen to the 2x2 provider for refreshing.
        return new WidgetProvider2x2();
    }

}
