package com.ralveto.triplog.appwidget;

/**
 * The configuration screen for a 4x1 widget.
 */
public class WidgetConfigure4x1 extends WidgetConfigure {
    @Override
    protected WidgetProvider getWidgetProvider() {
        // Ties the shared configuration screen to the 4x1 provider for refreshing.
        return new WidgetProvider4x1();
    }
}
