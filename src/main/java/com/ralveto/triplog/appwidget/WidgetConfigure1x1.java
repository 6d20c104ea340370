package com.ralveto.triplog.appwidget;

/**
 * The configuration screen for a 1x1 widget.
 */
public class WidgetConfigure1x1 extends WidgetConfigure {

    @Override
    protected WidgetProvider getWidgetProvider() {
        // Ties the shared configuration screen to the 1x1 provider for refreshing.
        return new WidgetProvider1x1();
    }
}
